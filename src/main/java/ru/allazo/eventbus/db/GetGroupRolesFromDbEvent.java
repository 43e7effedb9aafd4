/*
 * Wraps a list of group roles plus the inherited code, fixed at construction.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.InfoRole;

public class GetGroupRolesFromDbEvent extends BaseDbEvent {

    private List<InfoRole> groupRoles;

    public GetGroupRolesFromDbEvent(List<InfoRole> groupRoles) {
        this.groupRoles = groupRoles;
    }

    public List<InfoRole> getGroupRoles() {
        return groupRoles;
    }
}
