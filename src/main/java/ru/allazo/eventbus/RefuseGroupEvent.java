/*
 * Wraps one GroupMember set by the constructor and exposes it through getGroupMember.
 */
package ru.allazo.eventbus;

import ru.allazo.model.GroupMember;

public class RefuseGroupEvent {
    private GroupMember groupMember;

    public RefuseGroupEvent(GroupMember groupMember) {
        this.groupMember = groupMember;
    }

    public GroupMember getGroupMember() {
        return groupMember;
    }
}
