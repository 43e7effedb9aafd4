/*
 * Stand-in for ru.noties.scrollable.CanScrollVerticallyDelegate (scrollable 1.3.0, which no
 * registry here serves). ScrollableLayout asks it whether its scrolling content can still scroll
 * in a direction (negative: up, positive: down), as View.canScrollVertically answers.
 */
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {
    boolean canScrollVertically(int direction);
}
