/*
 * Pairs a chat with its member list, plus the inherited code; both are set once in the constructor
 * and have no setters.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.Chat;
import ru.allazo.model.UserShort;

public class GetChatFromDbOrServerEvent extends BaseDbEvent{

    private Chat chat;
    private List<UserShort> members;

    public GetChatFromDbOrServerEvent(Chat chat, List<UserShort> members) {
        this.chat = chat;
        this.members = members;
    }

    public Chat getChat() {
        return chat;
    }

    public List<UserShort> getMembers() {
        return members;
    }
}
