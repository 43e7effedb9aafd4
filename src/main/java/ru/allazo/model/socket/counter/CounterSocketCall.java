/*
 * Builds the socket request that asks for counters: the constructor fills action, type and method
 * from the shared message enums and sets the caller's uid.
 */
package ru.allazo.model.socket.counter;

import ru.allazo.model.socket.BaseSocketCall;
import ru.allazo.model.socket.BaseSocketMessage;

/**
 "action": "call",
 "type": "counters",
 "method" : "get",
 "uid": 21347598
 */

public class CounterSocketCall extends BaseSocketCall {

    public CounterSocketCall(long uid) {
        setAction(BaseSocketMessage.Action.CALL.getValue());
        setType(BaseSocketMessage.Type.COUNTERS.getValue());
        setMethod(BaseSocketMessage.Method.GET.getValue());
        setUid(uid);
    }

}
