/*
 * Shows CategoryFilterFragment full screen with the shared toolbar hidden. The fragment is added
 * under DEAL_FILTERS only if none with that tag exists yet, so a recreated activity keeps the
 * restored one. Back simply finishes, and onStart and onStop open and close a Flurry session.
 */
package in.selletor.scandid.activities;

import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.selletor.scandid.R;
import in.selletor.scandid.fragments.CategoryFilterFragment;

public class ShowCategoryFilterActivity extends BaseActionBarHandlerActivity {

	public static final String TAG = "DEAL_FILTERS";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_without_drawer);
		View toolbar = findViewById(R.id.toolbar);
		toolbar.setVisibility(View.GONE);
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager.findFragmentByTag(TAG) == null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.FragmentContainer1, CategoryFilterFragment.newInstance(),
					TAG);
			transaction.commit();
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes without calling super, so back never pops fragment back stack entries on this
		// screen.
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
