/*
 * Holds a place type code and its name and maps both to and from the DB columns type and
 * type_name.
 */
package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * This class contains type of the place.
 */

public class PlaceType extends BaseModelObject {

    private String type;
    private String type_name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    /**
     * No id column is written, and getFromCursor never sets the id, so a PlaceType read back from
     * the DB keeps only its type and type_name.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();

        cv.put("type", type);
        cv.put("type_name", type_name);

        return cv;
    }

    /**
     * Gets PlaceType object from DB and wraps in this model class
     */
    public static PlaceType getFromCursor(Cursor cursor) {
        PlaceType placeType = new PlaceType();
        placeType.type = cursor.getString(cursor.getColumnIndex("type"));
        placeType.type_name = cursor.getString(cursor.getColumnIndex("type_name"));

        return placeType;
    }
}
