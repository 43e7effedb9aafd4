package ru.allazo.model.socket.chat.result;

import java.util.List;

import ru.allazo.model.ChatMessage;
import ru.allazo.model.ChatMessageAction;
import ru.allazo.model.socket.BaseSocketResult;

/**
 "result": {
 "last_updated_at": 1481193855,
 "has_more": false,
 "actions": [
 {
 "chat_message_id": 1,
 "chat_user_id": 3,
 "type": "read"
 }
 ],
 "chat_messages": [
 {
 "chat_message_id": 1,
 "content": "привет",
 "chat_user_id_from": 2,
 "sent_at": 1481193492,
 "attachment": null,
 "user_photo_url_96x96": null
 }
 ]
 }
 */

public class ChatGetMessageSocketResult extends BaseSocketResult {

    public Result result;

    public class Result {
        public long last_updated_at;
        /**
         * When true, more messages exist beyond this batch; false in the sample.
         */
        public boolean has_more;
        /**
         * Actions refer to messages by chat_message_id and arrive apart from chat_messages.
         */
        public List<ChatMessageAction> actions;
        public List<ChatMessage> chat_messages;
    }
}
