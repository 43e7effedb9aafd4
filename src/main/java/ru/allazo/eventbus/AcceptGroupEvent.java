/*
 * Wraps one GroupMember, stored in a final field when the object is constructed.
 */
package ru.allazo.eventbus;

import ru.allazo.model.GroupMember;

public class AcceptGroupEvent {
    private final GroupMember groupMember;

    public AcceptGroupEvent(GroupMember groupMember) {
        this.groupMember = groupMember;
    }
}
