/*
 * Wraps one ChatMessage as a BaseSocketJobSuccessEvent. The field is public and non-final, so
 * getChatMessage returns whatever was last assigned to it.
 */
package ru.allazo.eventbus;

import ru.allazo.model.ChatMessage;

public class ChatMessageEvent extends BaseSocketJobSuccessEvent {

    public ChatMessage chatMessage;

    public ChatMessageEvent(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }
}
