/*
 * Builds a POST with the call action and read type for one chat, passing lastMessageId through
 * params as last_message_id.
 */
package ru.allazo.model.socket.chat.call;

import ru.allazo.model.socket.BaseSocketMessage;

public class ChatPostReadSocketCall extends BaseChatSocketCall {


    public Params params;


    public ChatPostReadSocketCall(long uid, int chatId, int lastMessageId) {
        setAction(BaseSocketMessage.Action.CALL.getValue());
        setType(BaseSocketMessage.Type.READ.getValue());
        setMethod(BaseSocketMessage.Method.POST.getValue());
        setUid(uid);
        setChat_id(chatId);
        params = new Params(lastMessageId);
    }


    /**
     * Params is an inner class, so each instance is tied to its enclosing call object.
     */
    public class Params {

        public int last_message_id;

        public Params(int last_message_id) {
            this.last_message_id = last_message_id;
        }
    }

}
