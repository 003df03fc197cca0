/*
 * Wraps a ColorsShape in a ShapeDrawable that paints the given colors as equal segments of one
 * horizontal line, and returns null for a null or empty color array.
 */
package in.selletor.scandid.smoothprogressbar;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

public final class SmoothProgressBarUtils {

    private SmoothProgressBarUtils() {
    }

    /** Generate a Drawable composed of colors **/
    public static Drawable generateDrawableWithColors(int[] colors, float strokeWidth) {
        if (colors == null || colors.length == 0)
            return null;

        ColorsShape colorsShape = new ColorsShape(strokeWidth, colors);

        return new ShapeDrawable(colorsShape);
    }
}
