/*
 * Immutable pair of floats: both values are set once in the constructor and are only read
 * afterwards.
 */
package ru.allazo.ui.widget;

/**
 * A touch position in pixels.
 */
public class FloatPoint {

    private final float x;
    private final float y;

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
