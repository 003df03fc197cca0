/*
 * Pages through coupons, creating a CouponPagerFragment for each one through newInstance, while
 * FragmentStatePagerAdapter saves and destroys off-screen pages.
 */
package in.selletor.scandid.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.selletor.scandid.enitities.CouponItem;
import in.selletor.scandid.fragments.CouponPagerFragment;

import java.util.List;

public class CouponPagerAdapter extends FragmentStatePagerAdapter {
    public List<CouponItem> couponItems;

    public CouponPagerAdapter(FragmentManager fm, List<CouponItem> couponItems) {
        super(fm);
        this.couponItems = couponItems;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * The page count follows the list size, so a null list throws here.
     */
    public int getCount() {
        return couponItems.size();
    }

    public Fragment getItem(int i) {
        return CouponPagerFragment.newInstance(couponItems.get(i));
    }
}
