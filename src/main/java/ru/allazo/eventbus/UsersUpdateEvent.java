/*
 * Holds a list of UserShort objects. The constructor keeps the list reference as given, so
 * getUsers returns the caller's own list.
 */
package ru.allazo.eventbus;

import java.util.List;

import ru.allazo.model.UserShort;

public class UsersUpdateEvent {
    private List<UserShort> users;

    public UsersUpdateEvent(List<UserShort> users) {
        this.users = users;
    }

    public List<UserShort> getUsers() {
        return users;
    }
}
