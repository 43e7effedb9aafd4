/*
 * Outgoing acknowledgement for one sync entry: the constructor sets the sync-result action and
 * wraps the given sync data id in params, giving the JSON shape shown above.
 */
package ru.allazo.model.socket.sync;

import ru.allazo.model.socket.BaseSocketMessage;

/**
 "action": "sync_result",
 "params": {
 "sync_data_id": 31
 }
 */
public class MessageSocketSyncResult extends BaseSocketMessage {

    public Params params;

    public MessageSocketSyncResult(int sync_data_id) {
        setAction(Action.SYNC_RESULT.getValue());
        params = new Params(sync_data_id);
    }

    public class Params {
        public Params(int sync_data_id) {
            this.sync_data_id = sync_data_id;
        }

        public int sync_data_id;
    }
}
