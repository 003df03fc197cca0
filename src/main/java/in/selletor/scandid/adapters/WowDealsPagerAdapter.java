package in.selletor.scandid.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.selletor.scandid.enitities.WowDealItem;
import in.selletor.scandid.fragments.WowdealPagerFragment;

import java.util.ArrayList;

/**
 * One WowdealPagerFragment per wow deal; the page count follows the size of wowDealItems.
 */
public class WowDealsPagerAdapter extends FragmentStatePagerAdapter {

    public ArrayList<WowDealItem> wowDealItems;

    public WowDealsPagerAdapter(FragmentManager fm, ArrayList<WowDealItem> wowDealItems) {
        super(fm);
        // The list is kept by reference. A null list gives an empty pager.
        this.wowDealItems = wowDealItems != null ? wowDealItems : new ArrayList<WowDealItem>();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built each time the pager asks for a page.
        return WowdealPagerFragment.newInstance(wowDealItems.get(position));
    }

    @Override
    public int getCount() {
        return wowDealItems.size();
    }

    public WowDealItem getWowDealItem(int position) {
        return wowDealItems.get(position);
    }
}
