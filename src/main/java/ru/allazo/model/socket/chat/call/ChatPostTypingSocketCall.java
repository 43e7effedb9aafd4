/*
 * Builds a POST with the call action and typing type for one chat, identified by uid and chat id,
 * and it carries no params.
 */
package ru.allazo.model.socket.chat.call;

import ru.allazo.model.socket.BaseSocketMessage;

public class ChatPostTypingSocketCall extends BaseChatSocketCall {

    public ChatPostTypingSocketCall(long uid, int chatId) {
        setAction(BaseSocketMessage.Action.CALL.getValue());
        setType(BaseSocketMessage.Type.TYPING.getValue());
        setMethod(BaseSocketMessage.Method.POST.getValue());
        setUid(uid);
        setChat_id(chatId);
    }
}
