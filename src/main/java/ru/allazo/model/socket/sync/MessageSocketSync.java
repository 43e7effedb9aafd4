package ru.allazo.model.socket.sync;

import java.util.List;

import ru.allazo.model.socket.BaseSocketMessage;

/*
"action": "sync",
"sync_data": [
{
    "id": 31,
    "model": "place",
    "actions": {
        "update": [24343, 21743],
        "add": [24342],
        "delete": [24341]
    }
},
{
    "id": 77,
    "model": "user",
    "actions": {
        "update": [234, 232],
        "add": [231],
        "delete": [223]
    }
}
]
*/


public class MessageSocketSync extends BaseSocketMessage {

    /**
     * Each entry's id, e.g. 31, is what MessageSocketSyncResult sends back as sync_data_id. Null
     * when the payload has no sync_data.
     */
    private List<SyncData> sync_data;

    public List<SyncData> getSync_data() {
        return sync_data;
    }
}
