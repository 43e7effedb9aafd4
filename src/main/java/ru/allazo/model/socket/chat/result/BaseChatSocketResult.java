/*
 * A read-only chat result base: chat_id has a getter but no setter.
 */
package ru.allazo.model.socket.chat.result;

import ru.allazo.model.socket.BaseSocketResult;

/**
 * The result of a call about one chat: carries its chat_id.
 */
public class BaseChatSocketResult extends BaseSocketResult {
    private int chat_id;

    public int getChat_id() {
        return chat_id;
    }
}
