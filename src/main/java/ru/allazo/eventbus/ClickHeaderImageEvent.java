/*
 * Carries the index of a header image. Either constructor may be used, depending on whether an
 * index is known.
 */
package ru.allazo.eventbus;

public class ClickHeaderImageEvent {

    private int imageIndex;

    /**
     * Leaves imageIndex at the int default of 0, so getImageIndex then returns 0.
     */
    public ClickHeaderImageEvent() {
    }

    public ClickHeaderImageEvent(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public int getImageIndex() {
        return imageIndex;
    }
}
