package in.selletor.scandid.activities;

import android.os.Bundle;

import in.selletor.scandid.R;
import in.selletor.scandid.fragments.AllDealsNotificationFragment;

/**
 * Campaign ("noun") deals list: hosts AllDealsNotificationFragment, which reads the launching
 * intent's DCategories, campaign_id and deep-link items itself.
 */
public class AllHotDealsNounActivity extends BaseActionBarHandlerActivity {
	public static final String TAG = "ALL_DEALS_NOUN";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_without_drawer);
		inflateToolbar();
		// Only on first creation. After recreation the restored fragment is already in the
		// container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.FragmentContainer1, AllDealsNotificationFragment.newInstance(), TAG)
					.commit();
		}
	}
}
