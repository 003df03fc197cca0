/*
 * Starts with the slot machine fragment and, through its animation callbacks, swaps in the list of
 * all deals. The regular end callback puts the swap on the back stack, so back returns to the slot
 * machine; the redirect end callback swaps without a back stack entry. The home button logs an
 * action bar event and then goes through the same back handling.
 */
package in.selletor.scandid.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.flurry.android.FlurryAgent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.FragmentContainer1, SlotMachineFragment.newInstance(), TAG);
			ft.commit();
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getSupportActionBar().setTitle("");
	}

	@Override
	public void onAnimationSlotStarts() {
	}

	/**
	 * commitAllowingStateLoss lets the swap go through even if the animation ends after the
	 * activity has saved its state, at the cost of losing that transaction if the activity is then
	 * recreated.
	 */
	@Override
	public void onAnimationSlotEnds() {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.FragmentContainer1, AllWowDealsFragment.newInstance(), TAG1);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();

	}

	@Override
	public void onAnimationSlotEndsForRedirectItem() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.FragmentContainer1, AllWowDealsFragment.newInstance(), TAG1);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this);
	}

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

		// A count above zero means the deals list came from onAnimationSlotEnds; popping shows the
		// slot machine again, and the ID, mcontent and json extras are removed from the activity's
		// intent first.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getIntent().removeExtra("ID");
			getIntent().removeExtra("mcontent");
			getIntent().removeExtra("json");
			getSupportFragmentManager().popBackStack();

		}
		else{
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				// The shared analytics map is extended with action bar fields for the clicked item
				// before the event is logged.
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
