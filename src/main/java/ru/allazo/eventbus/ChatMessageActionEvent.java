/*
 * Carries one ChatMessageAction in a public, non-final field with no getter, under the
 * BaseSocketJobSuccessEvent supertype.
 */
package ru.allazo.eventbus;

import ru.allazo.model.ChatMessageAction;

public class ChatMessageActionEvent extends BaseSocketJobSuccessEvent {

    public ChatMessageAction chatMessageAction;

    public ChatMessageActionEvent(ChatMessageAction chatMessageAction) {
        this.chatMessageAction = chatMessageAction;
    }

}
