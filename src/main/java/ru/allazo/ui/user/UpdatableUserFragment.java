/*
 * Implemented by fragments that can be handed an updated User to display.
 */
package ru.allazo.ui.user;

import ru.allazo.model.User;

public interface UpdatableUserFragment {
    void updateUser(User user);
}
