/*
 * Wraps a list of activity groups, set once in the constructor and read back unchanged, plus the
 * inherited code.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.ActivityGroup;

public class GetActivityGroupsFromDbEvent extends BaseDbEvent {

    private List<ActivityGroup> activityGroups;

    public GetActivityGroupsFromDbEvent(List<ActivityGroup> activityGroups) {
        this.activityGroups = activityGroups;
    }

    public List<ActivityGroup> getActivityGroups() {
        return activityGroups;
    }
}
