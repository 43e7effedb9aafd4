/*
 * Builds a GET request with the call action and message type, carrying a uid and a last_updated_at
 * value in params. Unlike the other chat calls it extends BaseSocketCall directly, so it sets no
 * chat id.
 */
package ru.allazo.model.socket.chat.call;

import ru.allazo.model.socket.BaseSocketCall;
import ru.allazo.model.socket.BaseSocketMessage;

public class ChatGetMessageSocketCall extends BaseSocketCall {


    public Params params;


    public ChatGetMessageSocketCall(long uid, long lastUpdatedAt) {
        setAction(BaseSocketMessage.Action.CALL.getValue());
        setType(BaseSocketMessage.Type.MESSAGE.getValue());
        setMethod(BaseSocketMessage.Method.GET.getValue());
        setUid(uid);
        params = new Params(lastUpdatedAt);
    }


    public class Params {

        public long last_updated_at;

        public Params(long last_updated_at) {
            this.last_updated_at = last_updated_at;
        }
    }

}
