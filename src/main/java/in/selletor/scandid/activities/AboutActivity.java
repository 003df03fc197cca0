package in.selletor.scandid.activities;

import android.os.Bundle;

import in.selletor.scandid.R;
import in.selletor.scandid.fragments.AboutFragment;

/**
 * Hosts AboutFragment under a fixed tag, with the toolbar shown. The fragment sets the title.
 */
public class AboutActivity extends BaseActionBarHandlerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_without_drawer);
		inflateToolbar();
		// Only on first creation. After recreation the restored fragment is already in the
		// container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.FragmentContainer1, AboutFragment.newInstance(), "about_fragment")
					.commit();
		}
	}
}
