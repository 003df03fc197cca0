// Stand-in for android-wheel (kankan.wheel, vendored as a jar and served by no registry). Part of a
// small working replacement: a WheelView showing its adapter's current item that turns by drag or by
// scroll(items, time).
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
