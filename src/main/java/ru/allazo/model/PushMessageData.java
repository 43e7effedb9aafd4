/*
 * Carries the data of one push notification: its type string, plus notification, expense and
 * organizer ids and a complaint name. Only notification_type is set by the constructor; the ids
 * stay 0 and the complaint name stays null until their setters are called. NotificationType lists
 * the known type strings.
 */
package ru.allazo.model;

public class PushMessageData {
    private int notification_id;
    private String notification_type;
    private int expense_id;
    private int organizer_id;
    private String complaint_name;

    public String getComplaint_name() {
        return complaint_name;
    }

    public void setComplaint_name(String complaint_name) {
        this.complaint_name = complaint_name;
    }

    public PushMessageData(String notification_type) {
        this.notification_type = notification_type;
    }


    public int getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(int notification_id) {
        this.notification_id = notification_id;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    public int getExpense_id() {
        return expense_id;
    }

    public void setExpense_id(int expense_id) {
        this.expense_id = expense_id;
    }

    public int getOrganizer_id() {
        return organizer_id;
    }

    public void setOrganizer_id(int organizer_id) {
        this.organizer_id = organizer_id;
    }

    /**
     * Each constant's value is the same text as its own name, so getValue() returns what name()
     * returns; it can be compared directly with notification_type.
     */
    public enum NotificationType {
        CHAT_MESSAGE("CHAT_MESSAGE"),
        PLACE_COMPLAINT_CONFIRM("PLACE_COMPLAINT_CONFIRM"),
        GAME_COMPLAINT_CONFIRM("GAME_COMPLAINT_CONFIRM"),
        USER_COMPLAINT_CONFIRM("USER_COMPLAINT_CONFIRM"),
        USER_UNBLOCK("USER_UNBLOCK"),
        GAME_START("GAME_START");

        String value;

        NotificationType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }
}
