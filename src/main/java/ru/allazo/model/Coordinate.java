/*
 * A mutable pair of integer pixel positions; the setters do no checks, so negative or
 * out-of-picture values pass through.
 */
package ru.allazo.model;

/**
 * A point on the game scheme picture, in its pixels.
 */
public class Coordinate {
    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
