/*
 * Carries one int count, set in the constructor and returned unchanged by getTotalCount.
 */
package ru.allazo.eventbus;

public class ChangeTotalCountEvent {

    private int totalCount;

    public ChangeTotalCountEvent(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
