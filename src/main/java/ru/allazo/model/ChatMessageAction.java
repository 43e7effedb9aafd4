/*
 * A read-only record of one chat action: which chat and message it touches, when it happened and
 * what kind it is, with the new message content for updates.
 */
package ru.allazo.model;

/**
 * An action on a chat or one of its messages (a ChatMessage.Type value: clear, close, update,
 * delete, message update). chat_message is the changed message of a message update.
 */
public class ChatMessageAction extends BaseModelObject {
    private int chat_id;
    private int chat_message_id;
    /**
     * Plain text rather than the enum, so comparing it with a ChatMessage.Type goes by string and
     * must match exactly.
     */
    private String type;
    private long created_at;
    private ChatMessage chat_message;

    public int getChat_id() {
        return chat_id;
    }

    public int getChat_message_id() {
        return chat_message_id;
    }

    public String getType() {
        return type;
    }

    public long getCreated_at() {
        return created_at;
    }

    public ChatMessage getChat_message() {
        return chat_message;
    }
}
