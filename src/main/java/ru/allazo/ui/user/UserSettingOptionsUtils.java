/*
 * Returns an option's display name, or empty text when it has none.
 */
package ru.allazo.ui.user;

import ru.allazo.model.UserSettingOption;

public class UserSettingOptionsUtils {

    public static String getOptionName(UserSettingOption option) {
        return option.getName() != null ? option.getName() : "";
    }
}
