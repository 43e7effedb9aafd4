/*
 * Id lists for one sync entry, grouped by kind of change: delete, add and update. The constructor
 * stores the given lists as they are, and each getter returns its stored list.
 */
package ru.allazo.model.socket.sync;

import java.util.List;

public class SyncActions {

    private List<Integer> delete;
    private List<Integer> add;
    private List<Integer> update;

    public SyncActions(List<Integer> delete, List<Integer> add, List<Integer> update) {
        this.delete = delete;
        this.add = add;
        this.update = update;
    }

    public List<Integer> getUpdate() {
        return update;
    }

    public List<Integer> getAdd() {
        return add;
    }

    public List<Integer> getDelete() {
        return delete;
    }
}
