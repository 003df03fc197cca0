/*
 * Shows the support screen: the shared no-drawer layout, the inflated toolbar titled from
 * support_toolbar_text, and a SupportFragment tagged support_fragment.
 */
package in.selletor.scandid.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.selletor.scandid.R;
import in.selletor.scandid.fragments.SupportFragment;

public class SupportActivity extends BaseActionBarHandlerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_without_drawer);
		inflateToolbar();
		setTitle(getString(R.string.support_toolbar_text));
		// savedInstanceState is null only on first creation; on recreation the manager restores
		// the fragment, and adding it again would duplicate it.
		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.FragmentContainer1,
					SupportFragment.newInstance(),
					"support_fragment");
			transaction.commit();
		}
	}
}
