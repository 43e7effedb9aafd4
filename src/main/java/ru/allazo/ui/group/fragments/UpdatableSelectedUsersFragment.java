/*
 * Lets a fragment receive the current list of selected users.
 */
package ru.allazo.ui.group.fragments;

import java.util.List;

import ru.allazo.model.UserShort;

public interface UpdatableSelectedUsersFragment {
    void setSelectedUsers(List<UserShort> selectedUsers);
}
