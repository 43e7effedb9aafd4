package ru.allazo.model.socket.chat.result;

import ru.allazo.model.ChatMessage;

/**

 "result": {
 "chat_message": {
 "chat_message_id": 4173,
 "chat_message_local_id": null,
 "chat_thread_id": 3,
 "chat_user_id_from": 3,
 "last_updated_at": 1481553361,
 "sent_at": 1481553361,
 "content": "3447",
 "attachment": null
 }
 }
 */

public class ChatPostMessageSocketResult extends BaseChatSocketResult {

    public Result result;

    public class Result {
        /**
         * The stored message as returned, e.g. chat_message_id 4173; chat_message_local_id can be
         * null.
         */
        public ChatMessage chat_message;
    }
}
