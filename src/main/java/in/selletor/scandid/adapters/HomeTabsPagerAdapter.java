/*
 * Builds one OfferZoneFragment per HomeTabItem for a ViewPager. Every fragment gets the same
 * margin, scroll, reward, search, location, origin and header settings held in the adapter's
 * fields. The tab list supplies the page count, the titles, and each fragment's id and title.
 * FragmentPagerAdapter calls getItem only for pages it has not created yet, so the setters change
 * what later pages receive, not pages that already exist.
 */
package in.selletor.scandid.adapters;

import android.location.Location;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import in.selletor.scandid.enitities.HomeTabItem;
import in.selletor.scandid.fragments.OfferZoneFragment;

import java.util.ArrayList;

public class HomeTabsPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<HomeTabItem> mHomeTabItems;
    private int mOffsetBottomMarginForFloatLayouts;
    private boolean mIsFilterChangeOnScroll;
    private boolean mIsRewardFragment;
    private String mSearchTerm;
    private Location mLocation;
    private String mNavigatedFrom;
    private String mHeaderTitle;


    /**
     * The tab list is kept by reference, so the caller's later changes to it show up in getCount
     * and getPageTitle.
     */
    public HomeTabsPagerAdapter(FragmentManager fm,
                                ArrayList<HomeTabItem> mHomeTabItems,
                                int offsetBottomMarginForFloatLayouts,
                                boolean isFilterChangeOnScroll,
                                boolean isRewardFragment,
                                String searchTerm,
                                Location location,
                                String mNavigatedFrom,
                                String mHeaderTitle) {
        super(fm);
        this.mHomeTabItems = mHomeTabItems;
        this.mOffsetBottomMarginForFloatLayouts = offsetBottomMarginForFloatLayouts;
        this.mIsFilterChangeOnScroll = isFilterChangeOnScroll;
        this.mIsRewardFragment = isRewardFragment;
        this.mSearchTerm = searchTerm;
        this.mLocation = location;
        this.mNavigatedFrom = mNavigatedFrom;
        this.mHeaderTitle = mHeaderTitle;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only delegates. FragmentPagerAdapter detaches the fragment here rather than removing it,
        // so the same instance comes back when the page is shown again.
        super.destroyItem(container, position, object);


    }

    @Override
    public int getCount() {
        return mHomeTabItems.size();
    }

    @Override
    public Fragment getItem(int position) {
        HomeTabItem item = mHomeTabItems.get(position);
        // Only a local-support tab is marked "LOCAL_SEARCH"; the others keep the adapter's origin.
        String navigatedFrom = mNavigatedFrom;
        // The flag must equal 1 exactly; any other value keeps the adapter's origin.
        if (item.getLocalSupportNeeded() == 1) {
            navigatedFrom = "LOCAL_SEARCH";
        }

        return OfferZoneFragment.newInstance(item.getId(),
                item.getTitle(),
                mOffsetBottomMarginForFloatLayouts,
                mIsFilterChangeOnScroll,
                mIsRewardFragment,
                mSearchTerm,
                mLocation,
                navigatedFrom, mHeaderTitle
        );
    }

    public Location getLocation() {
        return mLocation;
    }

    public int getOffsetBottomMarginForFloatLayouts() {
        return mOffsetBottomMarginForFloatLayouts;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        return mHomeTabItems.get(position).getTitle();
    }

    /**
     * Returns the adapter's own list, not a copy, so edits through it change the pages seen after
     * the pager is notified.
     */
    public ArrayList<HomeTabItem> getmHomeTabItems() {
        return mHomeTabItems;
    }

    public void setLocation(Location location) {
        mLocation = location;
    }

    public void setOffsetBottomMarginForFloatLayouts(int offsetBottomMarginForFloatLayouts) {
        this.mOffsetBottomMarginForFloatLayouts = offsetBottomMarginForFloatLayouts;
    }

    /**
     * Fragments are cached by position, so pages already created for a position stay as they were
     * even after the list is replaced.
     */
    public void setmHomeTabItems(ArrayList<HomeTabItem> mHomeTabItems) {
        this.mHomeTabItems = mHomeTabItems;
    }
}
