package in.selletor.scandid.activities;

import android.os.Bundle;

import in.selletor.scandid.R;
import in.selletor.scandid.fragments.ProductNotFoundFragment;

/**
 * Shown when a scanned code has no match: hosts ProductNotFoundFragment, which reads the ISBN
 * extra.
 */
public class ProductNotFoundActivity extends BaseActionBarHandlerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_without_drawer);
		inflateToolbar();
		// Only on first creation. After recreation the restored fragment is already in the
		// container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.FragmentContainer1, ProductNotFoundFragment.newInstance(), "product_not_found_fragment")
					.commit();
		}
	}
}
