/*
 * A named counter with a numeric value, plus the known counter kinds in Type, where each constant
 * keeps its lowercase wire name for getValue.
 */
package ru.allazo.model.socket.counter;

public class Counter {
    private String name;
    private double value;

    public Counter() {
    }

    /**
     * The int argument widens into the double field, so a counter built with 5 reports getValue()
     * as 5.0.
     */
    public Counter(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    public enum Type {
        BALANCE("balance"),
        UNREAD_NOTIFICATION("unread_notifications"),
        FRIEND_REQUEST("friend_request");

        String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

}
