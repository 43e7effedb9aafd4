/*
 * Carries one int position. The field is package-private, so classes in this package can also read
 * it directly.
 */
package ru.allazo.eventbus;

public class DragPlayerToNotFullyShownGamePositionEvent {
    int position;

    public DragPlayerToNotFullyShownGamePositionEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
