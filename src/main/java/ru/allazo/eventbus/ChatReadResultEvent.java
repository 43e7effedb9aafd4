/*
 * A carrier of the chat id and the last message id of the current user's read mark. The
 * constructor sets both, and nothing changes them afterwards.
 */
package ru.allazo.eventbus;

/**
 * The server has marked the chat read by the current user up to lastMessageId.
 */
public class ChatReadResultEvent extends BaseSocketJobSuccessEvent {
    private int chatId;
    private int lastMessageId;

    public ChatReadResultEvent(int chatId, int lastMessageId) {
        this.chatId = chatId;
        this.lastMessageId = lastMessageId;
    }

    public int getChatId() {
        return chatId;
    }

    public int getLastMessageId() {
        return lastMessageId;
    }
}
