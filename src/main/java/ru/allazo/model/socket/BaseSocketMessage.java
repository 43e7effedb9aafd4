/*
 * Defines the fields shared by all socket messages and the enums that map them to wire values.
 * Each enum's getValue, not its name, is what belongs in these fields.
 */
package ru.allazo.model.socket;

/**
 * Envelope of every WebSocket message: "action" (a number, read with getAsInt by
 * SocketBindingService) and "type". Calls add method and uid (BaseSocketCall), results add uid,
 * code and error (BaseSocketResult).
 */
public class BaseSocketMessage {
    /**
     * Stored as an int, so it takes Action.getValue(); for example, Action.RESULT gives 2.
     */
    private int action;
    /**
     * Holds the text form; for example, Type.COUNTERS gives "counters".
     */
    private String type;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Wire values of "action".
     */
    public enum Action {
        CALL(1),
        RESULT(2),
        EVENT(3),
        SYNC(4),
        SYNC_RESULT(5);

        int value;

        Action(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Wire values of "type".
     */
    public enum Type {
        MESSAGE("message"),
        READ("read"),
        TYPING("typing"),
        ACTION("action"),
        COUNTERS("counters");

        String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Wire values of "method".
     */
    public enum Method {
        /**
         * getValue is lowercase, for example GET gives "get", while name() is uppercase.
         */
        GET("get"),
        POST("post");

        String value;

        Method(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
