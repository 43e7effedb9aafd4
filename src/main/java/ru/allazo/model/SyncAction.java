package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The entity is used for synchronization.
 */

public class SyncAction extends BaseModelObject {
    private String model;
    private int objectId;
    private String type;
    private boolean executing;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isExecuting() {
        return executing;
    }

    public void setExecuting(boolean executing) {
        this.executing = executing;
    }

    public SyncAction() {
    }

    public SyncAction(String model, int objectId, String type, boolean executing) {
        this.model = model;
        this.objectId = objectId;
        this.type = type;
        this.executing = executing;
    }

    /**
     * The row id is neither written here nor read in getFromCursor, so an action read back has no
     * id set. executing is stored as the string "true" or "false".
     */
    public ContentValues getContentValues () {
        ContentValues cv = new ContentValues();
        cv.put("model", model);
        cv.put("object_id", objectId);
        cv.put("type", type);
        cv.put("executing", String.valueOf(executing));

        return cv;
    }

    public static SyncAction getFromCursor(Cursor cursor) {
        SyncAction syncAction = new SyncAction();
        syncAction.model = cursor.getString(cursor.getColumnIndex("model"));
        syncAction.objectId = cursor.getInt(cursor.getColumnIndex("object_id"));
        syncAction.type = cursor.getString(cursor.getColumnIndex("type"));
        // Boolean.valueOf gives true only for "true" in any letter case; null or other text reads
        // as false.
        syncAction.executing = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("executing")));
        return syncAction;
    }

    /**
     * Use these models as a constant for specifying action type.
     * To get the value use the {@link #getValue() getValue() } method.
     */
    public enum Type {
        /**
         * Inside SyncAction, Type means this nested enum. The top-level ru.allazo.model.Type
         * in the same package needs its full name here.
         */
        INSERT_UPDATE("insert_update"),
        DELETE("delete");

        String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }
}
