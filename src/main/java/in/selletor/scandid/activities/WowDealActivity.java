package in.selletor.scandid.activities;

import android.os.Bundle;

import com.flurry.android.FlurryAgent;

import h.m.a.i_2;

import i.e.b.b.j.j.n_2;

import in.selletor.scandid.R;
import in.selletor.scandid.fragments.WowDealFragment;

public class WowDealActivity extends BaseActionBarHandlerActivity {

	public final static String TAG = "WOW_DEAL";
	private i.e.b.b.b.b googleAnalytics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_without_drawer);
		googleAnalytics = n_2.b(WowDealActivity.this).f();
		inflateToolbar();
		getSupportActionBar().v("");
		// Skipped on recreation, where the restored fragment is already present.
		if (savedInstanceState == null) {
			i_2 fm = (i_2) getSupportFragmentManager();
			h.m.a.a ft = new h.m.a.a(fm);
			// Add will keep the older fragment and will add a new Fragment
			// over a old one in Viewgroup Hierarchy
			// last argument 1 is the add operation
			ft.i(R.id.FragmentContainer1, WowDealFragment.newInstance(), WowDealActivity.TAG,
					1);
			ft.e();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		i.e.b.b.b.b analytics = n_2.b(this).f();
		if (!analytics.h) {
			analytics.c(this);
		}
		FlurryAgent.onStartSession(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Ended before googleAnalytics, the reverse of the order used in onStart.
		FlurryAgent.onEndSession(WowDealActivity.this);
		i.e.b.b.b.b analytics = n_2.b(this).f();
		if (!analytics.h) {
			analytics.d(this);
		}
	}

	// Back Key for device
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Calling finish() after super closes the activity even when super only popped a fragment
		// from the back stack.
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
