/*
 * Models a metro station with name, line and coordinates, and maps it to and from Android database
 * rows. Only the id, name and line colour are stored, so a station read back by getFromCursor has
 * lat and lng of 0 and a MetroLine that holds just the colour.
 */
package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

public class MetroStation extends BaseModelObject {
    private String name;
    private MetroLine metro_line;
    private float lat;
    private float lng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MetroLine getMetro_line() {
        return metro_line;
    }

    public void setMetro_line(MetroLine metro_line) {
        this.metro_line = metro_line;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    /**
     * A station with no line stores a null line_color, which getFromCursor turns back into a null
     * metro_line.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put("metro_station_id", getId());
        values.put("name", getName());
        values.put("line_color", getMetro_line() != null ? getMetro_line().getColor() : null);

        return values;
    }

    public static MetroStation getFromCursor(Cursor cursor) {
        MetroStation metroStation = new MetroStation();
        metroStation.setId(cursor.getInt(cursor.getColumnIndex("metro_station_id")));
        metroStation.setName(cursor.getString(cursor.getColumnIndex("name")));

        String color = cursor.getString(cursor.getColumnIndex("line_color"));
        // Only a non-null colour creates a MetroLine; every other field of that line stays at its
        // default.
        if (color != null) {
            MetroLine metroLine = new MetroLine();
            metroLine.setColor(color);
            metroStation.setMetro_line(metroLine);
        }
        return metroStation;
    }
}
