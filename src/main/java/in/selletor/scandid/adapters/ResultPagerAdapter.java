/*
 * Supplies the result screen's tabs to a ViewPager. Online and Local are always present, followed
 * by Recommended and/or Specs depending on two flags. getCount, getItem and getPageTitle must
 * agree on which position holds which tab. instantiateItem and destroyItem keep a
 * position-to-fragment map so callers can reach the live fragment of a page through
 * getRegisteredFragment.
 */
package in.selletor.scandid.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.selletor.scandid.fragments.BaseFragmentWithoutMenu;
import in.selletor.scandid.fragments.RecommondedFragment;
import in.selletor.scandid.fragments.ResultLocalFragment;
import in.selletor.scandid.fragments.ResultOnlineStoreFragment;
import in.selletor.scandid.fragments.ResultSpecsFragment;

public class ResultPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Holds only the fragments the pager currently has instantiated; entries are added in
     * instantiateItem and dropped in destroyItem.
     */
    private SparseArray<BaseFragmentWithoutMenu> registeredFragments = new SparseArray<BaseFragmentWithoutMenu>();


    public String jsonObject;
    public String jsonRelatedString;
    public boolean isRefreshAllowed;
    public boolean isSpecsAvailable;
    public boolean isRelatedAvailable;
    public static final int MINIMUM_TAB_COUNT = 2;


    public ResultPagerAdapter(FragmentManager fm, String jsonObject, boolean isRefreshAllowed, boolean isSpecsAvailable,
                              boolean isRelatedAvailable, String jsonRelatedString) {
        super(fm);

        this.jsonObject = jsonObject;
        this.isRefreshAllowed = isRefreshAllowed;
        this.isSpecsAvailable = isSpecsAvailable;
        this.isRelatedAvailable = isRelatedAvailable;
        this.jsonRelatedString = jsonRelatedString;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {

        // Counts tabs as 2 plus one for each flag that is set. With both flags set the result is 4
        // (Online, Local, Recommended, Specs); with only specs it is 3.
        int result_tab_count = MINIMUM_TAB_COUNT;

        if (isRelatedAvailable) {
            result_tab_count++;
        }

        if (isSpecsAvailable) {
            result_tab_count++;
        }

        return result_tab_count;
    }

    @Override
    public Fragment getItem(final int position) {

        if (position == 0) {
            return ResultOnlineStoreFragment.newInstance(this.jsonObject, isRefreshAllowed);

        } else if (position == 1) {
            return ResultLocalFragment.newInstance();

        } else if (position == 2) {
            // The third tab shows recommendations when available, otherwise specs
            if (isRelatedAvailable) {
                return RecommondedFragment.newInstance(jsonRelatedString);
            } else {
                return ResultSpecsFragment.newInstance();
            }

        } else {
            // Reached for position 3, which exists only when both flags are set, so Specs follows
            // Recommended.
            return ResultSpecsFragment.newInstance();
        }
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        if (position == 0) {
            return "Online";

        } else if (position == 1) {
            return "Local";

        } else if (position == 2) {
            if (isRelatedAvailable) {
                return "Recommended";
            } else {
                return "Specs";
            }

        } else {
            return "Specs";
        }
    }

    public BaseFragmentWithoutMenu getRegisteredFragment(int position) {
        // Returns null for a position whose fragment is not instantiated at the moment, as
        // SparseArray does for missing keys.
        return registeredFragments.get(position);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast requires every fragment returned by getItem to extend BaseFragmentWithoutMenu;
        // the superclass may hand back an existing fragment instead of calling getItem again.
        BaseFragmentWithoutMenu baseFragment = (BaseFragmentWithoutMenu) super.instantiateItem(container, position);
        registeredFragments.put(position, baseFragment);

        return baseFragment;
    }

}
