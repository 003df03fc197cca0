/*
 * Extends ScrollView so other objects can observe scrolling: each scroll change is turned into
 * horizontal and vertical deltas and passed to every registered Callbacks, in the order they were
 * added.
 */
package in.selletor.scandid.cutomviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;

public class ObservableScrollView extends ScrollView
    {

    private ArrayList<Callbacks> mCallbacks = new ArrayList<Callbacks>();

    public ObservableScrollView(Context context, AttributeSet attrs)
	{
	super(context, attrs);
	}

    public void addCallbacks(Callbacks listener)
	{
	if (!mCallbacks.contains(listener))
	    {
	    mCallbacks.add(listener);
	    }
	}

    /**
     * View declares this method protected, so overriding it as public lets code outside the view
     * read the scroll range.
     */
    @Override
    public int computeVerticalScrollRange()
	{
	return super.computeVerticalScrollRange();
	}

    	@Override
    public void onScrollChanged(int l, int t, int oldl, int oldt)
	{
	super.onScrollChanged(l, t, oldl, oldt);
	for (Callbacks c : mCallbacks)
	    {
	    c.onScrollChanged(l-oldl, t-oldt);
	    }
	}

    public static interface Callbacks
	{
	public void onScrollChanged(int dx, int dy);
	}

    }
