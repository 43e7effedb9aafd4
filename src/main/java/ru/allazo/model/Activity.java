/*
 * Holds one activity record and moves it between object form and a SQLite row. getContentValues
 * flattens the fields, including the nested Photo, into named columns, and the static
 * getFromCursor reads the same column names back into a new instance through setters. The two
 * place-id lists, not_active and isTopUserSport are never written to or read from a row, so they
 * keep their defaults after a round trip.
 */
package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

public class Activity extends BaseModelObject {

    private String name;
    private int activity_group_id;
    private String logo;
    private int game_pattern_id;
    private Photo activity_photo;
    private List<Integer> infrastructure_places_ids;
    private List<Integer> flooring_places_ids;
    private String not_active;
    private int priority;

    @Exclude
    private boolean isTopUserSport;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNot_active() {
        return not_active;
    }

    public void setNot_active(String not_active) {
        this.not_active = not_active;
    }

    public int getActivity_group_id() {
        return activity_group_id;
    }

    public void setActivity_group_id(int activity_group_id) {
        this.activity_group_id = activity_group_id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getGame_pattern_id() {
        return game_pattern_id;
    }

    public void setGame_pattern_id(int game_pattern_id) {
        this.game_pattern_id = game_pattern_id;
    }

    public List<Integer> getInfrastructure_places_ids() {
        return infrastructure_places_ids;
    }

    public void setInfrastructure_places_ids(List<Integer> infrastructure_places_ids) {
        this.infrastructure_places_ids = infrastructure_places_ids;
    }

    public List<Integer> getFlooring_places_ids() {
        return flooring_places_ids;
    }

    public void setFlooring_places_ids(List<Integer> flooring_places_ids) {
        this.flooring_places_ids = flooring_places_ids;
    }

    public Photo getActivity_photo() {
        return activity_photo;
    }

    public void setActivity_photo(Photo activity_photo) {
        this.activity_photo = activity_photo;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isTopUserSport() {
        return isTopUserSport;
    }

    public void setTopUserSport(boolean topUserSport) {
        isTopUserSport = topUserSport;
    }

    /**
     * Sets only the id, name and group; every other field keeps its default (0, null or false)
     * until a setter runs.
     */
    public Activity(int id, String name, int activity_group_id) {
        super(id);
        this.name = name;
        this.activity_group_id = activity_group_id;
    }

    /**
     * Used by getFromCursor, which then fills the instance through setters.
     */
    public Activity() {
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put("activity_id", getId());
        values.put("name", name);
        values.put("activity_group_id", activity_group_id);
        values.put("logo", logo);
        // A game_pattern_id of 0 or below is written as SQL NULL instead of the number, e.g. 0
        // becomes NULL while 7 stays 7.
        values.put("game_pattern_id", game_pattern_id > 0 ? game_pattern_id : null);
        // Each photo column becomes NULL when there is no photo; these three keys must match the
        // column names read back in getFromCursor.
        values.put("photo_id", activity_photo != null ? activity_photo.getStorage_id() : null);
        values.put("crop", activity_photo != null ? activity_photo.getCrop() : null);
        values.put("photo", activity_photo != null ? activity_photo.getFull() : null);
        values.put("priority", priority);

        return values;
    }

    /**
     * The cursor must already be positioned on a row that contains every column named below, since
     * each value is looked up by column name.
     */
    public static Activity getFromCursor(Cursor cursor) {
        Activity activity = new Activity();

        activity.setId(cursor.getInt(cursor.getColumnIndex("activity_id")));
        activity.setName(cursor.getString(cursor.getColumnIndex("name")));
        activity.setActivity_group_id(cursor.getInt(cursor.getColumnIndex("activity_group_id")));
        activity.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
        activity.setGame_pattern_id(cursor.getInt(cursor.getColumnIndex("game_pattern_id")));
        int photo_id = cursor.getInt(cursor.getColumnIndex("photo_id"));
        String photo = cursor.getString(cursor.getColumnIndex("photo"));
        String crop = cursor.getString(cursor.getColumnIndex("crop"));
        // A Photo is built unconditionally, even when the photo columns were stored as NULL, so
        // the result never has a null activity_photo; Chat.getFromCursor instead leaves the photo
        // out when photo_id is 0.
        activity.setActivity_photo(new Photo(photo_id, photo, crop));
        activity.setPriority(cursor.getInt(cursor.getColumnIndex("priority")));

        return activity;
    }

}
