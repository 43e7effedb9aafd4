/*
 * A complaint cause that round-trips through a local table. getContentValues writes the id, type
 * and name under column names that getFromCursor reads back, so the two must change together.
 */
package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A complaint cause; type says what kind of object it is for (a Type name).
 */
public class ComplaintCause extends BaseModelObject {
    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();

        cv.put("complaint_cause_id", getId());
        cv.put("type", type);
        cv.put("name", name);

        return cv;
    }

    public static ComplaintCause getFromCursor(Cursor cursor) {
        ComplaintCause cause = new ComplaintCause();
        // getColumnIndex returns -1 for a column the cursor lacks, and the getter then fails, so
        // the query must select all three columns.
        cause.setId(cursor.getInt(cursor.getColumnIndex("complaint_cause_id")));
        cause.type = cursor.getString(cursor.getColumnIndex("type"));
        cause.name = cursor.getString(cursor.getColumnIndex("name"));

        return cause;
    }

    /**
     * What the complaint is about; the name is the type stored with each cause.
     */
    public enum Type {
        place,
        user,
        game
    }

    /**
     * The screen the complaint was started from.
     */
    public enum From {
        user
    }
}
