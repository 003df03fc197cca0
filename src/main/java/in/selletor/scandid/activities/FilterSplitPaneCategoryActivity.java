/*
 * Hosts the category filter screen. It puts a FiltersFragment in FragmentContainer1 and receives
 * the fragment's apply, clear and checkbox callbacks. Applying or clearing reopens the category
 * page for the intent's "menu_slug" extra and getSource(), passing the filter map, then closes
 * with the hold/slide_out_bottom transition. Applying also logs the chosen values and sends a
 * "category_filter_applied" Google Analytics event. onStart and onStop report the visible lifetime
 * to Google Analytics and Flurry.
 */
package in.selletor.scandid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.GoogleAnalytics;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.enitities.FilterTitle;
import in.selletor.scandid.fragments.FiltersFragment;
import in.selletor.scandid.fragments.FiltersTitleFragment;
import in.selletor.scandid.interfaces.CheckboxClickedListener;
import in.selletor.scandid.interfaces.IFilterApply;
import in.selletor.scandid.interfaces.IFilterInteractionListener;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterSplitPaneCategoryActivity extends BaseActionBarHandlerActivity implements
									IFilterInteractionListener,IFilterApply, 
									CheckboxClickedListener {
	
	public static final String TAG = "Filter"; 
	
    /**
     * Set in onCreate. onFilterApplied sends through it as this.tracker because its local builder
     * shadows the name.
     */
    public Tracker tracker;
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_without_drawer);
		inflateToolbar();
		
        // Get tracker.
        ScandidApplication application = (ScandidApplication) getApplication();
        tracker = application.getTracker(ScandidApplication.TrackerName.APP_TRACKER);
        
		getSupportActionBar().setTitle("Category Filters");
	
		// Only on first creation. On recreation the fragment manager restores the tagged fragment,
		// and adding another would duplicate it.
		if (savedInstanceState == null) {
			FiltersFragment filtersFragment = FiltersFragment.newInstance();
			FragmentManager fragmentManager1 = getSupportFragmentManager();
            fragmentManager1.getClass();
			FragmentTransaction transaction = fragmentManager1.beginTransaction();
            transaction.add(R.id.FragmentContainer1, filtersFragment, TAG);
            transaction.commit();
		}
		
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		// Report the activity start to analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		FlurryAgent.onStartSession(this);
	}
	@Override
	public void onStop() {
		super.onStop();
		// Report the activity stop to analytics
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		FlurryAgent.onEndSession(this);
	}

	
	@Override
	public void filterItemSelected(String groupName, String filterTitle) {
	}
	
	/**
	 * str2 is ignored. The analytics block runs after finish() because finish only schedules
	 * closing.
	 */
	@Override
	public void onFilterApplied(HashMap<String, ArrayList<String>> hmapFilterApplied, 
			String category,String str2) {
		
		Log.i("SCANDID_LOG","onFilterApplied FilterSplitPaneCategoryActivity");

		ActivityLauncher.launchCategoryPageActivity(
				this, getSource(),
				getIntent().getStringExtra("menu_slug"),
				hmapFilterApplied, category, null, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
		finish();
		
		// A null map skips logging, though the category page has already been launched with it.
		if (hmapFilterApplied!=null) {
			// Any exception, including one from a null value list, is printed and drops both
			// events. Navigation has already happened.
			try{
				HashMap<String, Object> params = getAnalyticsHashMap();
				// "TypeId" records the same "menu_slug" extra that selected the category page.
				params.put("TypeId", getIntent().getStringExtra("menu_slug"));
				
				for(String key : hmapFilterApplied.keySet())
				{
					ArrayList<String> values = hmapFilterApplied.get(key);
					String keysString  = "";
					// Empty value lists add no key. Otherwise values join with commas, e.g.
					// ["S","M"] gives "S,M".
					if(values.size() >0)
					{
						for(int i=0;i<values.size(); i++)
						{
							if(i != (values.size() - 1))
							{
								keysString = keysString + values.get(i) + ",";
							}else
							{
								keysString = keysString + values.get(i);
							}
						}
						
						// Entries stop once the map reaches ten, base entries and "TypeId"
						// included. Which filter keys make it depends on HashMap order.
						if (params.size()<10) {
							params.put(key, keysString);
						}
					}
				}
				
				AnalyticsUtils.logEvent(this, "EV-FILTER_APPLIED_CLICKED", params);
				
	            // Send the filter event.
				HitBuilders.EventBuilder tracker = new HitBuilders.EventBuilder();
				tracker.set("&ec", "ui_action");
				tracker.set("&ea", "category_filter_applied");
				this.tracker.send(tracker.build());
				
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		

	}

	@Override
	public void onCheckBoxClicked(int checkedCount1,FilterTitle titleObj, String categoryName) {
		// Looked up by the tag "FiltersTitleFragment". If that fragment isn't attached, the count
		// isn't refreshed.
		FiltersTitleFragment filtersTitleFragment = (FiltersTitleFragment)getSupportFragmentManager().findFragmentByTag("FiltersTitleFragment");
		if(filtersTitleFragment != null){
			filtersTitleFragment.updateCount(titleObj);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
		finish();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Logs only the base analytics map, then reopens the category page with the map and str
	 * unchanged.
	 */
	@Override
	public void onFilterCleared(HashMap<String, ArrayList<String>> hmapFilterApplied, 
			String str) {
		AnalyticsUtils.logEvent(this,
				"EV-FILTER_CLEARED_CLICKED",
				getAnalyticsHashMap());
		
		ActivityLauncher.launchCategoryPageActivity(
				this, getSource(),
				getIntent().getStringExtra("menu_slug"),
				hmapFilterApplied, str, null, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Runs the superclass back handling, not this class's override, then sets the exit
			// transition before logging the action bar click.
			super.onBackPressed();
			
			HashMap<String, Object> params = getAnalyticsHashMap();
			
			overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
			
			params.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
			AnalyticsUtils.logEvent(this, "actionbar_click", params);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	
	}

}
