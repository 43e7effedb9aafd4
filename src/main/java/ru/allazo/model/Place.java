/*
 * Holds a sports place in three forms: the fields received from the server, the string form fields
 * for a create request, and a row in a local SQLite table. getMapRequest copies only the fields
 * that are set into a map of strings. getContentValues and getFromCursor write and read the same
 * fixed set of columns: id, name, address, request status, two flags, city id, main photo and
 * coordinates. Lists, the City object, type, format, prices and sizes are not in that set, so a
 * place written and read back loses them. Booleans are stored as the strings "true" or "false" and
 * parsed back with Boolean.valueOf.
 */
package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.allazo.ui.dialogs.place_flooring.PlaceFlooringUtils;
import ru.allazo.ui.games.ActivityUtils;
import ru.allazo.ui.place.PhotoUtils;
import ru.allazo.ui.place.PlaceUtils;

public class Place extends BaseModelObject {

    private String name;
    private String description;
    private String address;
    private float lat;
    private float lng;

    /**
     * The City object is neither sent by getMapRequest nor written by getContentValues; both of
     * those use city_id instead.
     */
    private City city;
    private int city_id; // using for saving to/Getting from DB
    private String formated_phone_number;

    private SportPalace sport_palace;
    private List<MetroStation> metro_stations;
    private ArrayList<PlaceSchedule> place_schedule;
    private String url;

    /**
     * Main photo, and the only photo that reaches the DB; its storage id, full URL and thumb URL
     * become the photo_id, photo and thumb columns.
     */
    private Photo place_photo;
    /**
     * Sent only by the create request, as image_id joined by PhotoUtils.joinStorageIds; not stored
     * in the DB.
     */
    private List<Photo> photos;

    private List<String> phones;

    private String type;
    private PlaceType place_type;

    /**
     * The create request reads floorings, not these ids, to build place_flooring_id.
     */
    private ArrayList<Integer> flooring_ids;
    private ArrayList<Integer> infrastructure_ids;
    private int place_length;
    private int place_width;
    private int place_height;
    private boolean has_paid_services;
    private List<PlaceFlooring> floorings;
    private List<PlaceInfrastructure> infrastructures;

    /**
     * The create request joins the ids of these objects into activity_id; activity_ids is not used
     * there.
     */
    private List<Activity> activities;
    private List<Integer> activity_ids;

    /**
     * Only its id is sent, under place_format_id, and only when PlaceUtils.hasPlaceFormat accepts
     * this place.
     */
    private PlaceFormat place_format;
    private List<PlacePrice> prices;

    /**
     * Kept as a raw string both in memory and in the DB column of the same name; UserRequestStatus
     * names the strings it may hold.
     */
    private String user_request_status;
    private String comment_refusal;

    private int present_place_id;
    private String present_place_name;

    @Exclude
    private boolean isRequesting;

    private boolean not_active; // this field is not used in requests

    /**
     * Stored locally as a string flag. The create request does not read it and always sends
     * add_to_favorite as "true".
     */
    private boolean favorite;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getFormated_phone_number() {
        return formated_phone_number;
    }

    public void setFormated_phone_number(String formated_phone_number) {
        this.formated_phone_number = formated_phone_number;
    }

    public List<MetroStation> getMetro_stations() {
        return metro_stations;
    }

    public void setMetro_stations(List<MetroStation> metro_stations) {
        this.metro_stations = metro_stations;
    }

    public ArrayList<PlaceSchedule> getPlace_schedule() {
        return place_schedule;
    }

