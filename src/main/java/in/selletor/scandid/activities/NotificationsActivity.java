package in.selletor.scandid.activities;

import android.os.Bundle;

import in.selletor.scandid.R;
import in.selletor.scandid.fragments.NotificationsFragment;

/**
 * Notification inbox, a drawer screen: hosts NotificationsFragment. The drawer marks its
 * Notifications row while this screen is shown.
 */
public class NotificationsActivity extends BaseActionBarDrawerHandlerActivity {
	public static final String TAG = "NOTIFICATIONS";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_drawer);
		inflateToolbar();
		// Only on first creation. After recreation the restored fragment is already in the
		// container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.FragmentContainer1, new NotificationsFragment(), TAG)
					.commit();
		}
	}

	@Override
	public String getActionBarTitle() {
		return "Notifications";
	}
}
