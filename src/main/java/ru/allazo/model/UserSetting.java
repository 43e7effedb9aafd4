/*
 * Describes a tree of settings. A node lists its children in items, each again a UserSetting, and
 * a select lists its choices in options.
 */
package ru.allazo.model;

import java.util.List;

/**
 * One user setting as the server describes it: its key, how it is shown (a Type name), the
 * child settings of a node and the options of a select.
 */
public class UserSetting {
    private String key;
    private String name;
    private String description;
    private String type;
    /**
     * Recursive, so walking the settings means descending through items. The field is null unless
     * it was set, so a walk must check it.
     */
    private List<UserSetting> items;
    private List<UserSettingOption> options;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public List<UserSetting> getItems() {
        return items;
    }

    public List<UserSettingOption> getOptions() {
        return options;
    }

    public enum Type {
        node,
        checkbox,
        time_interval,
        select,
        sound_select,
        black_list
    }

    /**
     * Setting keys the app reads itself; the name is the key.
     */
    public enum Key {
        notify_chat,
        notify_mail,
        NOTIFY_PUSH_CHAT,
        NOTIFY_PUSH_GAME_SUGGEST,
        NOTIFY_CHAT_SOUND,
        NOTIFY_CHAT_ENABLE_SOUND,
        NOTIFY_CHAT_ENABLE_VIBRATION,
        NOTIFY_DO_NOT_DISTURB
    }
}
