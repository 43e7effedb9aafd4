/*
 * Holds one ChatMessage in a public, reassignable field, and is typed as a
 * BaseSocketJobSuccessEvent. getChatMessage reads that same field.
 */
package ru.allazo.eventbus;

import ru.allazo.model.ChatMessage;

public class ChatMessageResultEvent extends BaseSocketJobSuccessEvent {

    public ChatMessage chatMessage;

    public ChatMessageResultEvent(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }
}
