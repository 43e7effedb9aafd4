/*
 * Holds a friendship's state, two user ids (initiator_id and acceptor_id) and its update time,
 * each with a plain getter and setter.
 */
package ru.allazo.model;

public class Friend extends BaseModelObject {
    private String state;
    private int initiator_id, acceptor_id;
    private long updated_at;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getInitiator_id() {
        return initiator_id;
    }

    public void setInitiator_id(int initiator_id) {
        this.initiator_id = initiator_id;
    }

    public int getAcceptor_id() {
        return acceptor_id;
    }

    public void setAcceptor_id(int acceptor_id) {
        this.acceptor_id = acceptor_id;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * state is a plain String, and nothing in this class ties it to these constants.
     */
    public enum State {ACCEPTED, REQUEST}

}
