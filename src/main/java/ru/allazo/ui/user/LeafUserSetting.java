/*
 * Lets a user setting be given the UserSettingNodeView that shows it.
 */
package ru.allazo.ui.user;

import ru.allazo.ui.user.views.UserSettingNodeView;

public interface LeafUserSetting {
    void setNodeView(UserSettingNodeView nodeView);
}
