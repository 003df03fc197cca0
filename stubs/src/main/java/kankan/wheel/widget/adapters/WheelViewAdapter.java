// Stand-in for android-wheel (kankan.wheel, vendored as a jar and served by no registry). Part of a
// small working replacement: a WheelView showing its adapter's current item that turns by drag or by
// scroll(items, time).
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    int getItemsCount();

    /** The view for item index; convertView is the view shown before, for reuse, or null. */
    View getItem(int index, View convertView, ViewGroup parent);
}
