/*
 * Holds six per-user counts, each with a plain getter and setter; this class does not read or
 * write a database row.
 */
package ru.allazo.model;

public class Counter extends BaseModelObject {
    private int games, groups, friends, unread_chat_count, notification_count, friend_request_count;

    public int getUnread_chat_count() {
        return unread_chat_count;
    }

    public void setUnread_chat_count(int unread_chat_count) {
        this.unread_chat_count = unread_chat_count;
    }

    public int getNotification_count() {
        return notification_count;
    }

    public void setNotification_count(int notification_count) {
        this.notification_count = notification_count;
    }

    public int getFriends() {
        return friends;
    }

    public void setFriends(int friends) {
        this.friends = friends;
    }

    public int getGroups() {
        return groups;
    }

    public void setGroups(int groups) {
        this.groups = groups;
    }

    public int getGames() {
        return games;
    }

    public void setGames(int games) {
        this.games = games;
    }

    public int getFriend_request_count() {
        return friend_request_count;
    }

    public void setFriend_request_count(int friend_request_count) {
        this.friend_request_count = friend_request_count;
    }

    /**
     * Each Type value's string equals the name of one count field, e.g. UNREAD_CHAT_COUNT gives
     * unread_chat_count. No code in this class matches the strings to the fields, so any link
     * between them lives in the code that reads them.
     */
    public enum Type {
        GAMES("games"),
        GROUPS("groups"),
        FRIENDS("friends"),
        UNREAD_CHAT_COUNT("unread_chat_count"),
        NOTIFICATION_COUNT("notification_count"),
        FRIEND_REQUEST_COUNT("friend_request_count");

        String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
