package s;

import android.widget.AbsListView;

/**
 * Scroll callbacks of the parallax browse screen. The page fragments (ParallaxListPageFragment) report their list
 * scrolls to the hosting activity, which hands them on to the header fragment (ParallaxHeaderFragment); the header
 * fragment's page listener asks each page to adjust its scroll to the header's current position.
 */
public interface ScrollListener {

    /**
     * Scrolls the page so that its content starts below a header showing scrollHeight pixels of
     * its full height minHeight.
     */
    void adjustScroll(int scrollHeight, int minHeight);

    /**
     * A page's list scrolled; pagePosition is the page the list belongs to.
     */
    void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);
}
