/*
 * A place format stored locally as its id and name. getContentValues and getFromCursor share the
 * columns place_format_id and name, so a row written by one is read back by the other.
 */
package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The format of a place (indoor, outdoor, ...).
 */
public class PlaceFormat extends BaseModelObject {
    private String name;

    public String getName() {
        return name;
    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();

        cv.put("place_format_id", getId());
        cv.put("name", name);

        return cv;
    }

    public static PlaceFormat getFromCursor(Cursor cursor) {
        PlaceFormat format = new PlaceFormat();
        format.setId(cursor.getInt(cursor.getColumnIndex("place_format_id")));
        format.name = cursor.getString(cursor.getColumnIndex("name"));

        return format;
    }
}
