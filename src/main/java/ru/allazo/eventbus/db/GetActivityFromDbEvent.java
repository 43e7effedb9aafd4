/*
 * Carries a list of activities together with the filter string they match, plus the inherited
 * code. Both values are set once in the constructor and have no setters.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.Activity;

public class GetActivityFromDbEvent extends BaseDbEvent {

    private List<Activity> activities;

    private String filter;

    /**
     * Stores both references as passed, with no copying or null checks.
     */
    public GetActivityFromDbEvent(List<Activity> activities, String filter) {
        this.activities = activities;
        this.filter = filter;
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public String getFilter() {
        return filter;
    }
}
