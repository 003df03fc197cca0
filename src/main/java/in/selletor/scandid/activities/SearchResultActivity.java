/*
 * Hosts the search result screen by putting a SearchResultFragment, tagged SEARCH_RESULT, into the
 * shared no-drawer layout under the inflated toolbar. onStart and onStop pair the Google Analytics
 * and Flurry session calls. Back first pops the fragment back stack. Only when the stack is empty
 * does it leave, and then it opens MainActivity if this activity is the task root, rather than
 * finishing a task with nothing left in it.
 */
package in.selletor.scandid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.GoogleAnalytics;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.fragments.SearchResultFragment;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.HashMap;

public class SearchResultActivity extends BaseActionBarHandlerActivity implements Constants{

	private Tracker tracker;
	public static final String TAG = "SEARCH_RESULT";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_without_drawer);
		inflateToolbar();
		ScandidApplication application = (ScandidApplication) getApplication();
		tracker = application.getTracker(ScandidApplication.TrackerName.APP_TRACKER);
		// The fragment is added only on first creation; on recreation the fragment manager
		// restores the existing one, and adding again would stack a second copy in the container.
		if(savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.FragmentContainer1, SearchResultFragment.newInstance(), TAG);
			transaction.commit();
		}
	}


	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		FlurryAgent.onStartSession(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onBackPressed(){
		if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			if (isTaskRoot()) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The map starts with the activity's base analytics fields, and the action bar item's own
		// fields are merged in before each event is logged.
		HashMap<String, Object> map = getAnalyticsHashMap();
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				// Back is handled before logging, so home behaves exactly like the back key,
				// including the MainActivity launch when this is the task root.
				onBackPressed();
				map.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
				AnalyticsUtils.logEvent(this, "actionbar_click", map);
				return true;
			case R.id.action_search:
				map.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
				AnalyticsUtils.logEvent(this, "actionbar_click", map);
				// Returning false after logging leaves the search item unconsumed, so fragments
				// can still handle it in their own onOptionsItemSelected.
				return false;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

}
