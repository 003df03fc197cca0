/*
 * Supplies a two-tab pager. Position 0 builds the featured fragment, and every other position
 * builds the user's own list, and both receive the same refresh listener. instantiateItem and
 * destroyItem keep a map from position to attached fragment, so getRegisteredFragment can reach a
 * tab's live fragment. It returns null for a tab that is not attached. Titles use the same
 * 0-versus-other split as the fragments.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import in.selletor.scandid.R;
import in.selletor.scandid.fragments.AllWowAlertsFragmentAll;
import in.selletor.scandid.fragments.AllWowAlertsFragmentMy;
import in.selletor.scandid.fragments.PagerBaseFragment;
import in.selletor.scandid.interfaces.OnRefreshCallBackListener;

public class AllWowAlertsPagerAdapter extends FragmentPagerAdapter {
    public Context context;
    public OnRefreshCallBackListener onRefreshCallBackListener;
    /**
     * Holds only fragments that the pager has instantiated and not yet destroyed.
     */
    private SparseArray<PagerBaseFragment> registeredFragments = new SparseArray<PagerBaseFragment>();
    public AllWowAlertsPagerAdapter(FragmentManager fm, Context context, OnRefreshCallBackListener onRefreshCallBackListener) {
        super(fm);
        this.context = context;
        this.onRefreshCallBackListener = onRefreshCallBackListener;
    }

    @Override
    public Fragment getItem(int pos) {
        // FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for
        // that position, so the listener is set only on newly created fragments.
        Fragment fragment;
        if(pos == 0)
        {
            fragment = AllWowAlertsFragmentAll.newInstance();
            ((AllWowAlertsFragmentAll)fragment).setRefreshCallBackListener(onRefreshCallBackListener);
        }
        else
        {
            fragment = AllWowAlertsFragmentMy.newInstance();
            ((AllWowAlertsFragmentMy)fragment).setRefreshCallBackListener(onRefreshCallBackListener);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must agree with getItem and getPageTitle, which treat 0 as the first tab and any other
        // value as the second.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        if (pos == 0)
            return context.getResources().getString(R.string.featured_wish);
        else
            return context.getResources().getString(R.string.my_wish);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Both tab fragments must extend PagerBaseFragment for this cast. Because super returns an
        // existing fragment when the manager already has one, restored fragments are registered
        // here too.
        PagerBaseFragment pagerBaseFragment = (PagerBaseFragment) super.instantiateItem(container, position);
        registeredFragments.put(position, pagerBaseFragment);
        return pagerBaseFragment;
    }

    public PagerBaseFragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }


}
