/*
 * Provides three walkthrough pages. Each page is a WalkthroughViewPagerFragment built from a
 * heading string, a sub-heading string and an illustration resource, with the strings read through
 * the stored context. Because the base class is FragmentStatePagerAdapter, pages are created
 * through getItem when needed and their state can be saved and restored.
 */
package in.selletor.scandid.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.selletor.scandid.R;
import in.selletor.scandid.fragments.WalkthroughViewPagerFragment;

public class WalkThroughFragmentAdapter extends FragmentStatePagerAdapter{

    private Context mContext;
    
    public WalkThroughFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.mContext = context;
        
    }
    
    @Override
    public int getCount() {
        // Must stay equal to the number of cases in getItem; a larger count would reach the
        // default branch.
        return 3;
    }
    
    /**
     * Returns 0 for every index, so no page has an icon resource.
     */
    public int getIconResId(int index) {




        return 0;
    }
    
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = WalkthroughViewPagerFragment.newInstance(mContext.getString(R.string.local_deals_walkthrough), mContext.getString(R.string.local_deals_sub_heading), R.drawable.local_deal_image);
                break;
            case 1:
                fragment = WalkthroughViewPagerFragment.newInstance(mContext.getString(R.string.compare_products), mContext.getString(R.string.compare_products_sub_heading), R.drawable.compare_products_illustration);
                break;
            case 2:
                fragment = WalkthroughViewPagerFragment.newInstance(mContext.getString(R.string.cashback_walkthrough), mContext.getString(R.string.cashback_walkthrough_sub_heading), R.drawable.cashback_walkthrough_image);
                break;
            // Unreachable while getCount returns 3.
            default:
                return null;
        }

        return fragment;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        // Every page has an empty title.
        return "";
    }
}
