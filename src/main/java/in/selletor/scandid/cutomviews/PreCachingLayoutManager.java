package in.selletor.scandid.cutomviews;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager that lays out rows beyond the visible area, so rows just off
 * screen are ready before they scroll in. Without a set amount it uses one screen height.
 */
public class PreCachingLayoutManager extends LinearLayoutManager {

    private final Context context;
    private int extraLayoutSpace = -1;

    public PreCachingLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Extra space to lay out, in pixels.
     */
    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        if (extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
