package in.selletor.scandid.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.selletor.scandid.enitities.DealOrNoDealItem;
import in.selletor.scandid.fragments.CashbackFragment;
import in.selletor.scandid.fragments.DealCouponFragment;
import in.selletor.scandid.fragments.LowestPriceFragment;

/**
 * The three tabs of the screen reader result for one DealOrNoDealItem: position 0 is the lowest
 * price at other stores, 1 the coupons of the store and 2 the cashback.
 */
public class ScreenReaderViewPagerAdapter extends FragmentStatePagerAdapter {

    public static final int TAB_LOWEST_PRICE = 0;
    public static final int TAB_COUPON = 1;
    public static final int TAB_CASHBACK = 2;
    private static final int TAB_COUNT = 3;

    private DealOrNoDealItem mDealOrNoDealItem;

    public ScreenReaderViewPagerAdapter(FragmentManager fm, DealOrNoDealItem dealOrNoDealItem) {
        super(fm);
        this.mDealOrNoDealItem = dealOrNoDealItem;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets the whole item and reads its own part of it.
        switch (position) {
            case TAB_LOWEST_PRICE:
                return LowestPriceFragment.getInstance(mDealOrNoDealItem);
            case TAB_COUPON:
                return DealCouponFragment.getInstance(mDealOrNoDealItem, mDealOrNoDealItem.isDealFeasible());
            default:
                return CashbackFragment.getInstance(mDealOrNoDealItem);
        }
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }

    /**
     * The tab texts of the response, when it has one per tab. The tabs show custom views, so this
     * is only the fallback title.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (mDealOrNoDealItem.getTabStatusItems() != null && mDealOrNoDealItem.getTabStatusItems().size() > position) {
            return mDealOrNoDealItem.getTabStatusItems().get(position).getTabText();
        }
        return "";
    }
}
