/*
 * Stand-in for com.nvanbenschoten.motion.ParallaxImageView (motion library), which no registry
 * here serves. MainScreenFragment shows its background in it and calls registerSensorManager() in
 * onStart and unregisterSensorManager() in onStop. An ImageView that, while registered, listens to
 * the rotation-vector sensor (when the device has one) and shifts its image by up to
 * PARALLAX_SHIFT of its size as the device tilts; the image is drawn slightly enlarged so that the
 * shift never shows an edge.
 */
package com.nvanbenschoten.motion;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ParallaxImageView extends ImageView implements SensorEventListener {
    /**
     * Shift and tilt are fixed constants, while the library's view lets callers tune them through
     * setParallaxIntensity and setTiltSensitivity.
     */
    private static final float PARALLAX_SHIFT = 0.05f;
    /** Tilt, in radians, that moves the image by the whole shift. */
    private static final float MAX_TILT = 0.5f;

    private SensorManager sensorManager;
    private float[] baseOrientation;
    private float shiftX;
    private float shiftY;

    public ParallaxImageView(Context context) {
        this(context, null);
    }

    public ParallaxImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParallaxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setScaleType(ScaleType.MATRIX);
    }

    public void registerSensorManager() {
        if (sensorManager != null) {
            return;
        }
        SensorManager manager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager != null ? manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) : null;
        if (sensor != null) {
            sensorManager = manager;
            baseOrientation = null;
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregisterSensorManager() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        shiftX = 0;
        shiftY = 0;
        updateMatrix();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] rotation = new float[9];
        float[] orientation = new float[3];
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        if (baseOrientation == null) {
            baseOrientation = orientation;
        }
        // orientation[1] is pitch (tilt forward/back), orientation[2] roll (tilt sideways).
        shiftX = clamp((orientation[2] - baseOrientation[2]) / MAX_TILT);
        shiftY = clamp((orientation[1] - baseOrientation[1]) / MAX_TILT);
        updateMatrix();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        updateMatrix();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    private static float clamp(float value) {
        return Math.max(-1f, Math.min(1f, value));
    }

    /** Centre-crops the image at (1 + 2 * PARALLAX_SHIFT) of the view's size, then shifts it. */
    private void updateMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        float enlarged = 1f + 2f * PARALLAX_SHIFT;
        float scale = Math.max(viewWidth * enlarged / dw, viewHeight * enlarged / dh);
        float dx = (viewWidth - dw * scale) / 2f + shiftX * PARALLAX_SHIFT * viewWidth;
        float dy = (viewHeight - dh * scale) / 2f + shiftY * PARALLAX_SHIFT * viewHeight;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
