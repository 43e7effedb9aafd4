/*
 * Damped oscillation that overshoots and settles on 1, giving a wobble.
 */
package ru.allazo.uikit;

import android.view.animation.Interpolator;

public class PresentBlinkInterpolator implements Interpolator {
    private final double decay;
    private final double frequency;

    public PresentBlinkInterpolator() {
        decay = 0.2;
        frequency = 20;
    }

    @Override
    public float getInterpolation(float t) {

        // This is 1 − e^(−t/0.2)·cos(20t). At t=0 it gives 0, and at t=1 it gives about 0.997.
        float result = (float) (-1 * Math.pow(Math.E, -t / decay) *
                Math.cos(frequency * t) + 1);
        return result;
    }
}
