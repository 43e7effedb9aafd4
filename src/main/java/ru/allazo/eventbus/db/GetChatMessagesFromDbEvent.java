/*
 * Carries chat message data in several shapes, each chosen by its constructor, plus the inherited
 * code. Each constructor sets only its own fields and leaves the rest null, zero or false, so a
 * reader must know which constructor built the event before trusting a getter.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.ChatMessage;
import ru.allazo.model.UserShort;

public class GetChatMessagesFromDbEvent extends BaseDbEvent {

    private List<ChatMessage> messages;

    private List<ChatMessage> olderMessages;

    private String query;

    /**
     * Stays 0 unless the paging constructor set it.
     */
    private int pageSize;

    private List<UserShort> members;

    /**
     * Stays false unless the paging constructor set it.
     */
    private boolean hasMore;

    public GetChatMessagesFromDbEvent(List<ChatMessage> messages, List<UserShort> members) {
        this.messages = messages;
        this.members = members;
    }

    public GetChatMessagesFromDbEvent(List<ChatMessage> messages, List<ChatMessage> olderMessages, List<UserShort> members) {

        this.messages = messages;
        this.olderMessages = olderMessages;
        this.members = members;
    }

    /**
     * Paging form: olderMessages and query stay null.
     */
    public GetChatMessagesFromDbEvent(List<ChatMessage> messages, int pageSize, List<UserShort> members, boolean hasMore) {
        this.messages = messages;
        this.pageSize = pageSize;
        this.members = members;
        this.hasMore = hasMore;
    }

    /**
     * Query-only form: every list stays null, pageSize is 0 and hasMore is false.
     */
    public GetChatMessagesFromDbEvent(String query) {
        this.query = query;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public List<ChatMessage> getOlderMessages() {
        return olderMessages;
    }

    public String getQuery() {
        return query;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<UserShort> getMembers() {
        return members;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
