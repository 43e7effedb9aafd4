/*
 * Typing event whose data carries a single from value.
 */
package ru.allazo.model.socket.chat.event;

public class ChatTypingSocketEvent extends BaseChatSocketEvent {

    public Data data;

    public class Data {
        public int from;
    }
}
