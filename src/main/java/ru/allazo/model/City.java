/*
 * Holds a city's id, country id, name, coordinates and metro flag, and converts it to and from one
 * database row. getContentValues writes the inherited id as city_id, and getFromCursor reads the
 * same six column names back, so the two methods must change together.
 */
package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

public class City extends BaseModelObject {
    private float lat, lng;
    private int country_id;
    private String name;
    private boolean metro;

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

    public int getCountry_id() {
        return country_id;
    }

    public void setCountry_id(int country_id) {
        this.country_id = country_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean hasMetro() {
        return metro;
    }

    public void setMetro(boolean metro) {
        this.metro = metro;
    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("city_id", getId());
        cv.put("country_id", country_id);
        cv.put("name", name);
        cv.put("lat", lat);
        cv.put("lng", lng);
        // The metro flag is stored as the text true or false and parsed back with Boolean.valueOf,
        // which gives false for null or any other text.
        cv.put("metro", String.valueOf(metro));
        return cv;
    }

    /**
     * Reads the cursor's current row; each named column must be in its projection, since
     * getColumnIndex returns -1 for an absent name.
     */
    public static City getFromCursor(Cursor cursor) {
        City city = new City();
        city.setId(cursor.getInt(cursor.getColumnIndex("city_id")));
        city.setCountry_id(cursor.getInt(cursor.getColumnIndex("country_id")));
        city.setName(cursor.getString(cursor.getColumnIndex("name")));
        city.setLat(cursor.getFloat(cursor.getColumnIndex("lat")));
        city.setLng(cursor.getFloat(cursor.getColumnIndex("lng")));
        city.setMetro(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("metro"))));
        return city;
    }
}
