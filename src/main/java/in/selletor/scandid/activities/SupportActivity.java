package in.selletor.scandid.activities;

import android.os.Bundle;

import h.m.a.i_2;

import in.selletor.scandid.R;
import in.selletor.scandid.fragments.SupportFragment;

/**
 * Hosts SupportFragment under a fixed tag, with the toolbar shown and titled from
 * support_toolbar_text.
 */
public class SupportActivity extends BaseActionBarHandlerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_without_drawer);
		inflateToolbar();
		setTitle(getString(R.string.support_toolbar_text));
		// Only on first creation. After recreation the restored fragment is already in the
		// container.
		if (savedInstanceState == null) {
			i_2 fragmentManager = (i_2) getSupportFragmentManager();
			h.m.a.a transaction = new h.m.a.a(fragmentManager);
			// operation 1 adds the fragment to the container
			transaction.i(R.id.FragmentContainer1,
					SupportFragment.newInstance(),
					"support_fragment", 1);
			transaction.e();
		}
	}
}
