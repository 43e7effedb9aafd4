/*
 * Carries only a list of chat members plus the inherited code, fixed at construction.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.UserShort;

public class GetChatMembersFromDbOrServerEvent extends BaseDbEvent {
    private List<UserShort> members;

    public GetChatMembersFromDbOrServerEvent(List<UserShort> members) {
        this.members = members;
    }

    public List<UserShort> getMembers() {
        return members;
    }
}
