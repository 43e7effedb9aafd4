/*
 * Bundles two lists, chat messages and chat message actions, into one object. It extends
 * BaseSocketJobSuccessEvent, so code that handles that base type can also receive it.
 */
package ru.allazo.eventbus;

import java.util.List;

import ru.allazo.model.ChatMessage;
import ru.allazo.model.ChatMessageAction;

public class ActualizationChatMessagesEvent extends BaseSocketJobSuccessEvent {

    private List<ChatMessageAction> chatMessageActions;
    private List<ChatMessage> chatMessages;


    /**
     * The argument order is messages first, then actions. Both list references are stored exactly
     * as passed, without copying or null checks.
     */
    public ActualizationChatMessagesEvent(List<ChatMessage> chatMessages, List<ChatMessageAction> chatMessageActions) {
        this.chatMessageActions = chatMessageActions;
        this.chatMessages = chatMessages;
    }

    public List<ChatMessageAction> getChatMessageActions() {
        return chatMessageActions;
    }

    public List<ChatMessage> getChatMessages() {
        return chatMessages;
    }
}
