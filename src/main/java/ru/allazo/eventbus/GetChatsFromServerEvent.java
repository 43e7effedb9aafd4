/*
 * Bundles a list of Chat objects with a list of UserShort objects. The constructor keeps both list
 * references as passed, so the getters return the caller's own lists.
 */
package ru.allazo.eventbus;

import java.util.List;

import ru.allazo.model.Chat;
import ru.allazo.model.UserShort;

public class GetChatsFromServerEvent {

    private List<Chat> chats;
    private List<UserShort> userShorts;

    public GetChatsFromServerEvent(List<Chat> chats, List<UserShort> userShorts) {
        this.chats = chats;
        this.userShorts = userShorts;
    }

    public List<Chat> getChats() {
        return chats;
    }

    public List<UserShort> getUserShorts() {
        return userShorts;
    }

}
