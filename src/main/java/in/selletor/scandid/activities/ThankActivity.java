/*
 * Shows ThankFragment under the THANK tag inside the shared no-drawer layout, with the toolbar
 * inflated and its title set to Thanks.
 */
package in.selletor.scandid.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.selletor.scandid.R;
import in.selletor.scandid.fragments.ThankFragment;

public class ThankActivity extends BaseActionBarHandlerActivity {
	public static final String TAG = "THANK";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_without_drawer);
		inflateToolbar();
		// Runs after inflateToolbar, and the title is a literal string, not a string resource.
		getSupportActionBar().setTitle("Thanks");
		// The fragment is added only on first creation, because on recreation the fragment manager
		// restores it under THANK.
		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.FragmentContainer1, ThankFragment.newInstance(), TAG);
			transaction.commit();
		}
	}

}