    public void setPlace_schedule(ArrayList<PlaceSchedule> place_schedule) {
        this.place_schedule = place_schedule;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<Integer> getActivity_ids() {
        return activity_ids;
    }

    public void setActivity_ids(List<Integer> activity_ids) {
        this.activity_ids = activity_ids;
    }

    public Photo getPlace_photo() {
        return place_photo;
    }

    public void setPlace_photo(Photo place_photo) {
        this.place_photo = place_photo;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public List<String> getPhones() {
        return phones;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public PlaceType getPlace_type() {
        return place_type;
    }

    public void setPlace_type(PlaceType place_type) {
        this.place_type = place_type;
    }

    public ArrayList<Integer> getFlooring_ids() {
        return flooring_ids;
    }

    public void setFlooring_ids(ArrayList<Integer> flooring_ids) {
        this.flooring_ids = flooring_ids;
    }

    public ArrayList<Integer> getInfrastructure_ids() {
        return infrastructure_ids;
    }

    public void setInfrastructure_ids(ArrayList<Integer> infrastructure_ids) {
        this.infrastructure_ids = infrastructure_ids;
    }

    public int getPlace_length() {
        return place_length;
    }

    public void setPlace_length(int place_length) {
        this.place_length = place_length;
    }

    public int getPlace_width() {
        return place_width;
    }

    public void setPlace_width(int place_width) {
        this.place_width = place_width;
    }

    public int getPlace_height() {
        return place_height;
    }

    public void setPlace_height(int place_height) {
        this.place_height = place_height;
    }

    public boolean isHas_paid_services() {
        return has_paid_services;
    }

    public void setHas_paid_services(boolean has_paid_services) {
        this.has_paid_services = has_paid_services;
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public void setActivities(List<Activity> activities) {
        this.activities = activities;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getUser_request_status() {
        return user_request_status;
    }

    public void setUser_request_status(String user_request_status) {
        this.user_request_status = user_request_status;
    }

    public List<PlaceFlooring> getFloorings() {
        return floorings;
    }

    public void setFloorings(List<PlaceFlooring> floorings) {
        this.floorings = floorings;
    }

    public List<PlaceInfrastructure> getInfrastructures() {
        return infrastructures;
    }

    public void setInfrastructures(List<PlaceInfrastructure> infrastructures) {
        this.infrastructures = infrastructures;
    }

    public PlaceFormat getPlace_format() {
        return place_format;
    }

    public void setPlace_format(PlaceFormat place_format) {
        this.place_format = place_format;
    }

    public List<PlacePrice> getPrices() {
        return prices;
    }

    public void setPrices(List<PlacePrice> prices) {
        this.prices = prices;
    }

    public String getComment_refusal() {
        return comment_refusal;
    }

    public void setComment_refusal(String comment_refusal) {
        this.comment_refusal = comment_refusal;
    }

    public int getPresent_place_id() {
        return present_place_id;
    }

    public void setPresent_place_id(int present_place_id) {
        this.present_place_id = present_place_id;
    }

    public String getPresent_place_name() {
        return present_place_name;
    }

    public void setPresent_place_name(String present_place_name) {
        this.present_place_name = present_place_name;
    }

    public SportPalace getSport_palace() {
        return sport_palace;
    }

    public void setSport_palace(SportPalace sport_palace) {
        this.sport_palace = sport_palace;
    }

    public boolean isNot_active() {
        return not_active;
    }

    public void setNot_active(boolean not_active) {
        this.not_active = not_active;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isRequesting() {
        return isRequesting;
    }

    public void setRequesting(boolean requesting) {
        isRequesting = requesting;
    }


    /**
     * Used by getFromCursor; every field starts at its Java default, so lists and strings are
     * null, numbers are zero and flags are false.
     */
    public Place() {
    }

    /**
     * Builds a place that carries only its id. Name and address are null and city_id and the
     * coordinates are zero, so a create map built from it skips those keys.
     */
    public Place(int placeId) {
        setId(placeId);
    }

    /**
     * Builds form fields for each requested parameter set. With no arguments the map stays empty.
     * Passing CREATE twice writes the same keys again with the same values. All values are
     * strings, and as a HashMap the key order is not defined.
     */
    public Map<String, String> getMapRequest(Place.Params ... params) {
        Map<String, String> data = new HashMap<>();
        for (Place.Params param : params) {
            switch (param) {
                case CREATE:
                    // A null name is left out rather than sent as the text "null"; the address
                    // check below follows the same rule.
                    if (this.name != null)
                        data.put("name", this.name);
                    if (this.address != null)
                        data.put("address", this.address);
                    // Zero is the unset default, so city_id 0 sends no key; a city_id of 12 is
                    // sent as "12".
                    if (this.city_id > 0)
                        data.put("city_id", String.valueOf(this.city_id));
                    // PlaceUtils decides whether there are activities to send; ActivityUtils joins
                    // their ids into the single activity_id value.
                    if(PlaceUtils.hasActivities(this))
                        data.put("activity_id", ActivityUtils.joinActivityIds(this.activities));
                    if(PlaceUtils.hasFloorings(this))
                        data.put("place_flooring_id", PlaceFlooringUtils.joinFlooringIds(this.floorings));
                    if(PlaceUtils.hasPlaceFormat(this))
                        data.put("place_format_id", String.valueOf(this.place_format.getId()));
                    // Both coordinates must be above zero or neither is sent, so the two keys
                    // always appear together. For example, lat 55.75 and lng 37.62 give "55.75"
                    // and "37.62", while a lat of 0 drops both keys.
                    if(this.lat > 0f && this.lng > 0f) {
                        data.put("lat", String.valueOf(this.lat));
                        data.put("lng", String.valueOf(this.lng));
                    }

                    // The description travels under the key comment, not description.
                    if(this.description != null)
                        data.put("comment", this.description);
                    // The size check keeps an empty list from producing an image_id key.
                    if(this.photos != null && this.photos.size() > 0)
                        data.put("image_id", PhotoUtils.joinStorageIds(this.photos));
                    // Sent on every create, whatever the favorite field holds.
                    data.put("add_to_favorite", String.valueOf(true));
            }
        }

        return data;
    }

    /**
     * Selects which field set getMapRequest writes; CREATE is its only case.
     */
    public enum Params { CREATE }

    /**
     * Use these statuses as a constant of the request place status .
     * To get the request status value use {@link #getValue() getValue() } method.
     */
    public enum UserRequestStatus {
        FRESH("new"),
        WORK("work"),
        DISAPPROVED("disapproved"),
        APPROVED("approved");

        /**
         * The string form used outside the enum; FRESH maps to "new", and the other constants map
         * to their own names in lower case.
         */
        private final String value;

        UserRequestStatus(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Only these eleven columns are written. The two flags become the text "true" or "false", and
     * the coordinates stay floats.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();

        cv.put("place_id", getId());
        cv.put("name", name);
        cv.put("address", address);
        cv.put("user_request_status", user_request_status);
        // String.valueOf(boolean) writes "true" or "false", which getFromCursor turns back into a
        // boolean with Boolean.valueOf.
        cv.put("has_paid_services", String.valueOf(has_paid_services));
        cv.put("favorite", String.valueOf(favorite));
        cv.put("city_id", city_id);
        // The three photo columns are written as null when there is no main photo; otherwise each
        // is taken from that same Photo.
        cv.put("photo_id", place_photo != null ? place_photo.getStorage_id() : null);
        cv.put("photo", place_photo != null ? place_photo.getFull() : null);
        cv.put("thumb", place_photo != null ? place_photo.getThumb() : null);
        cv.put("lat", lat);
        cv.put("lng", lng);

        return cv;
    }

    /**
     * Get Place object from DB
     */
    public static Place getFromCursor(Cursor cursor) {
        // The cursor must already be on a row that has every column read below; each value is
        // looked up by column name, so the order of columns does not matter.
        Place place = new Place();
        place.setId(cursor.getInt(cursor.getColumnIndex("place_id")));
        place.name = cursor.getString(cursor.getColumnIndex("name"));
        place.address = cursor.getString(cursor.getColumnIndex("address"));
        place.user_request_status = cursor.getString(cursor.getColumnIndex("user_request_status"));
        // Boolean.valueOf(String) is true only for "true", in any letter case; a null or any other
        // text gives false.
        place.has_paid_services = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("has_paid_services")));
        place.favorite = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("favorite")));
        place.city_id = cursor.getInt(cursor.getColumnIndex("city_id"));
        int photoId = cursor.getInt(cursor.getColumnIndex("photo_id"));
        String photoUrl = cursor.getString(cursor.getColumnIndex("photo"));
        String thumbUrl = cursor.getString(cursor.getColumnIndex("thumb"));
        // A Photo is built for every row, so place_photo is never null after loading, even for a
        // row saved without a photo. In that case its URLs come back null, and the two fields not
        // held in the table are passed as null.
        place.place_photo = new Photo(photoId, photoUrl, null, thumbUrl, null);
        place.lat = cursor.getFloat(cursor.getColumnIndex("lat"));
        place.lng = cursor.getFloat(cursor.getColumnIndex("lng"));

        return place;
    }
}
