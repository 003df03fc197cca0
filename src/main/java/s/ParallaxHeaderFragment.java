package s;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import in.selletor.scandid.fragments.BaseFragment;

/**
 * Base of the parallax browse screen: a header (mHeader) above a ViewPager (mViewPager) of list
 * pages. The pages' scrolls arrive through the activity and move the header up, down to
 * mMinHeaderTranslation; when the user swipes to another page, that page is scrolled to match the
 * header. The subclass finds the views, sets the sizes in initValues(), builds mAdapter in
 * setupAdapter() and moves the header in scrollHeader(int).
 */
public abstract class ParallaxHeaderFragment extends BaseFragment implements ScrollListener {

    protected View mHeader;
    protected ViewPager mViewPager;
    protected ParallaxPagerAdapter mAdapter;
    protected int mHeaderHeight;
    protected int mMinHeaderHeight;
    protected int mMinHeaderTranslation;

    protected abstract void initValues();

    /**
     * Moves the header for a page scrolled by scrollY pixels from its top.
     */
    protected abstract void scrollHeader(int scrollY);

    protected abstract void setupAdapter();

    /**
     * The listener that keeps the page coming into view in line with the header.
     */
    protected ViewPager.OnPageChangeListener getViewPagerChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (positionOffsetPixels > 0 && mViewPager != null) {
                    // While dragging, position is the left page; the other one is about to show.
                    adjustPage(position < mViewPager.getCurrentItem() ? position : position + 1);
                }
            }

            @Override
            public void onPageSelected(int position) {
                adjustPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }

    private void adjustPage(int position) {
        if (mAdapter == null || mHeader == null) {
            return;
        }
        ScrollListener page = mAdapter.getScrollListener(position);
        if (page != null) {
            page.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()), mHeader.getHeight());
        }
    }

    private boolean isCurrentPage(int pagePosition) {
        return mViewPager != null && mViewPager.getCurrentItem() == pagePosition;
    }

    /**
     * How far the list has scrolled: within the header placeholder (row 0) exactly, and past it
     * at least the header's height, which collapses the header fully.
     */
    protected int getScrollY(AbsListView view) {
        View child = view.getChildAt(0);
        if (child == null) {
            return 0;
        }
        int scrollY = -child.getTop();
        if (view.getFirstVisiblePosition() >= 1) {
            scrollY += mHeaderHeight;
        }
        return scrollY;
    }

    @Override
    public void adjustScroll(int scrollHeight, int minHeight) {
    }

    @Override
    public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        if (isCurrentPage(pagePosition)) {
            scrollHeader(getScrollY(view));
        }
    }

    public void onRecyclerViewScroll(RecyclerView recyclerView, int dx, int dy, int scrollY, int pagePosition) {
        if (isCurrentPage(pagePosition)) {
            scrollHeader(scrollY);
        }
    }

    public void onScrollViewScroll(ScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY, int pagePosition) {
        if (isCurrentPage(pagePosition)) {
            scrollHeader(scrollY);
        }
    }
}
