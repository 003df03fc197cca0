/*
 * Scrolls a GridView toward an adapter position in steps. scrollToPosition picks a direction and
 * posts a Runnable. On each run, the Runnable smooth-scrolls the edge row of the visible range
 * fully into view, records the position it reached, and reposts itself every SCROLL_DURATION ms
 * until the target is visible. The Handler belongs to the looper of the thread that constructs
 * this object, so every step runs on that thread.
 */
package in.selletor.scandid.cutomviews;

import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

public class ScrollPositioner
    {

    private final static int DIR_UP = 1;
    private final static int DIR_DOWN = 2;

    private final static int SCROLL_DURATION = 20;

    public GridView mGrid;
    public int mExtraScroll;

    /**
     * Target position, direction constant and last edge position reached; -1 means unset.
     */
    public int mTargetPosition = -1;
    public int mDirection = -1;
    public int mLastSeenPosition = -1;

    public ScrollPositioner(GridView v)
	{
	mGrid = v;
	final ViewConfiguration configuration = ViewConfiguration.get(v
		.getContext());
	mExtraScroll = configuration.getScaledFadingEdgeLength();
	}

    public void scrollToPosition(int position)
	{
	// Cancels any pending step so only one scroll chain runs, and resets mLastSeenPosition so the
	// first step does not look stalled.
	mHandler.removeCallbacks(mScroller);
	mTargetPosition = position;
	mLastSeenPosition = -1;
	if (position < mGrid.getFirstVisiblePosition())
	    mDirection = DIR_UP;
	else if (position > mGrid.getLastVisiblePosition())
	    mDirection = DIR_DOWN;
	else
	    // no scrolling needed
	    return;
	mHandler.post(mScroller);
	}

    /* Scrolling code */

    public Handler mHandler = new Handler();
    public Runnable mScroller = new Runnable()
	{
	public void run()
	    {
	    int pos = mGrid.getFirstVisiblePosition();
	    switch (mDirection)
		{
	    case DIR_UP:
		if (pos == mLastSeenPosition)
		    {
		    // try again later
		    mHandler.postDelayed(mScroller, SCROLL_DURATION);
		    return;
		    }

		View v = mGrid.getChildAt(0);
		if (v == null)
		    {
		    return;
		    }

		// align the first visible row's top edge
		int yDiff = v.getTop();

		// For example, a first child with top -30 and mExtraScroll 12 scrolls by -42, which leaves
		// the row 12 px below the top. At position 0 the grid padding is used instead.
		int paddingTop = pos > 0 ? mExtraScroll : mGrid.getPaddingTop();
		mGrid.smoothScrollBy(yDiff - paddingTop, SCROLL_DURATION);
		mLastSeenPosition = pos;

		if (pos <= mTargetPosition)
		    // we've reached our target
		    return;
		break;

	    case DIR_DOWN:
		int rows = mGrid.getChildCount() - 1;
		int lastPos = pos + rows;
		if (rows < 0)
		    // no children to read height from
		    return;
		if (lastPos == mLastSeenPosition)
		    {
		    // try again later
		    mHandler.postDelayed(mScroller, SCROLL_DURATION);
		    return;
		    }

		v = mGrid.getChildAt(rows);
		int height = v.getHeight();
		yDiff = v.getTop();

		// bring the bottom edge of the last visible row into view
		int hiddenHeight = mGrid.getHeight() - yDiff;

		int paddingBot = lastPos < mGrid.getAdapter().getCount() - 1 ? mExtraScroll
			: mGrid.getPaddingBottom();
		// For example, a 500 px grid whose last row has top 450 and height 100 has 50 px showing,
		// so it scrolls 100 - 50 + 12 = 62 px. Bottom padding replaces mExtraScroll only at the
		// adapter's final item.
		mGrid.smoothScrollBy(height - hiddenHeight + paddingBot,
			SCROLL_DURATION);
		mLastSeenPosition = lastPos;

		if (lastPos >= mTargetPosition)
		    // we've reached our target
		    return;
		break;

	    default:
		return;
		}

	    // keep scrolling towards target
	    mHandler.postDelayed(mScroller, SCROLL_DURATION);
	    }
	};
    }
