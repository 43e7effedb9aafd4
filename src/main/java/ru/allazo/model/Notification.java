/*
 * A notification record read mostly as-is. read is the only field with a setter, so marking a
 * notification read locally changes just that flag.
 */
package ru.allazo.model;

/**
 * A notification of the current user: its type (a Type name), text, the object it is about
 * (target_id) and extra data.
 */
public class Notification extends BaseModelObject {
    private String type;
    private String message;
    private int target_id;
    private long created_at;
    private boolean read;
    private PushMessageData data;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public int getTarget_id() {
        return target_id;
    }

    public long getCreated_at() {
        return created_at;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public PushMessageData getData() {
        return data;
    }

    /**
     * Names follow an object-then-event pattern (GAME_, GROUP_, FRIEND_, PLACE_, USER_).
     * Type.valueOf on a type string not listed here throws IllegalArgumentException, so each new
     * server type needs a constant here before it can be mapped that way.
     */
    public enum Type {
        GAME_START,
        GAME_INVITE,
        GAME_CANCEL,
        GAME_REQUEST,
        GAME_REQUEST_REJECTED,
        GAME_CONFIRM,
        GAME_RESULT,
        GAME_RESTORE,
        GAME_UPDATE,
        GAME_UPDATE_DATE,
        GAME_UPDATE_PLACE,
        GAME_ROLE_CHANGE,
        GAME_BLOCK,
        GAME_UNBLOCK,
        GAME_SUGGEST,
        GAME_COMPLAINT_CONFIRM,
        GROUP_INVITE,
        GROUP_REQUEST,
        GROUP_REQUEST_REJECTED,
        GROUP_CONFIRM,
        GROUP_ROLE_CHANGE,
        GROUP_EXPENSE_ALLOCATION,
        GROUP_MEMBER_PAYMENT,
        GROUP_MEMBER_BALANCE_FILL,
        FRIEND_REQUEST,
        FRIEND_ACCEPT,
        PLACE_REQUEST_CONFIRM,
        PLACE_REQUEST_REJECTED,
        PLACE_COMPLAINT_CONFIRM,
        USER_COMPLAINT_CONFIRM,
        USER_UNBLOCK
    }
}
