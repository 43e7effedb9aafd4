/*
 * Lets a fragment be handed an updated Group.
 */
package ru.allazo.ui.group.fragments;

import ru.allazo.model.Group;

public interface UpdatableGroupFragment {
    void updateGroup(Group group);
}
