/*
 * An expandable list that cannot be scrolled by dragging: move events are consumed, and a touch
 * only reaches the list when the finger lifts over the row it went down on.
 */
package in.selletor.scandid.cutomviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

public class ScrollDisabledListView extends ExpandableListView
    {

    private int mPosition;

    public ScrollDisabledListView(Context context)
	{
	super(context);
	}

    public ScrollDisabledListView(Context context, AttributeSet attrs)
	{
	super(context, attrs);
	}

    public ScrollDisabledListView(Context context, AttributeSet attrs,
	    int defStyle)
	{
	super(context, attrs, defStyle);
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
	{
	final int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;

	if (action == MotionEvent.ACTION_DOWN)
	    {
	    // Remember the row under the finger so the up event can be compared with it; over empty
	    // space pointToPosition gives INVALID_POSITION.
	    mPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
	    return super.dispatchTouchEvent(ev);
	    }
	else if (action == MotionEvent.ACTION_MOVE)
	    {
	    // swallow move events so the list cannot scroll
	    return true;
	    }
	else if (action == MotionEvent.ACTION_UP)
	    {
	    // The finger was lifted over a different row, so the press highlight is cleared and the
	    // event is consumed, which stops any click.
	    if (pointToPosition((int) ev.getX(), (int) ev.getY()) != mPosition)
		{
		setPressed(false);
		invalidate();
		return true;
		}
	    return super.dispatchTouchEvent(ev);
	    }
	return super.dispatchTouchEvent(ev);

	}
    }
