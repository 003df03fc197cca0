/*
 * Draws three dots in a row whose scales pulse from 1 to 0.3 and back, each dot offset in time so
 * the motion ripples from left to right.
 */
package loading.indicator.dots;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import loading.indicator.IndicatorDrawable;

import java.util.ArrayList;

public class BounceDotsDrawable extends IndicatorDrawable {

    public float[] scales = {1, 1, 1};

    @Override
    public void drawIndicator(Canvas canvas, Paint paint) {
        // The radius fits three diameters plus two 4px gaps. For 100x100 bounds, size is (100-8)/6
        // ≈ 15.33, and the centres fall at about 15.33, 50 and 84.67.
        float size = (Math.min(bounds.width(), bounds.height()) - 8f) / 6f;
        float x = bounds.width() / 2 - (size * 2 + 4);
        float y = bounds.height() / 2;
        for (int i = 0; i < 3; i++) {
            canvas.save();
            float translateX = x + size * 2 * i + 4 * i;
            canvas.translate(translateX, y);
            canvas.scale(scales[i], scales[i]);
            canvas.drawCircle(0, 0, size, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        int[] delays = new int[]{120, 240, 360};
        for (int i = 0; i < 3; i++) {
            final int index = i;
            // A repeat count of -1 is ValueAnimator.INFINITE, and the 120, 240 and 360 ms delays
            // stagger the three dots.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
            scaleAnim.setDuration(750);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Writes the dot's scale and invalidates, so drawIndicator paints the new
                    // frame.
                    scales[index] = (float) animation.getAnimatedValue();
                    invalidateSelf();
                }
            };
            updateListeners.put(scaleAnim, updateListener);
            animators.add(scaleAnim);
        }
        return animators;
    }
}
