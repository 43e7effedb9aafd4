/*
 * Adds chat_id to a socket call; it stays 0 until setChat_id is called.
 */
package ru.allazo.model.socket.chat.call;

import ru.allazo.model.socket.BaseSocketCall;

/**
 * A call about one chat: adds its chat_id.
 */
public class BaseChatSocketCall extends BaseSocketCall {
    private int chat_id;

    public int getChat_id() {
        return chat_id;
    }

    public void setChat_id(int chat_id) {
        this.chat_id = chat_id;
    }
}
