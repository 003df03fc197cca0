/*
 * Supplies a base for animated loading indicators drawn into a Drawable. Subclasses build their
 * ValueAnimators in createAnimators, registering each animator's update listener in
 * updateListeners, and paint in drawIndicator using the shared paint and the stored bounds. start
 * creates the animators once, attaches the listeners and starts them. stop removes the listeners
 * and ends the animators, so a later start re-attaches them from the map.
 */
package loading.indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class IndicatorDrawable extends Drawable implements Animatable {

    /**
     * Shared empty Rect used as bounds until onBoundsChange supplies real ones.
     */
    public static final Rect EMPTY_BOUNDS = new Rect();
    public HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> updateListeners = new HashMap<>();
    public boolean started;
    public int alpha = 255;
    public Paint paint;
    public Rect bounds = EMPTY_BOUNDS;
    public ArrayList<ValueAnimator> animators;

    public IndicatorDrawable() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Copying keeps later changes to the caller's Rect from moving the indicator.
        this.bounds = new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        drawIndicator(canvas, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public boolean isRunning() {
        // Only the first animator decides the result; an empty or missing list gives false.
        if (animators == null) return false;
        for (ValueAnimator animator : animators) {
            return animator.isRunning();
        }
        return false;
    }

    @Override
    public void start() {
        if (!started) {
            // createAnimators runs only on the first start; later calls reuse the same list and
            // listener map.
            animators = createAnimators();
            started = true;
        }
        if (animators == null) return;
        // the first animator tells whether the animation is already running
        Iterator<ValueAnimator> iterator = animators.iterator();
        if (iterator.hasNext() && iterator.next().isStarted()) {
            return;
        }
        for (int i = 0; i < animators.size(); i++) {
            ValueAnimator animator = animators.get(i);
            // Re-adding is needed because stop strips every update listener; without it a
            // restarted indicator would stop redrawing.
            ValueAnimator.AnimatorUpdateListener updateListener = updateListeners.get(animator);
            if (updateListener != null) {
                animator.addUpdateListener(updateListener);
            }
            animator.start();
        }
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (animators == null) return;
        for (ValueAnimator animator : animators) {
            if (animator != null && animator.isStarted()) {
                // Listeners are removed before end(), so the jump to the final value does not
                // reach subclass state or trigger a redraw.
                animator.removeAllUpdateListeners();
                animator.end();
            }
        }
    }

    public abstract void drawIndicator(Canvas canvas, Paint paint);

    public abstract ArrayList<ValueAnimator> createAnimators();
}
