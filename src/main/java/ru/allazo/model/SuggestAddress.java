/*
 * A picked address that round-trips through a local table. getContentValues writes the three
 * texts, and getFromCursor reads them back together with the row id.
 */
package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * An address the user picked from the address suggestions, kept to be suggested again. placeId
 * is the geo service's id of the address, not a place of this app.
 */
public class SuggestAddress extends BaseModelObject {
    private String primaryText;
    private String secondaryText;
    private String placeId;

    public SuggestAddress(String primaryText, String secondaryText, String placeId) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.placeId = placeId;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public String getPlaceId() {
        return placeId;
    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();

        // No id is written here, so an address saved this way gets its id only when it is read
        // back from the _id column.
        cv.put("primary_text", primaryText);
        cv.put("secondary_text", secondaryText);
        cv.put("place_id", placeId);

        return cv;
    }

    public static SuggestAddress getFromCursor(Cursor cursor) {
        SuggestAddress address = new SuggestAddress(cursor.getString(cursor.getColumnIndex("primary_text")),
                cursor.getString(cursor.getColumnIndex("secondary_text")),
                cursor.getString(cursor.getColumnIndex("place_id")));
        // the row id: the daily clean-up keeps the newest rows by it
        address.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        return address;
    }
}
