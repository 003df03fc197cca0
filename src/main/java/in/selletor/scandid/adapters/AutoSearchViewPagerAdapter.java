/*
 * Feeds a three-page pager with recent products, deals and coupons in that order, and each page is
 * built fresh by its fragment's factory. Because the base class saves state, fragments that leave
 * view can be dropped, keeping only their saved state, and are rebuilt through getItem when needed
 * again.
 */
package in.selletor.scandid.adapters;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.selletor.scandid.enitities.CouponItem;
import in.selletor.scandid.enitities.SearchResultItem;
import in.selletor.scandid.fragments.CouponFragment;
import in.selletor.scandid.fragments.DealFragment;
import in.selletor.scandid.fragments.RecentProductFragment;

import java.util.ArrayList;

public class AutoSearchViewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<SearchResultItem> mSearchResultItems;

    public AutoSearchViewPagerAdapter(FragmentManager fm, ArrayList<SearchResultItem> searchResultItems) {
        super(fm);
        mSearchResultItems = searchResultItems;
    }

    @Override
    public int getCount() {
        // getItem returns null for positions beyond 2, so this count must match its switch cases.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return RecentProductFragment.newInstance();
            case 1:
                return DealFragment.newInstance();
            case 2:
                // The coupon page starts with an empty coupon list.
                return CouponFragment.newInstance(new ArrayList<CouponItem>(), 0, 0, 30, null);
            default:
                return null;
        }
    }
}
