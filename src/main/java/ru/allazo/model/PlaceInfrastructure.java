/*
 * An infrastructure item cached in a local table. getContentValues writes the id, name, icon and
 * icon_class, and getFromCursor reads the same four columns back.
 */
package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * An infrastructure item of a place (changing room, shower, ...). activity_id is not stored in
 * the place_infrastructure table: it is filled from the activity link when read for one activity.
 */
public class PlaceInfrastructure extends BaseModelObject {
    private String name;
    private String icon;
    private String icon_class;
    /**
     * Neither database method touches this field, so it is 0 after getFromCursor until
     * setActivity_id is called.
     */
    private int activity_id;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();

        cv.put("place_infrastructure_id", getId());
        cv.put("name", name);
        cv.put("icon", icon);
        cv.put("icon_class", icon_class);

        return cv;
    }

    public static PlaceInfrastructure getFromCursor(Cursor cursor) {
        PlaceInfrastructure infrastructure = new PlaceInfrastructure();
        infrastructure.setId(cursor.getInt(cursor.getColumnIndex("place_infrastructure_id")));
        infrastructure.name = cursor.getString(cursor.getColumnIndex("name"));
        infrastructure.icon = cursor.getString(cursor.getColumnIndex("icon"));
        // All four columns must be in the cursor's projection; a missing one gives index -1 and
        // the getter fails.
        infrastructure.icon_class = cursor.getString(cursor.getColumnIndex("icon_class"));

        return infrastructure;
    }
}
