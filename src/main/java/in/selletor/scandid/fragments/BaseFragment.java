package in.selletor.scandid.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.annotation.Nullable;

import in.selletor.scandid.R;

/**
 * BaseFragmentWithoutMenu plus the options menu. The fragment inflates the home menu into the
 * action bar and keeps it in {@link #menu}, so subclasses can show, hide and re-icon its items
 * (action_filter, action_grid, action_share, ...) once their data has loaded. Fragments hosted by
 * an activity that inflates the same menu itself must not call super.onCreateOptionsMenu.
 */
public class BaseFragment extends BaseFragmentWithoutMenu {

    /**
     * The menu inflated by onCreateOptionsMenu, or null until the framework has created it.
     */
    public Menu menu;

    public BaseFragment() {
    }

    /**
     * Subclasses that want no menu call setHasOptionsMenu(false) after super.onCreate.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home, menu);
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }
}
