/*
 * Holds a sport level's name and icon string. getContentValues and getFromCursor copy the id, name
 * and icon to and from the DB columns sport_level_id, name and icon, so all three fields survive a
 * round trip.
 */
package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

public class SportLevel extends BaseModelObject {
    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Writes the same three columns that getFromCursor reads, with the id under sport_level_id.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();

        cv.put("sport_level_id", getId());
        cv.put("name", name);
        cv.put("icon", icon);

        return cv;
    }

    /**
     * Gets sportLevel object from DB and wraps in this model class
     * @return sportLevel object
     */
    public static SportLevel getFromCursor(Cursor cursor) {
        SportLevel sportLevel = new SportLevel();
        sportLevel.setId(cursor.getInt(cursor.getColumnIndex("sport_level_id")));
        sportLevel.name = cursor.getString(cursor.getColumnIndex("name"));
        sportLevel.icon = cursor.getString(cursor.getColumnIndex("icon"));

        return sportLevel;
    }
}
