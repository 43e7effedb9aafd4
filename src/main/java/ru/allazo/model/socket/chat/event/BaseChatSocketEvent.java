/*
 * A read-only chat event base: chat_id has a getter but no setter.
 */
package ru.allazo.model.socket.chat.event;

import ru.allazo.model.socket.BaseSocketMessage;

/**
 * A server event about one chat: carries its chat_id.
 */
public class BaseChatSocketEvent extends BaseSocketMessage {
    private int chat_id;

    public int getChat_id() {
        return chat_id;
    }
}
