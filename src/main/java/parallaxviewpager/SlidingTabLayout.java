/*
 * Shows a horizontally scrolling row of page titles for a ViewPager and marks the page being shown
 * with an underline and a coloured title. setViewPager rebuilds one bold TextView per adapter page
 * inside the inner TabStrip and registers an InternalViewPagerListener on the pager. On page
 * events that listener updates the strip's selection, scrolls this view to keep the tab in sight,
 * and then hands the event to the listener given to setOnPageChangeListener. TabStrip keeps the
 * selected position and its fractional offset, and onDraw uses them to slide the underline between
 * two tabs. The pager needs its adapter before setViewPager, as the titles are read only then.
 */
package parallaxviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import in.selletor.scandid.R;

/**
 * Tab strip of the parallax browse screen: a scrollable row of titles, one per page of the
 * ViewPager, with an indicator under the selected one that follows the swipe. Tapping a title
 * shows its page. Set the page listener with setOnPageChangeListener, as this view listens to the
 * pager itself and hands the events on.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Sole child of this scroll view; its children are the tab TextViews in adapter order, so
     * child index equals page index.
     */
    private final TabStrip mTabStrip;
    /**
     * Pixels taken off each scroll target so that part of the previous tab stays in view.
     */
    private final int mTitleOffset;
    private ViewPager mViewPager;
    /**
     * Receives each pager event after the tabs are updated; may be null, and is read at event
     * time, so it can be set before or after setViewPager.
     */
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to this view's width when the tabs together are narrower than it.
        setFillViewport(true);
        mTitleOffset = dp(24);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Converts density-independent pixels to whole pixels, truncating: at density 2.75, dp(24) is
     * 66.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs go first, so a second call or a null pager leaves no stale titles; with null
        // the strip stays empty.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    /**
     * Without an adapter no tabs are made; the page count is read once, so pages added later need
     * another setViewPager call.
     */
    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int padding = dp(16);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setTypeface(Typeface.DEFAULT_BOLD);
            tabView.setSingleLine();
            tabView.setPadding(padding, padding / 2, padding, padding / 2);
            tabView.setText(adapter.getPageTitle(i));
            // Final copy of the loop index for the click listener to capture.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only selects the page; the pager's events then reach
                    // InternalViewPagerListener, which moves the underline and the scroll.
                    mViewPager.setCurrentItem(position);
                }
            });
            // WRAP_CONTENT width makes each tab as wide as its title plus 16 dp padding on each
            // side; MATCH_PARENT height lets the underline at the strip's bottom sit under every
            // tab.
            mTabStrip.addView(tabView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Colours the current tab and places the underline at once, without waiting for a pager
        // event.
        mTabStrip.onViewPagerPageChanged(mViewPager.getCurrentItem(), 0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            // Brings the current tab into view once this view is in a window.
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls to the tab's left edge plus positionOffset pixels, less mTitleOffset unless it is
     * the first tab at rest. Example: tab 2 with left 300 px, offset 0 and mTitleOffset 66 gives
     * scrollTo(234); tab 0 at rest gives 0. HorizontalScrollView clamps the value to its scroll
     * range.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        // Null when the index is past the tabs, such as before they are made.
        if (selectedChild == null) {
            return;
        }
        int targetScrollX = selectedChild.getLeft() + positionOffset;
        if (tabIndex > 0 || positionOffset > 0) {
            // Leave part of the previous tab showing.
            targetScrollX -= mTitleOffset;
        }
        scrollTo(targetScrollX, 0);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Last scroll state the pager reported; it starts at 0, which is SCROLL_STATE_IDLE.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A position past the tabs moves nothing, but the event is still forwarded below.
            if (position < mTabStrip.getChildCount()) {
                mTabStrip.onViewPagerPageChanged(position, positionOffset);
                View selectedTitle = mTabStrip.getChildAt(position);
                // Part of the current tab's width already swiped: offset 0.25 on a 200 px tab
                // gives 50 px, so the row scrolls in step with the finger.
                int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
                scrollToTab(position, extraOffset);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While dragging or settling, onPageScrolled has already moved the strip, so only the
            // idle case is handled here.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                // A jump without a swipe (setCurrentItem, a tapped tab) gives no scroll events.
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * The row of tabs; draws the selection indicator under the selected tab and colours its title.
     */
    private static class TabStrip extends LinearLayout {
        /**
         * Paint of the underline, in the selected colour.
         */
        private final Paint mIndicatorPaint = new Paint();
        private final int mIndicatorThickness;
        private final int mSelectedColor;
        /**
         * Page the underline starts from, and the fraction (0 to 1) of the way to the next tab.
         */
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default; without this the underline is never drawn.
            setWillNotDraw(false);
            // Underline thickness: 3 dp in pixels, truncated.
            mIndicatorThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    getResources().getDisplayMetrics());
            mSelectedColor = ContextCompat.getColor(context, R.color.appthemecolor);
            mIndicatorPaint.setColor(mSelectedColor);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            // The title colour moves to the next tab past halfway: position 1 with offset 0.6
            // colours tab 2. Others get opaque grey. The cast relies on every child being a
            // TextView, as populateTabStrip adds them.
            int selected = positionOffset > 0.5f ? position + 1 : position;
            for (int i = 0; i < getChildCount(); i++) {
                ((TextView) getChildAt(i)).setTextColor(i == selected ? mSelectedColor : 0xFF666666);
            }
            // Redraws so onDraw picks up the new position and offset.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Null when there are no tabs or the position is past them; then nothing is drawn.
            View selectedTitle = getChildAt(mSelectedPosition);
            if (selectedTitle == null) {
                return;
            }
            float left = selectedTitle.getLeft();
            float right = selectedTitle.getRight();
            View nextTitle = getChildAt(mSelectedPosition + 1);
            if (mSelectionOffset > 0f && nextTitle != null) {
                // Linear blend of the two tabs' edges: tab 1 at 200–400 px, tab 2 at 400–560 px
                // and offset 0.25 give 250–440 px.
                left = mSelectionOffset * nextTitle.getLeft() + (1f - mSelectionOffset) * left;
                right = mSelectionOffset * nextTitle.getRight() + (1f - mSelectionOffset) * right;
            }
            int height = getHeight();
            // Draws along the bottom of the strip, mIndicatorThickness pixels high.
            canvas.drawRect(left, height - mIndicatorThickness, right, height, mIndicatorPaint);
        }
    }
}
