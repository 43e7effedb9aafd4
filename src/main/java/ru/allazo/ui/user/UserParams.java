/*
 * Enums that label user-list screens, request flags, login methods, invite targets and settings
 * groups; UserCurrentSessionData matches Type values to decide which cached user filter to
 * replace.
 */
package ru.allazo.ui.user;

public class UserParams {

    public static enum Type {
        AllUsers,
        MyFriends,
        UserFriends,
        PlaceUsers,
    }

    public static enum Flags {
        Search,
        Set,
        Reset,
        Full
    }

    public static enum LoginType {
        Phone,
        Email,
        Google,
        Vk,
        Facebook;
    }

    public static enum Invite {
        GAME,
        GROUP,
        CHAT;
    }

    public static enum SettingType {  Notify, Privacy }
}
