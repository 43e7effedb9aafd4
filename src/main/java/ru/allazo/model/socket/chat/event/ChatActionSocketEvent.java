/*
 * Payload holder for a chat event whose data wraps one chat message action, such as a read mark.
 */
package ru.allazo.model.socket.chat.event;

import ru.allazo.model.ChatMessageAction;

/**
 "data": {
 "chat_message_action": {
 "chat_message_id": 4268,
 "type": "read"
 }
 }
 */

public class ChatActionSocketEvent {

    public Data data;

    public class Data {
        public ChatMessageAction chat_message_action;
    }

}
