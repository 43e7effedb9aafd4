/*
 * Carries either a list of chats with their members or a search query, never both through one
 * constructor, plus the inherited code.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.Chat;
import ru.allazo.model.UserShort;

public class GetChatsFromDbEvent extends BaseDbEvent {

    private List<Chat> chats;

    private List<UserShort> members;

    private String query;

    /**
     * Result form: query stays null.
     */
    public GetChatsFromDbEvent(List<Chat> chats, List<UserShort> members) {
        this.chats = chats;
        this.members = members;
    }

    /**
     * Query-only form: chats and members stay null.
     */
    public GetChatsFromDbEvent(String query) {
        this.query = query;
    }

    public List<Chat> getChats() {
        return chats;
    }

    public List<UserShort> getMembers() {
        return members;
    }

    public String getQuery() {
        return query;
    }

}
