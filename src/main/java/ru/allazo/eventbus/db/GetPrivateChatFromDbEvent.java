/*
 * Wraps a single chat plus the inherited code, fixed at construction.
 */
package ru.allazo.eventbus.db;

import ru.allazo.model.Chat;

public class GetPrivateChatFromDbEvent extends BaseDbEvent {

    private Chat chat;

    public GetPrivateChatFromDbEvent(Chat chat) {
        this.chat = chat;
    }

    public Chat getChat() {
        return chat;
    }
}
