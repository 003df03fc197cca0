// Stand-in for android-wheel (kankan.wheel, vendored as a jar and served by no registry). Small
// working replacement: the view shows its adapter's current item (the adapter's getItem view, reused
// between items); a vertical drag turns it one item per half height, a tap reports the current item
// to the clicking listeners, and scroll(items, time) spins it through that many items, slowing down,
// with the scrolling listeners told when turning starts and when it stops. A cyclic wheel wraps
// around; otherwise it stops at the first and last item.
package kankan.wheel.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends FrameLayout {

    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private WheelViewAdapter viewAdapter;
    private View itemView;
    private int currentItem;
    private boolean cyclic;
    private boolean scrolling;
    private ValueAnimator spin;
    private float lastY;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        currentItem = 0;
        invalidateWheel(true);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            currentItem = index;
            invalidateWheel(false);
        }
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /** Binds the current item again; with clearCaches the adapter gets no view to reuse. */
    public void invalidateWheel(boolean clearCaches) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            removeAllViews();
            itemView = null;
            return;
        }
        if (currentItem >= count) {
            currentItem = count - 1;
        }
        // Only the current item's view is bound and shown, where the library lays out several
        // visible rows (five by default) around the current one.
        View view = viewAdapter.getItem(currentItem, clearCaches ? null : itemView, this);
        if (view != itemView) {
            removeAllViews();
            itemView = view;
            if (view != null) {
                addView(view);
            }
        }
        invalidate();
    }

    /** Turns the wheel by itemsToScroll items (negative: backwards) over time milliseconds. */
    public void scroll(int itemsToScroll, int time) {
        if (spin != null) {
            spin.removeAllListeners();
            spin.cancel();
        }
        startScrolling();
        // The wheel changes item in whole steps as the animated count advances, while the library
        // slides the items by pixels and settles on an item at the end.
        spin = ValueAnimator.ofInt(0, itemsToScroll);
        spin.setDuration(time);
        spin.setInterpolator(new DecelerateInterpolator());
        spin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int applied;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int target = (Integer) animation.getAnimatedValue();
                while (applied != target) {
                    int direction = target > applied ? 1 : -1;
                    applied += direction;
                    step(direction);
                }
            }
        });
        spin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                spin = null;
                finishScrolling();
            }
        });
        spin.start();
    }

    private void step(int direction) {
        setCurrentItem(currentItem + direction);
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isEnabled() && viewAdapter != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag turns one whole item per half view height without moving the item view,
                // unlike the library, which moves the rows with the finger.
                float itemStep = Math.max(1f, getHeight() / 2f);
                while (Math.abs(event.getY() - lastY) >= itemStep) {
                    boolean down = event.getY() > lastY;
                    startScrolling();
                    step(down ? -1 : 1);
                    lastY += down ? itemStep : -itemStep;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Releasing a drag stops at the current item at once, with no fling as in the
                // library.
                if (scrolling && spin == null) {
                    finishScrolling();
                } else if (!scrolling) {
                    for (OnWheelClickedListener listener : new ArrayList<>(clickingListeners)) {
                        listener.onItemClicked(this, currentItem);
                    }
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (spin == null) {
                    finishScrolling();
                }
                return true;
            default:
                return true;
        }
    }
}
