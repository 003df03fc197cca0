package in.selletor.scandid.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import h.m.a.h_2;
import h.m.a.o_2;

import in.selletor.scandid.fragments.RecentProductFragment;
import in.selletor.scandid.fragments.RecentSearchesFragment;

/**
 * Two fixed pages: index 0 is recent products and index 1 is recent searches.
 */
public class RecentsPagerAdapter extends o_2 {
    public RecentsPagerAdapter(h_2 fm) {
        super(fm);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    public Fragment getItem(int i) {
        // Any index other than 0 gives the searches fragment, and each call creates a new
        // instance.
        return i == 0 ? RecentProductFragment.newInstance() : RecentSearchesFragment.newInstance();
    }

    public int getCount() {
        return 2;
    }

    public CharSequence getPageTitle(int i) {
        return i == 0 ? "Products" : "Searches";
    }
}
