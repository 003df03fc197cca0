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

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.enitities.CategoryItem;
import in.selletor.scandid.enitities.FilterTitle;
import in.selletor.scandid.fragments.FiltersFragment;
import in.selletor.scandid.fragments.FiltersTitleFragment;
import in.selletor.scandid.interfaces.CheckboxClickedListener;
import in.selletor.scandid.interfaces.IFilterApply;
import in.selletor.scandid.interfaces.IFilterInteractionListener;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the shared filter screen as a sub-screen. Instead of launching anything, it hands the
 * chosen filters back as its activity result, with result code 7171 and the extras "filtersExtra"
 * and "categoryExtra". The hosted FiltersFragment calls back through the filter and checkbox
 * listener interfaces. Applying logs the chosen values and a "trending_filter_applied" Google
 * Analytics event before returning. onStart and onStop report the visible lifetime to Google
 * Analytics and Flurry.
 */
public class FilterSplitPaneCommonActivity extends BaseActionBarHandlerActivity implements
										IFilterInteractionListener,IFilterApply,
										CheckboxClickedListener {
	
	public static final String TAG = "Filter"; 
	private CategoryItem mCategoryItem;
	/**
	 * Assigned only on first creation, so after recreation it stays null even though the restored
	 * fragment is shown.
	 */
	private FiltersFragment mFilterFragment;
	
    private Tracker tracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_without_drawer);
		inflateToolbar();
		
        // Get tracker.
        ScandidApplication application = (ScandidApplication) getApplication();
        tracker = application.getTracker(ScandidApplication.TrackerName.APP_TRACKER);
		
		getSupportActionBar().setTitle("Filters");
		
		// Skipped on recreation, when the fragment manager restores the fragment tagged TAG
		// itself.
		if (savedInstanceState == null) {

			mFilterFragment = FiltersFragment.newInstance();
			FragmentManager fragmentManager1 = getSupportFragmentManager();
            fragmentManager1.getClass();
			FragmentTransaction transaction = fragmentManager1.beginTransaction();
            transaction.add(R.id.FragmentContainer1, mFilterFragment, TAG);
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
	 * The result is set even when hmapFilterApplied is null, and str2 travels back as
	 * "categoryExtra".
	 */
	@Override
	public void onFilterApplied(HashMap<String, 
			ArrayList<String>> hmapFilterApplied, String category1,String str2) {
		
		Log.i("SCANDID_LOG","onFilterApplied FilterSplitPaneCommonActivity");

		
		overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
		
		// With a null map no events are sent, but the null map is still returned as
		// "filtersExtra".
		if (hmapFilterApplied!=null) {
			// Exceptions, such as one from a null value list, are printed. The result is still set
			// below.
			try{
				HashMap<String, Object> params = getAnalyticsHashMap();
				
				for(String key : hmapFilterApplied.keySet())
				{
					ArrayList<String> values = hmapFilterApplied.get(key);
					String keysString  = "";
					// Lists with values are joined with commas, e.g. ["Men","Kids"] gives
					// "Men,Kids". Empty lists add no key.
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
						
						// Keys are added only while the map has fewer than ten entries, base
						// entries included, in HashMap iteration order.
						if (params.size()<10) {
							params.put(key, keysString);
						}
					}
				}
				
				AnalyticsUtils.logEvent(this, "EV-FILTER_APPLIED_CLICKED", params);
				
	            // Send the filter event.
				HitBuilders.EventBuilder tracker = new HitBuilders.EventBuilder();
				tracker.set("&ec", "ui_action");
				tracker.set("&ea", "trending_filter_applied");
				this.tracker.send(tracker.build());
				
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
		// setResult must come before finish() for the result to reach the opener.
		setResult(7171, new Intent().putExtra("filtersExtra", hmapFilterApplied).putExtra("categoryExtra", str2));
		finish();

	}

	@Override
	public void onCheckBoxClicked(int checkedCount1,FilterTitle titleObj, String categoryName) {
		// Found by the tag "FiltersTitleFragment". When that fragment is absent the click changes
		// nothing.
		FiltersTitleFragment filtersTitleFragment = (FiltersTitleFragment)getSupportFragmentManager().findFragmentByTag("FiltersTitleFragment");
		if(filtersTitleFragment != null){
			filtersTitleFragment.updateCount(titleObj);
		}
	}

	/**
	 * This path sets no result, so the opener gets the default canceled result.
	 */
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
	 * Whatever map is passed in, the result carries a new empty map and no "categoryExtra".
	 */
	@Override
	public void onFilterCleared(HashMap<String, ArrayList<String>> hmapFilterApplied, 
			String searchType) {
		AnalyticsUtils.logEvent(this,
				"EV-FILTER_CLEARED_CLICKED",
				getAnalyticsHashMap());		

		Intent returnIntent = new Intent();
		HashMap<String, ArrayList<String>> hmapFilterApplied1=new HashMap<String, ArrayList<String>>();
		returnIntent.putExtra("filtersExtra", hmapFilterApplied1);
		setResult(7171,returnIntent);     
		finish();
		
		
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Calls the superclass back handling rather than this class's override, and sets no
			// result before logging the click.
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
