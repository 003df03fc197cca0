/*
 * Builds one bold TextView tab per adapter page inside a horizontal LinearLayout, and keeps the
 * tabs in step with the pager through a single internal OnPageChangeListener. Scroll events store
 * the current page and fraction, scroll the strip so that tab is centred, and trigger onDraw,
 * which paints the underline moving towards the next tab. Selection events recolour the tabs.
 * setViewPager must run first: it registers the listener and calls notifyDataSetChanged, which
 * reads the pager to rebuild the tabs.
 */
package com.astuetzscandid;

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
 * Tab strip for a ViewPager: one tab per page, titled by the adapter's page titles, with an
 * underline that follows the pager. Tapping a tab tells the tab-click callback, then shows that
 * page. Page events are handed on to the listener set with setOnPageChangeListener.
 */
public class PagerSlidingTabStripScandid extends HorizontalScrollView {

    /**
     * Told the position of a tab the user tapped.
     */
    public interface d {
        /**
         * Called from a tab's click handler before the pager moves, so the pager still reports the
         * old current item during this call.
         */
        void tabClicked(int position);
    }

    /**
     * The child at index i is the TextView for page i. scrollToChild, onDraw and updateTabStyles
     * look tabs up by that position.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Underline thickness in pixels: 3dp, converted once at construction.
     */
    private final int indicatorHeight;
    private final int tabPadding;
    private final int selectedColor;
    private final int textColor;
    /**
     * Null until setViewPager runs. notifyDataSetChanged and the tab click handlers read it
     * without a check.
     */
    private ViewPager pager;
    /**
     * Optional outside listener. Each event reaches it after the strip has updated itself, and
     * null means nothing is forwarded.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    private d tabClickCallback;
    /**
     * The page the underline starts from, and the fraction (0 up to below 1) of the way to the
     * next tab. Written by onPageScrolled and notifyDataSetChanged, read by onDraw.
     */
    private int currentPosition;
    private float currentPositionOffset;

    /**
     * Registered on the pager by setViewPager; it is the only path by which pager movement reaches
     * this view.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // Follows every step of a swipe so the current tab stays centred. invalidate then
            // redraws the underline at the new offset.
            scrollToChild(position, positionOffset);
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Tab colours change only when a page is selected, while the underline moves
            // continuously during the swipe.
            updateTabStyles(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling settles, re-centres the strip on the current item with offset 0, so
            // it ends exactly on the settled page. Skipped before setViewPager.
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public PagerSlidingTabStripScandid(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStripScandid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStripScandid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the tab row to the strip's width when the tabs are narrower, so their weights
        // can share the spare room.
        setFillViewport(true);
        // Ensures onDraw runs for this view group, since the underline is painted there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // HorizontalScrollView takes a single child, so every tab goes into this container.
        addView(tabsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(3);
        tabPadding = dp(16);
        // One app colour serves both the selected tab's text and the underline.
        selectedColor = ContextCompat.getColor(context, R.color.appthemecolor);
        // Opaque grey (ARGB) for the tabs that are not selected.
        textColor = 0xFF666666;
        indicatorPaint.setColor(selectedColor);
    }

    /**
     * Converts dp to pixels for the current display, truncating the result. Example: at density
     * 2.0, dp(3) is 6 and dp(16) is 32.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The pager must already have an adapter, because notifyDataSetChanged reads its count and
        // titles.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * Only one listener is kept: a second call replaces the first, and null stops forwarding.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setTabClickCallback(d tabClickCallback) {
        this.tabClickCallback = tabClickCallback;
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Old tabs are dropped first, so repeated calls rebuild the tabs instead of appending to
        // them. Requires setViewPager to have set the pager.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        // The underline restarts under the pager's current page with no offset, and that tab gets
        // the selected colour.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0;
        updateTabStyles(currentPosition);
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // A null base typeface means the default family, drawn in bold.
        tab.setTypeface(null, Typeface.BOLD);
        tab.setFocusable(true);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabClickCallback != null) {
                    tabClickCallback.tabClicked(position);
                }
                pager.setCurrentItem(position);
            }
        });
        // WRAP_CONTENT width with weight 1: each tab is at least as wide as its text, and leftover
        // width is split evenly between the tabs.
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    /**
     * Gives the selected index selectedColor and every other tab grey. An index outside the tabs
     * leaves all of them grey. Every child must be a TextView.
     */
    private void updateTabStyles(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? selectedColor : textColor);
        }
    }

    /**
     * Scrolls so the tab at position, shifted by offset times its width, sits in the centre.
     * Example: tab left 300, width 200, offset 0.5, strip width 600 gives 300 + 100 - 200 = 200. A
     * missing tab is ignored.
     */
    private void scrollToChild(int position, float offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        int x = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        // Negative targets, as for the first tabs, become 0.
        scrollTo(Math.max(0, x), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        // Nothing is drawn in the layout editor, or when there is no tab at currentPosition, such
        // as before any tabs exist.
        if (isInEditMode() || tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // During a swipe, both edges of the underline move linearly from the current tab towards
        // the next one. Example: current tab 0 to 100, next tab 100 to 250, offset 0.4 gives 40 to
        // 160. On the last tab there is no next tab, and the underline stays put.
        if (currentPositionOffset > 0f && next != null) {
            left = left + currentPositionOffset * (next.getLeft() - left);
            right = right + currentPositionOffset * (next.getRight() - right);
        }
        int height = getHeight();
        // A bar along the bottom edge, indicatorHeight pixels tall.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}
