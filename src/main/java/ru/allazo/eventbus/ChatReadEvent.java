/*
 * A carrier posted on the event bus with three ids: the chat, the user who read it, and the last
 * message that user read. The constructor sets them, and nothing changes them afterwards.
 */
package ru.allazo.eventbus;

/**
 * A user of the chat has read its messages up to messageId (socket event).
 */
public class ChatReadEvent extends BaseSocketJobSuccessEvent {
    private int chatId;
    private int userId;
    private int messageId;

    public ChatReadEvent(int chatId, int userId, int messageId) {
        this.chatId = chatId;
        this.userId = userId;
        this.messageId = messageId;
    }

    public int getChatId() {
        return chatId;
    }

    public int getUserId() {
        return userId;
    }

    public int getMessageId() {
        return messageId;
    }
}
