package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * This is a place flooring. A place has one or several place flooring values.
 */

public class PlaceFlooring extends BaseModelObject {
    private String name;
    private int activity_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    /**
     * Only id and name are stored. A flooring read back by getFromCursor therefore has activity_id
     * 0, whatever it held before saving.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();

        cv.put("place_flooring_id", getId());
        cv.put("name", name);

        return cv;
    }

    /**
     * Gets PlaceFlooring object from DB and wraps in this model class
     */
    public static PlaceFlooring getFromCursor(Cursor cursor) {
        PlaceFlooring flooring = new PlaceFlooring();
        flooring.setId(cursor.getInt(cursor.getColumnIndex("place_flooring_id")));
        flooring.name = cursor.getString(cursor.getColumnIndex("name"));

        return flooring;
    }
}
