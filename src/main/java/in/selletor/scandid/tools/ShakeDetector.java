/*
 * Turns raw accelerometer readings into shake callbacks. Each event's three axes are divided by
 * Earth's gravity and combined into one magnitude. A reading above the threshold calls the
 * listener, but only if no shake was reported in the last 500 ms. The time of the last reported
 * shake is the only state kept.
 */
package in.selletor.scandid.tools;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer listener that reports a shake: an acceleration of more than 2.7 g, at most once
 * every half second.
 */
public class ShakeDetector implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();
    }

    /**
     * In units of g; for example, axes of 20, 15 and 10 m/s² give about 2.74 g, which counts as a
     * shake.
     */
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
    private static final int SHAKE_SLOP_TIME_MS = 500;

    private final OnShakeListener mListener;
    /**
     * Starts at 0, so the first strong reading is always reported.
     */
    private long mShakeTimestamp;

    public ShakeDetector(OnShakeListener listener) {
        mListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Needs all three axes; a null listener makes the detector ignore events.
        if (mListener == null || event.values == null || event.values.length < 3) {
            return;
        }
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // Near 1 when the phone lies still, whatever its orientation.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            long now = System.currentTimeMillis();
            // Readings inside the window are dropped without moving the timestamp, so the window
            // runs from the last reported shake.
            if (mShakeTimestamp + SHAKE_SLOP_TIME_MS > now) {
                return;
            }
            mShakeTimestamp = now;
            mListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
