/*
 * Adds an optional fade-in to ExpandableListView children. The view keeps its adapter only when it
 * is an AnimatedExpandableListAdapter. expandGroupWithAnimation then marks a group in that
 * adapter's animatedGroup field before expanding. getChildView fades each child of the marked
 * group as the list requests it, and clears the mark once the last child is built.
 */
package in.selletor.scandid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups can open with their children fading in. Its adapter must be
 * an AnimatedExpandableListAdapter, which supplies the children through getRealChildView and
 * getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * Length of each child's alpha fade, in milliseconds.
     */
    private static final int ANIMATION_DURATION_MS = 300;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter type leaves this null, so the animated methods below skip the mark and
        // just expand or collapse.
        this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
    }

    /**
     * Expands the group; its children fade in as they are first drawn.
     */
    public boolean expandGroupWithAnimation(int groupPosition) {
        if (adapter != null) {
            // Set before expandGroup because expanding makes the list request child views, and
            // getChildView reads the mark at that moment.
            adapter.animatedGroup = groupPosition;
        }
        return expandGroup(groupPosition);
    }

    public boolean collapseGroupWithAnimation(int groupPosition) {
        // Cleared only when the mark belongs to this group, so collapsing another group leaves a
        // pending fade in place.
        if (adapter != null && adapter.animatedGroup == groupPosition) {
            adapter.animatedGroup = -1;
        }
        return collapseGroup(groupPosition);
    }

    /**
     * Adapter for AnimatedExpandableListView: implement getRealChildView and getRealChildrenCount
     * instead of getChildView and getChildrenCount.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /**
         * Position of the group whose children fade in; -1 means none.
         */
        private int animatedGroup = -1;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View child = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            // With group 2 marked and three children, children 0, 1 and 2 each get a new
            // animation. The call with isLastChild true resets the mark, so later rebinds draw
            // without fading.
            if (groupPosition == animatedGroup && child != null) {
                Animation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(ANIMATION_DURATION_MS);
                child.startAnimation(fadeIn);
                if (isLastChild) {
                    animatedGroup = -1;
                }
            }
            return child;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
