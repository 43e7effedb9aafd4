/*
 * Lets an activity be given a full Group object.
 */
package ru.allazo.ui.group.fragments;

import ru.allazo.model.Group;

public interface UpdatableGroupActivity {
    void setFullGroup(Group group);
}
