/*
 * Wraps a list of game roles plus the inherited code, fixed at construction.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.InfoRole;

public class GetGameRolesFromDbEvent extends BaseDbEvent {

    private List<InfoRole> roles;

    public GetGameRolesFromDbEvent(List<InfoRole> roles) {
        this.roles = roles;
    }

    public List<InfoRole> getRoles() {
        return roles;
    }
}
