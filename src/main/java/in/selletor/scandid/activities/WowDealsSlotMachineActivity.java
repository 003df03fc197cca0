package in.selletor.scandid.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.flurry.android.FlurryAgent;

import h.m.a.i_2;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.R;
import in.selletor.scandid.fragments.AllWowDealsFragment;
import in.selletor.scandid.fragments.SlotMachineFragment;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.HashMap;

public class WowDealsSlotMachineActivity extends BaseActionBarHandlerActivity implements
		SlotMachineFragment.SlotAnimationCallBack {

	public static final String TAG = "Slot";
	public static final String TAG1 = "wowdeals";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_without_drawer);
		inflateToolbar();
		// Skipped on recreation, where the restored fragment is already present.
		if (savedInstanceState == null) {
			i_2 fm = (i_2) getSupportFragmentManager();
			h.m.a.a ft = new h.m.a.a(fm);
			// last argument 1 is the add operation
			ft.i(R.id.FragmentContainer1, SlotMachineFragment.newInstance(), TAG,
					1);
			ft.e();
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getSupportActionBar().v("");
	}

	@Override
	public void onAnimationSlotStarts() {
	}

	/**
	 * Both slot-end callbacks build the same transaction under TAG1. Only this one calls d(null)
	 * before f().
	 */
	@Override
	public void onAnimationSlotEnds() {

		i_2 fm = (i_2) getSupportFragmentManager();
		h.m.a.a ft = new h.m.a.a(fm);
		ft.k(R.id.FragmentContainer1, AllWowDealsFragment.newInstance(), TAG1);
		ft.d(null);
		ft.f();

	}

	@Override
	public void onAnimationSlotEndsForRedirectItem() {
		i_2 fm = (i_2) getSupportFragmentManager();
		h.m.a.a ft = new h.m.a.a(fm);
		ft.k(R.id.FragmentContainer1, AllWowDealsFragment.newInstance(), TAG1);
		ft.f();
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this);
	}

	/**
	 * Takes a View so a layout onClick attribute can bind it. It must stay public with this
	 * signature.
	 */
	public void showMyWishes(View view) {
		ActivityLauncher.launchWowDealAlertActivity(WowDealsSlotMachineActivity.this, 0, -1);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(WowDealsSlotMachineActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {

		// When c() is above zero, the ID, mcontent and json extras are removed from the launch
		// intent before f(), so later getIntent() reads no longer see them.
		if (getSupportFragmentManager().c() > 0) {
			getIntent().removeExtra("ID");
			getIntent().removeExtra("mcontent");
			getIntent().removeExtra("json");
			getSupportFragmentManager().f();

		}
		else{
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			// After logging actionbar_click, home takes the same path as the device back key.
			case android.R.id.home:
				HashMap<String, Object> params = getAnalyticsHashMap();
				params.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
				AnalyticsUtils.logEvent(WowDealsSlotMachineActivity.this,"actionbar_click",params);
				// home icon clicked; go back
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
