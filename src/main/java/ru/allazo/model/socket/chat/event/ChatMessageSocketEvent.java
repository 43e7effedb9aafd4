package ru.allazo.model.socket.chat.event;

import ru.allazo.model.ChatMessage;

/**
 "data": {
 "chat_message": {
 "chat_message_id": 3934,
 "chat_message_local_id": null,
 "chat_thread_id": 3,
 "chat_user_id_from": 3,
 "last_updated_at": 1481201975,
 "sent_at": 1481201974,
 "content": "asdasd",
 "attachment": null
 }
 }
 */

public class ChatMessageSocketEvent extends BaseChatSocketEvent {

    public Data data;

    public class Data {
        /**
         * A single pushed message; chat_message_local_id and attachment may arrive null, as in the
         * sample.
         */
        public ChatMessage chat_message;
    }
}
