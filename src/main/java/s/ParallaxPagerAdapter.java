package s;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pager adapter base of the parallax browse screen: a fixed number of pages, and a record of the
 * page fragments that take scroll adjustments (see ParallaxHeaderFragment's page listener).
 */
public abstract class ParallaxPagerAdapter extends FragmentStatePagerAdapter {

    private final int mPageCount;
    private final SparseArray<ScrollListener> mScrollListeners = new SparseArray<>();

    public ParallaxPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        mPageCount = pageCount;
    }

    @Override
    public int getCount() {
        return mPageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof ScrollListener) {
            mScrollListeners.put(position, (ScrollListener) item);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mScrollListeners.remove(position);
        super.destroyItem(container, position, object);
    }

    public ScrollListener getScrollListener(int position) {
        return mScrollListeners.get(position);
    }
}
