/*
 * Holds an activity group's id, type and name and copies them to and from a SQLite row under the
 * columns activity_group_id, type and name, so a row written by getContentValues reads back
 * unchanged through getFromCursor.
 */
package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

public class ActivityGroup extends BaseModelObject {

    public enum Type{SPORT_COMMAND, SPORT_NOT_COMMAND, NOT_SPORT}

    /**
     * Kept as a raw String; nothing in this class converts it to or from the Type enum.
     */
    private String type;
    private String name;

    public ActivityGroup(int id, String type, String name) {
        super(id);
        this.type = type;
        this.name = name;
    }

    public ActivityGroup() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put("activity_group_id", getId());
        values.put("type", type);
        values.put("name", name);

        return values;
    }

    public static ActivityGroup getFromCursor(Cursor cursor) {
        ActivityGroup activityGroup = new ActivityGroup();

        activityGroup.setId(cursor.getInt(cursor.getColumnIndex("activity_group_id")));
        activityGroup.setType(cursor.getString(cursor.getColumnIndex("type")));
        activityGroup.setName(cursor.getString(cursor.getColumnIndex("name")));

        return activityGroup;
    }

}
