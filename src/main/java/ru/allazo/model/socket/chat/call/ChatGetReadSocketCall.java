/*
 * Builds a GET request with the call action and read type for one chat, identified by uid and chat
 * id, and it carries no params.
 */
package ru.allazo.model.socket.chat.call;

import ru.allazo.model.socket.BaseSocketMessage;

public class ChatGetReadSocketCall extends BaseChatSocketCall {

    public ChatGetReadSocketCall(long uid, int chatId) {
        setAction(BaseSocketMessage.Action.CALL.getValue());
        setType(BaseSocketMessage.Type.READ.getValue());
        setMethod(BaseSocketMessage.Method.GET.getValue());
        setUid(uid);
        setChat_id(chatId);
    }
}
