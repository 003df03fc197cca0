/*
 * Lays out adapter items as a vertically scrolling column and draws them scaled toward the middle
 * like a wheel. Each item is sized to the full width and one seventh of the height. Touch events
 * go to a gesture detector whose scroll and fling callbacks move mListTop. A Scroller drives
 * flings through computeScroll, and a ValueAnimator snaps the list back when it is dragged past
 * its ends. Each requestLayout leads to onLayout, which recycles children that left the view, adds
 * adapter views at either edge and positions all children from mListTop plus mListTopOffset.
 */
package in.selletor.scandid.cutomviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import androidx.core.view.GestureDetectorCompat;

import java.util.LinkedList;

public class SlotListView extends AdapterView
        implements GestureDetector.OnGestureListener {
    /**
     * Layout modes for addAndMeasureChild: ABOVE inserts the child at index 0, and any other value
     * appends it at the end.
     */
    private static final int LAYOUT_MODE_ABOVE = 0;
    private static final int LAYOUT_MODE_BELOW = -1;

    /**
     * Views detached by removeNonVisibleChildViews, handed back to the adapter as convertView by
     * getCachedView in first-in, first-out order.
     */
    private final LinkedList<View> mCachedViews = new LinkedList<View>();
    private Adapter mAdapter;
    private ValueAnimator mAnimator;
    private GestureDetectorCompat mGestureDetector;
    private Paint mPaint;
    private Scroller mScroller;

    /**
     * Top of the list.
     */
    private int mListTop;
    private int mListTopStart;
    /**
     * Scroll by adding this offset to list Top when currently visible views
     * move/are removed
     */
    private int mListTopOffset = 0;
    /**
     * adapter position of the last laid out item
     */
    private int mLastItemPostionIndex = -1;

    private int mTouchStartY;
    /**
     * adapter position of the first laid out item
     */
    private int mFirstItemPostionIndex = 0;

    public int previousCurrentY;

    public SlotListView(Context context) {
        super(context);
        initialize();
    }

    public SlotListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SlotListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * Attaches the child with addViewInLayout so no further layout pass is requested. It then
     * measures the child to exactly the view's width and one seventh of its height, so seven rows
     * fill the view; a 700px tall view gives 100px rows. Missing layout params default to
     * WRAP_CONTENT, but the exact measure spec decides the size.
     */
    private void addAndMeasureChild(final View child, int layoutMode) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        final int index = layoutMode == LAYOUT_MODE_ABOVE ? 0 : -1;
        addViewInLayout(child, index, params, true);

        final int itemWidth = getWidth();

        int itemHeight = getHeight() / 7;

        indexOfChild(child);
        // OR-ing EXACTLY with the size builds the same spec makeMeasureSpec would, as long as the
        // size fits in the size bits.
        child.measure(MeasureSpec.EXACTLY | itemWidth,
                MeasureSpec.EXACTLY | itemHeight);
    }

    /**
     * Animates mListTop from 'from' to 'to' over animDuration milliseconds with an overshoot, so
     * the list swings slightly past the target before settling. A running bounce is cancelled
     * first so two animators never write mListTop at once, and each frame requests a layout that
     * repositions the children.
     */
    private void bounceList(final int from, final int to, int animDuration) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = new ValueAnimator();
        mAnimator.setDuration(animDuration);
        mAnimator.setIntValues(from, to);
        mAnimator.setInterpolator(new OvershootInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();
                // Uses the animated fraction, which OvershootInterpolator pushes above 1 near the
                // end: going from 120 to 0, a fraction of 1.1 gives -12, then it settles at 0.
                mListTop = (int) (((to - from) * fraction) + from);
                requestLayout();
            }
        });
        mAnimator.start();
    }

    private boolean checkForOverscroll() {
        return false;
    }

    /**
     * Reads the first and last child, so it is only called when children exist. Fills below and
     * then above, with both edges shifted by deltaY, the distance children will move in
     * positionItems.
     */
    private void filList(int deltaY) {
        final int bottomEdge = getChildAt(getChildCount() - 1).getBottom();
        fillListBelow(bottomEdge, deltaY);

        final int topEdge = getChildAt(0).getTop();
        fillListAbove(topEdge, deltaY);
    }

    /**
     * add items at the top
     */
    private void fillListAbove(int topEdge, int dY) {
        // Adds earlier adapter items while the shifted top edge is still below the view's top and
        // items remain before the first index. Each added height is subtracted from mListTopOffset
        // so the column starts higher and existing children keep their place; with 100px rows and
        // a top edge at 30, one row is added and the offset drops by 100.
        while (((topEdge + dY) > 0) && (mFirstItemPostionIndex > 0)) {

            mFirstItemPostionIndex--;
            final View newView = mAdapter.getView(mFirstItemPostionIndex, getCachedView(), this);
            addAndMeasureChild(newView, LAYOUT_MODE_ABOVE);

            final int childHeight = newView.getMeasuredHeight();
            topEdge -= childHeight;

            mListTopOffset -= childHeight;
        }
    }

    /**
     * add items below if required
     */
    private void fillListBelow(int bottomEdge, int dY) {
        // Appends items until the shifted bottom edge reaches the view's height or the adapter
        // runs out; with a height of 700, 100px rows and bottomEdge 0, it adds indices 0 to 6.
        while (((bottomEdge + dY) < getHeight()) && (mLastItemPostionIndex < mAdapter.getCount() - 1)) {
            mLastItemPostionIndex++;
            final View newView = mAdapter.getView(mLastItemPostionIndex, getCachedView(), this);
            addAndMeasureChild(newView, LAYOUT_MODE_BELOW);
            bottomEdge += newView.getMeasuredHeight();
        }
    }

    /**
     * Returning null when the cache is empty lets the adapter create a new view.
     */
    private View getCachedView() {
        if (mCachedViews.size() != 0) {
            return mCachedViews.removeFirst();
        }
        return null;
    }

    /**
     * Negative distance covering the items not yet laid out below, using the first child's height
     * as the row height; 20 items with last index 9 and 100px rows give -11 × 100 = -1100. Needs
     * at least one child.
     */
    private int getMinOffset() {
        final int itemsRemaining = mAdapter.getCount() - mLastItemPostionIndex;
        if (itemsRemaining < 0) {
            return 0;
        }

        return (itemsRemaining * -1) * getChildAt(0).getHeight();
    }

    /**
     * The green stroke paint draws the border and the row separator lines, and flings use an
     * overshoot interpolator.
     */
    private void initialize() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.GREEN);
        mPaint.setStrokeWidth(3);
        mPaint.setStyle(Paint.Style.STROKE);
        mGestureDetector = new GestureDetectorCompat(getContext(), this);
        mScroller = new Scroller(getContext(), new OvershootInterpolator(),
                false);
    }

    /**
     * Stacks children downward in child order from mListTop + mListTopOffset, each centred
     * horizontally. The offset keeps the first attached child in its place after rows are added or
     * removed above it.
     */
    private void positionItems() {
        int top = mListTop + mListTopOffset;

        for (int index = 0; index < getChildCount(); index++) {
            final View child = getChildAt(index);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int left = (getWidth() - width) / 2;

            child.layout(left, top, left + width, top + height);
            top += height;
        }
    }

    /**
     * Detaches children that will lie fully outside the view after moving dY and caches them. Top
     * removal is skipped once the last adapter item is attached. Bottom removal is skipped while
     * the first item is attached and mListTop is not positive. Each loop stops when one child
     * remains. Removing at the top adds the removed height to mListTopOffset; removing at the
     * bottom only lowers the last index.
     */
    private void removeNonVisibleChildViews(int dY) {
        int childCount = getChildCount();
        if (mLastItemPostionIndex != mAdapter.getCount() - 1 && childCount > 1) {
            for (View child = getChildAt(0); child != null && ((child.getBottom() + dY) < 0); ) {

                removeViewInLayout(child);
                mCachedViews.addLast(child);
                childCount--;
                mFirstItemPostionIndex++;
                mListTopOffset += child.getMeasuredHeight();
                if (childCount > 1) {
                    child = getChildAt(0);
                } else {
                    child = null;
                }
            }
        }
        if ((mFirstItemPostionIndex != 0 || mListTop > 0) && childCount > 1) {
            for (View child = getChildAt(childCount - 1); child != null && ((child.getTop() + dY) > getHeight()); ) {
                removeViewInLayout(child);
                mCachedViews.addLast(child);
                childCount--;
                mLastItemPostionIndex--;
                if (childCount > 1) {
                    child = getChildAt(childCount - 1);
                } else {
                    child = null;
                }
            }
        }
    }

    /**
     * Feeds every event to the gesture detector, then on finger lift snaps an out-of-range list
     * back. With the last item attached and its bottom above the view's bottom, it bounces by the
     * gap: height 700, bottom 600 and mListTop -500 bounce from -500 to -400. A column that fits
     * the view, or a top pulled below 0, bounces to 0.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final boolean retValue = mGestureDetector.onTouchEvent(event);
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            if (getChildCount() > 0 && mLastItemPostionIndex == getAdapter().getCount() - 1) {
                int bottom = getChildAt(getChildCount() - 1).getBottom();
                int totalHeight = getHeight();
                int diff = bottom - mListTop;
                if (diff > totalHeight) {

                    int scrollTop = totalHeight;
                    int top = mListTop;
                    if ((scrollTop - bottom) > 0) {
                        Log.d("TAG", "Height - Top - bottom " + scrollTop + " -- " + top + " -- " + (scrollTop - bottom));
                        bounceList(mListTop, mListTop + (scrollTop - bottom), 200);
                    }
                } else {
                    bounceList(mListTop, 0, 150);
                }

            } else if (mListTop > 0) {
                bounceList(mListTop, 0, 150);
            }
        }
        return retValue;
    }

    /**
     * On each frame of a fling, copies the Scroller's Y into mListTop. With the last item
     * attached, it stops the fling once the last child's bottom reaches the view's bottom and
     * shifts mListTop down by the gap. If the content fits the view, it stops and bounces to 0
     * instead, returning early because the animator requests the layouts.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            mListTop = mScroller.getCurrY();
            if (getChildCount() > 0 && mLastItemPostionIndex == getAdapter().getCount() - 1) {
                int bottom = getChildAt(getChildCount() - 1).getBottom();
                int totalHeight = getHeight();
                int top = mListTop;
                int diff = bottom - mListTop;
                if (diff > totalHeight) {

                    int scrollTop = totalHeight - bottom;
                    Log.d("TAG", "Height - Top" + totalHeight + " -- " + top);
                    if (scrollTop >= 0) {
                        mScroller.forceFinished(true);
                        Log.d("TAG", "Here - Top" + top + " -- " + scrollTop);
                        mListTop += scrollTop;

                        Log.d("TAG", "Top - " + mListTop);
                    }
                } else {
                    mScroller.forceFinished(true);
                    bounceList(top, 0, 150);
                    return;
                }

            }
            requestLayout();
        }
    }

    /**
     * The border is drawn before the children, so they paint over it.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        Rect drawRect = new Rect();
        drawRect.set(4, 4, getWidth() - 3, getHeight() - 3);
        canvas.drawRect(drawRect, mPaint);
        super.dispatchDraw(canvas);
    }

    /**
     * Scales each child about its centre by 1 - 0.9(1 - cos d), where d is the centre's distance
     * from the view's middle in half-heights. In a 700px view, a centre at 175 gives d = -0.5 and
     * a scale of about 0.89, while the middle gives 1. The separator line at the child's top is
     * drawn unscaled.
     */
    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        int left = child.getLeft();
        int top = child.getTop();
        int width = child.getWidth() / 2;
        float height = child.getHeight() / 2 + top;

        int wheelRadius = getHeight() / 2;
        double distance = ((height - wheelRadius) / wheelRadius);
        float scale = (float) (1 - (1 - Math.cos(distance)) * 0.9f);

        canvas.drawLine(0, child.getTop(), getWidth(), child.getTop(), mPaint);
        canvas.save();
        canvas.scale(scale, scale, left + width, height);
        super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return false;
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Stops any running fling when a finger touches, and returns true so the detector goes on to
     * report scrolls and flings.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        mScroller.forceFinished(true);
        return true;
    }

    /**
     * Flings vertically from mListTop with the gesture's velocity, limited to [Integer.MIN_VALUE,
     * 0] so a fling never ends with the top below 0; computeScroll reads the positions.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        mScroller.forceFinished(true);
        mScroller.fling(0, mListTop, 0, (int) velocityY, 0, 0,
                Integer.MIN_VALUE, 0);
        return true;

    }

    /**
     * With no children, after the first layout or setAdapter, it resets the last index and fills
     * from mListTop. Otherwise deltat is how far the first child will move, so removal and filling
     * judge where children will be after positionItems: a target top of -40 with the first child
     * at -10 gives -30.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right,
                         int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }

        if (getChildCount() == 0) {
            mLastItemPostionIndex = -1;
            fillListBelow(mListTop, 0);
        } else {
            int deltat = (mListTop + mListTopOffset) - getChildAt(0).getTop();
            removeNonVisibleChildViews(deltat);
            filList(deltat);
        }

        positionItems();
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Log.d("TAG", "Press Long");
    }

    /**
     * Moves mListTop by the drag distance, where distanceY is positive when the finger moves up.
     * With the last item attached and an upward drag, a column that fits bounces to 0; otherwise
     * the move is laid out only while totalHeight - bottom stays under 200. In other cases it is
     * kept only while mListTop stays under 200. Any rejected move is undone by the final
     * statement, which returns false.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        mListTop -= distanceY;
        if (getChildCount() > 0 && mLastItemPostionIndex == getAdapter().getCount() - 1 && distanceY > 0) {
            int bottom = getChildAt(getChildCount() - 1).getBottom();
            int totalHeight = getHeight();
            int diff = bottom - mListTop;
            if (diff <= totalHeight) {
                bounceList(mListTop, 0, 150);
                return true;
            } else {
                int scrollTop = totalHeight - bottom;
                if (scrollTop < 200) {
                    requestLayout();
                    return true;
                }
            }
        } else if (mListTop < 200) {
            requestLayout();
            return true;
        }
        mListTop = (int) (mListTop + distanceY);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Log.d("TAG", "Press");

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.d("TAG", "Tap");
        return true;
    }

    /**
     * Resets the first index and the offset and drops every child, so the next onLayout refills
     * from the start; mListTop is left unchanged.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        mFirstItemPostionIndex = 0;
        mListTopOffset = 0;
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public void setSelection(int position) {

    }
}
