/*
 * Pages through a list of DealItem objects, with one DealPagerFragment per page built from the
 * item and its position.
 */
package in.selletor.scandid.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.selletor.scandid.enitities.DealItem;
import in.selletor.scandid.fragments.DealPagerFragment;

import java.util.List;

public class DealPagerAdapter extends FragmentStatePagerAdapter{

    /**
     * Kept as given, not copied; getCount reads its size on every call.
     */
    public List<DealItem> dealItems;
    public DealPagerAdapter(FragmentManager fm, List<DealItem> dealItems) {
        super(fm);
        this.dealItems = dealItems;
    }

    @Override
    public Fragment getItem(int position) {
        // Called when a page needs a fragment. The base class then applies any state it saved for
        // this position when the page was destroyed.
        return  DealPagerFragment.newInstance(this.dealItems.get(position), position);
    }

    @Override
    public int getCount() {
        return dealItems.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    public DealItem getDealItem(int position){
        return dealItems.get(position);
    }
}
