package in.selletor.scandid.activities;

import android.os.Bundle;

import in.selletor.scandid.R;
import in.selletor.scandid.fragments.CategoryPageFragment;

/**
 * Category product grid: hosts CategoryPageFragment, which reads menu_slug, the selected
 * filters and sort, or a VIEW deep link's data from the launching intent and sets the title.
 */
public class CategoryPageActivity extends BaseActionBarHandlerActivity {
	public static final String TAG = "CATEGORY_PAGE_LIST";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_without_drawer);
		inflateToolbar();
		// Only on first creation. After recreation the restored fragment is already in the
		// container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.FragmentContainer1, CategoryPageFragment.newInstance(), TAG)
					.commit();
		}
	}
}
