package in.selletor.scandid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;

import h.m.a.i_2;

import i.e.b.b.b.h_2;
import i.e.b.b.j.j.n_2;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.fragments.SearchResultFragment;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.HashMap;

/**
 * Hosts SearchResultFragment under TAG and reports screen starts and stops to analytics and
 * Flurry. Back from this screen leads to MainActivity when nothing else is below it in the task.
 */
public class SearchResultActivity extends BaseActionBarHandlerActivity implements Constants{

	private h_2 tracker;
	public static final String TAG = "SEARCH_RESULT";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_without_drawer);
		inflateToolbar();
		ScandidApplication application = (ScandidApplication) getApplication();
		tracker = application.getTracker(ScandidApplication.TrackerName.APP_TRACKER);
		// Only on first creation. After recreation the fragment manager restores the fragment
		// itself, so adding it again would stack a second copy in the container.
		if(savedInstanceState == null) {
			i_2 fragmentManager = (i_2) getSupportFragmentManager();
			h.m.a.a transaction = new h.m.a.a(fragmentManager);
			// operation 1 adds the fragment to the container
			transaction.i(R.id.FragmentContainer1, SearchResultFragment.newInstance(), TAG, 1);
			transaction.e();
		}
	}


	@Override
	public void onStart() {
		super.onStart();
		i.e.b.b.b.b analytics = n_2.b(this).f();
		// onStop checks the same flag, so every start call here has a matching stop call.
		if (!analytics.h) {
			analytics.c(this);
		}
		// Opened here and closed in onStop. The two calls must stay in this start/stop pair.
		FlurryAgent.onStartSession(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		i.e.b.b.b.b analytics = n_2.b(this).f();
		if (!analytics.h) {
			analytics.d(this);
		}
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onBackPressed(){
		if(getSupportFragmentManager().c() > 0) {
			getSupportFragmentManager().f();
		} else {
			// As task root, the default back action would leave the app. Starting MainActivity
			// sends the user to the home screen instead.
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
		HashMap<String, Object> map = getAnalyticsHashMap();
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				map.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
				AnalyticsUtils.logEvent(this, "actionbar_click", map);
				return true;
			// Returning false lets normal menu processing continue, so fragments still get this
			// item after the click is logged.
			case R.id.action_search:
				map.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
				AnalyticsUtils.logEvent(this, "actionbar_click", map);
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
