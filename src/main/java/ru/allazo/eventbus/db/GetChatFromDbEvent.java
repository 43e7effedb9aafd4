/*
 * Carries one chat and, optionally, its current messages, older messages and members, plus the
 * inherited code. The one-argument constructor leaves all three lists null, so a reader must
 * handle null when only the chat was supplied.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.Chat;
import ru.allazo.model.ChatMessage;
import ru.allazo.model.UserShort;

public class GetChatFromDbEvent extends BaseDbEvent {

    private Chat chat;


    private List<ChatMessage> messages;

    private List<ChatMessage> olderMessages;

    private List<UserShort> members;

    public GetChatFromDbEvent(Chat chat) {
        this.chat = chat;
    }

    public GetChatFromDbEvent(Chat chat, List<ChatMessage> messages, List<ChatMessage> olderMessages, List<UserShort> members) {
        // Delegates to the one-argument constructor so the chat is set before the three lists are
        // filled.
        this(chat);
        this.messages = messages;
        this.olderMessages = olderMessages;
        this.members = members;
    }

    public Chat getChat() {
        return chat;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public List<ChatMessage> getOlderMessages() {
        return olderMessages;
    }

    public List<UserShort> getMembers() {
        return members;
    }
}
