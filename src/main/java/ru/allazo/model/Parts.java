/*
 * Holds a width, a height and four crop offsets as plain ints for a Photo. Nothing here checks
 * that the crop values fit inside the width and height. Like Photo, and unlike the other model
 * classes here, it does not extend BaseModelObject.
 */
package ru.allazo.model;

public class Parts  {
    private int crop_top;
    private int width;
    private int height;
    private int crop_bottom;
    private int crop_left;
    private int crop_right;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getCrop_top() {
        return crop_top;
    }

    public void setCrop_top(int crop_top) {
        this.crop_top = crop_top;
    }

    public int getCrop_bottom() {
        return crop_bottom;
    }

    public void setCrop_bottom(int crop_bottom) {
        this.crop_bottom = crop_bottom;
    }

    public int getCrop_left() {
        return crop_left;
    }

    public void setCrop_left(int crop_left) {
        this.crop_left = crop_left;
    }

    public int getCrop_right() {
        return crop_right;
    }

    public void setCrop_right(int crop_right) {
        this.crop_right = crop_right;
    }
}
