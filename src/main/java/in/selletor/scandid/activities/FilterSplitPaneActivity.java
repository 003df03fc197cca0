/*
 * Hosts the search filter screen, with a FiltersFragment in FragmentContainer1 whose callbacks
 * arrive through the filter and checkbox listener interfaces. Applying or clearing filters
 * relaunches the search results for the intent's "apiParam" extra and then closes this screen with
 * the hold/slide_out_bottom transition. Applying also logs the chosen values to AnalyticsUtils and
 * sends a Google Analytics event through tracker. onStart and onStop tie the Google Analytics and
 * Flurry sessions to the time the screen is visible.
 */
package in.selletor.scandid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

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

public class FilterSplitPaneActivity extends BaseActionBarHandlerActivity implements
		IFilterInteractionListener, IFilterApply,
		CheckboxClickedListener {

	public static final String TAG = "Filter";
	
    /**
     * Set in onCreate. onFilterApplied reaches it as this.tracker because a local builder there
     * reuses the name.
     */
    public Tracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_without_drawer);
        // Find the Toolbar and make it the action bar.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The navigation icon takes the same path as the back key, so both get onBackPressed's
        // exit transition and finish.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	onBackPressed();
            }
        });
        getSupportActionBar().setTitle("Search Filters");
		
        // Obtain the shared Tracker instance.
        ScandidApplication application = (ScandidApplication) getApplication();
        tracker = application.getTracker(ScandidApplication.TrackerName.APP_TRACKER);

        // After recreation the fragment manager restores the fragment tagged TAG by itself, and
        // adding it again would put a second copy in the container.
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
	 * len1Filter is ignored. The logging below still runs after finish(), because finish only
	 * schedules the close.
	 */
	@Override
	public void onFilterApplied(HashMap<String, ArrayList<String>> hmapFilterApplied, String category,String len1Filter) {
		Log.i("SCANDID_LOG","onFilterApplied FilterSplitPaneActivity");

		ActivityLauncher.launchSearchResultActivity(
				FilterSplitPaneActivity.this, getIntent().getStringExtra(
						"apiParam"), false, true,
				"refpage_auto",
				hmapFilterApplied, category, null, null, false, null, null,
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
		finish();
		
		// A null map skips all logging, but the results screen has already been launched with it.
		if(hmapFilterApplied!=null)
		{
			// An exception here is printed and drops both events without affecting navigation. A
			// null value list in the map is one such case.
			try{
				HashMap<String, Object> params = getAnalyticsHashMap();
				params.put("searchterm", getIntent().getStringExtra(
						"apiParam"));

				for(String key : hmapFilterApplied.keySet())
				{
					ArrayList<String> values = hmapFilterApplied.get(key);
					// Joins the values with commas, so ["Red","Blue"] becomes "Red,Blue". An empty
					// list adds no key.
					String keysString  = "";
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
						
						// Stops adding keys once the map holds ten entries, counting the base
						// entries and "searchterm". Which keys survive depends on HashMap
						// iteration order.
						if (params.size()<10) {
							params.put(key, keysString);
						}
					}
				}
				
				AnalyticsUtils.logEvent(this, "EV-FILTER_APPLIED_CLICKED", params);
				
	            // Send the filter event.
				HitBuilders.EventBuilder tracker = new HitBuilders.EventBuilder();
				tracker.set("&ec", "ui_action");
				tracker.set("&ea", "search_filter_applied");
				tracker.set("&el", getIntent().getStringExtra("apiParam"));
				tracker.setCustomDimension(2, ((ScandidApplication)getApplication()).getPid());
				this.tracker.send(tracker.build());
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void onCheckBoxClicked(int checkedCount1,FilterTitle titleObj, String categoryName) {
		// The fragment is looked up by the tag "FiltersTitleFragment". When it isn't attached, the
		// click updates nothing.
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
	 * Logs only the base analytics map, then passes the map and searchType straight to the results
	 * launch.
	 */
	@Override
	public void onFilterCleared(HashMap<String, ArrayList<String>> hmapFilterApplied, String searchType) {
		AnalyticsUtils.logEvent(this,
				"EV-FILTER_CLEARED_CLICKED",
				getAnalyticsHashMap());
		
		ActivityLauncher.launchSearchResultActivity(
				FilterSplitPaneActivity.this, getIntent().getStringExtra(
						"apiParam"), false, true,
				"refpage_auto",
				hmapFilterApplied, searchType, null, null, false, null, null,
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Calls the superclass back handling rather than this class's override, so the
			// transition is set here instead.
			super.onBackPressed();
			
			HashMap<String, Object> params = getAnalyticsHashMap();
			overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
			
			params.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
			AnalyticsUtils.logEvent(this, "actionbar_click", params);
			// Returning true marks the home press as handled, so default handling doesn't also
			// run.
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	
	}

}
