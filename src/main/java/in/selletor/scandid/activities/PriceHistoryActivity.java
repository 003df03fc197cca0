package in.selletor.scandid.activities;

import android.os.Bundle;

import in.selletor.scandid.R;
import in.selletor.scandid.fragments.PriceHistoryFragment;

/**
 * Price-history chart: hosts PriceHistoryFragment, which reads the product extras (type,
 * prodId, currPrice, title, ...) and ends this screen with result 2121 on its buy button.
 */
public class PriceHistoryActivity extends BaseActionBarHandlerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_without_drawer);
		inflateToolbar();
		// Only on first creation. After recreation the restored fragment is already in the
		// container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.FragmentContainer1, PriceHistoryFragment.newInstance(), "price_history_fragment")
					.commit();
		}
	}
}
