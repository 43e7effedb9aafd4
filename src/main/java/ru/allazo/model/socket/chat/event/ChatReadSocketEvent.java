/*
 * Read event data: the last read message id, its update timestamp and the from value.
 */
package ru.allazo.model.socket.chat.event;

public class ChatReadSocketEvent extends BaseChatSocketEvent{

    public Data data;

    public class Data {
        public int last_message_id;
        public long last_updated_at;
        public int from;
    }

}
