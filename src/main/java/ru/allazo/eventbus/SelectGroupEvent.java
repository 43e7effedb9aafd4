/*
 * Carries one Group, assigned in the constructor and returned by getGroup.
 */
package ru.allazo.eventbus;

import ru.allazo.model.Group;

public class SelectGroupEvent {
    private Group group;

    public SelectGroupEvent(Group group) {
        this.group = group;
    }

    public Group getGroup() {
        return group;
    }
}
