/*
 * Hosts the deal fragment beneath a toolbar with an empty title and reports the screen's visible
 * lifetime to Google Analytics and Flurry.
 */
package in.selletor.scandid.activities;

import android.os.Bundle;

import com.flurry.android.FlurryAgent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.GoogleAnalytics;

import in.selletor.scandid.R;
import in.selletor.scandid.fragments.WowDealFragment;

public class WowDealActivity extends BaseActionBarHandlerActivity {

	public final static String TAG = "WOW_DEAL";
	private GoogleAnalytics googleAnalytics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_without_drawer);
		googleAnalytics = GoogleAnalytics.getInstance(WowDealActivity.this);
		inflateToolbar();
		getSupportActionBar().setTitle("");
		// Adds the fragment only on a fresh launch; after recreation the fragment manager has
		// already restored it, and adding again would place a second copy in the container.
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// Add will keep the older fragment and will add a new Fragment
			// over a old one in Viewgroup Hierarchy
			ft.add(R.id.FragmentContainer1, WowDealFragment.newInstance(), WowDealActivity.TAG);
			ft.commit();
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
		FlurryAgent.onEndSession(WowDealActivity.this);
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	// Back Key for device
	@Override
	public void onBackPressed() {
		// super.onBackPressed pops a fragment back stack entry if there is one, and finish then
		// closes the activity anyway, so back always leaves this screen.
		super.onBackPressed();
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

}
