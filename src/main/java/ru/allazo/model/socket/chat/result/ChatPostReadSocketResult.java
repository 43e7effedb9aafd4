/*
 * Reply to posting a read mark: the from value, last message id and last update timestamp.
 */
package ru.allazo.model.socket.chat.result;

public class ChatPostReadSocketResult extends BaseChatSocketResult {

    public Result result;

    public class Result {
        public int from;
        public int last_message_id;
        public long last_updated_at;
    }

}
