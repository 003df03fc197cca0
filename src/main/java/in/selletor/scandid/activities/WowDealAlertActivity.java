package in.selletor.scandid.activities;

import android.os.Bundle;

import in.selletor.scandid.R;
import in.selletor.scandid.fragments.AllWowAlertsFragment;

/**
 * Wow deal alerts, a drawer screen: hosts AllWowAlertsFragment, whose All/My pages open on the
 * "page" extra. The drawer marks its WowDeals row while this screen is shown.
 */
public class WowDealAlertActivity extends BaseActionBarDrawerHandlerActivity {
	public static final String TAG = "WOW_DEAL_ALERTS";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_drawer);
		inflateToolbar();
		// Only on first creation. After recreation the restored fragment is already in the
		// container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.FragmentContainer1, AllWowAlertsFragment.newInstance(), TAG)
					.commit();
		}
	}

	@Override
	public String getActionBarTitle() {
		return "WowDeals";
	}
}
