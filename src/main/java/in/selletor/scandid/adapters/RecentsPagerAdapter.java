/*
 * Supplies a two-page pager for the recents screen, with products on the first page and searches
 * on the second. FragmentStatePagerAdapter calls getItem for a new fragment whenever a page has to
 * be created.
 */
package in.selletor.scandid.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.selletor.scandid.fragments.RecentProductFragment;
import in.selletor.scandid.fragments.RecentSearchesFragment;

public class RecentsPagerAdapter extends FragmentStatePagerAdapter {
    public RecentsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Only delegates to the base class, which removes the page's fragment and keeps its saved
     * state.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    public Fragment getItem(int i) {
        // Any position other than 0 yields the searches fragment.
        return i == 0 ? RecentProductFragment.newInstance() : RecentSearchesFragment.newInstance();
    }

    public int getCount() {
        return 2;
    }

    public CharSequence getPageTitle(int i) {
        return i == 0 ? "Products" : "Searches";
    }
}
