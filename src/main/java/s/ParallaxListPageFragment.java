package s;

import android.content.Context;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

import in.selletor.scandid.views.AnimatedExpandableListView;

/**
 * Base of a list page in the parallax browse screen. The list starts with a header placeholder
 * as tall as the parallax header; its scrolls go to the hosting activity's ScrollListener, which
 * moves the header. The subclass sets mListView and mPosition (its page index).
 */
public abstract class ParallaxListPageFragment extends Fragment implements ScrollListener {

    protected AnimatedExpandableListView mListView;
    protected int mPosition;
    protected ScrollListener mScrollListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mScrollListener = context instanceof ScrollListener ? (ScrollListener) context : null;
    }

    @Override
    public void onDetach() {
        mScrollListener = null;
        super.onDetach();
    }

    protected void setListViewOnScrollListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mScrollListener != null) {
                    mScrollListener.onListViewScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
                }
            }
        });
    }

    /**
     * Called when this page is about to show: scrolls the list by as much as the header is pushed
     * up, so its rows start right below the header. A list already scrolled past its header
     * placeholder is left where it is while the header is pushed up.
     */
    @Override
    public void adjustScroll(int scrollHeight, int minHeight) {
        if (mListView == null) {
            return;
        }
        int headerOffset = scrollHeight - minHeight;
        if (headerOffset < 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }
        mListView.setSelectionFromTop(0, headerOffset);
    }

    @Override
    public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
    }
}
