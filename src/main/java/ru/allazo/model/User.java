/*
 * User profile model that moves between three forms: rows in the local database, parameter maps
 * for server requests, and a reduced UserShort. getContentValues writes the full row and
 * getFromCursor reads it back, so the column names in both must stay in step. The
 * getContentValues* variants write user_id plus one group of columns each, for updating only that
 * group. Booleans are stored as the strings "true" or "false", and the settings map and the string
 * lists are stored as Gson JSON text. City and photo are flattened into id and size columns rather
 * than kept as nested objects.
 */
package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class User extends BaseModelObject {
    /**
     * Pattern in java.text.SimpleDateFormat notation: four-digit year, two-digit month and
     * two-digit day, so a value looks like 1990-05-07.
     */
    public static final String BIRTHDAY_DATE_FORMAT = "yyyy-MM-dd";

    private int blocker_user_id;
    private boolean online;
    private String status;
    private String nickname;
    private String phone;
    private String first_name;
    private String last_name;
    private String birthday;
    private String sex;
    private String patronymic_name;
    private City city;
    /**
     * Kept as a raw double and exposed only through getBalance, which rounds it to two decimal
     * places.
     */
    private double balance;
    private String contact_email;
    private String contact_phone;

    private String about;
    private String age;
    private String email;
    private Photo user_photo;
    private String formatted_birthday;
    private boolean can_invite;
    private String password;
    private boolean registered;
    private boolean has_paid_services;

    private List<Integer> activity_ids;
    private List<UserSport> sports;
    private boolean not_active;
    private Map<String, Object> settings;
    private Friend friend;

    private List<String> experiences;
    private List<String> educations;
    private List<String> achievements;

    public Counter counters;

    private boolean has_google;
    private boolean has_vkontakte;
    private boolean has_facebook;
    private boolean has_password;
    /**
     * Held as text rather than a boolean; isClosed_profile parses it on each call and
     * setClosed_profile writes it.
     */
    private String closed_profile;

    /**
     * Each constant pairs a one-letter code with an index, MALE being "m" and 0, FEMALE being "f"
     * and 1. Since toString returns the code, string concatenation of a constant yields "m" or
     * "f".
     */
    public enum GENDER {
        MALE("m", 0),
        FEMALE("f", 1);

        private String stringValue;
        private int intValue;

        private GENDER(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        public int getIntValue() {
            return intValue;
        }
    }

    /** Sets of fields for {@link #getMapRequest(Params[])} */
    public enum Params {
        CREATE,
        EDIT,
        PHOTO,
        CITY
    }

    /**
     * The id is left at whatever the BaseModelObject no-argument constructor gives. Only nickname,
     * password and city are set, which the CREATE group sends together with the names.
     */
    public User(String name, String password, City city) {
        this.nickname = name;
        this.password = password;
        this.city = city;
    }

    public User(int id, String nickname, String phone, String first_name, String last_name, String patronymic_name, String password, String photo, String birthday, String sex, City city) {
        super(id);
        this.nickname = nickname;
        this.phone = phone;
        this.first_name = first_name;
        this.last_name = last_name;
        this.patronymic_name = patronymic_name;
        this.password = password;

        // The single photo string becomes the crop of a new Photo. Storage id and parts are not
        // set here.
        this.user_photo = new Photo();
        this.user_photo.setCrop(photo);
        this.user_photo.setCrop(photo);
        this.birthday = birthday;
        this.sex = sex;
        this.city = city;
    }

    public User(int id) {
        super(id);
    }

    public User() {
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPatronymic_name() {
        return patronymic_name;
    }

    public void setPatronymic_name(String patronymic_name) {
        this.patronymic_name = patronymic_name;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public BigDecimal getBalance() {
        // new BigDecimal(double) takes the exact binary value before rounding half-up to two
        // places. So 2.5 gives 2.50, but 1.005, stored as slightly below 1.005, gives 1.00.
        return new BigDecimal(balance).setScale(2, RoundingMode.HALF_UP);
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public boolean isClosed_profile() {
        // Boolean.valueOf is true only for "true" in any letter case. A null or any other text,
        // including a value never set, reads as false.
        return Boolean.valueOf(closed_profile);
    }

    public void setClosed_profile(boolean isClosed) {
        // Stores "true" or "false", which isClosed_profile parses back.
        this.closed_profile = String.valueOf(isClosed);
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getContact_email() {
        return contact_email;
    }

    public void setContact_email(String contact_email) {
        this.contact_email = contact_email;
    }

    public Photo getUser_photo() {
        return user_photo;
    }

    public void setUser_photo(Photo user_photo) {
        this.user_photo = user_photo;
    }

    public String getFormatted_birthday() {
        return formatted_birthday;
    }

    public void setFormatted_birthday(String formatted_birthday) {
        this.formatted_birthday = formatted_birthday;
    }

    public boolean canInvite() {
        return can_invite;
    }

    public void setCanInvite(boolean canInvite) {
        this.can_invite = canInvite;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public boolean isHas_paid_services() {
        return has_paid_services;
    }

    public void setHas_paid_services(boolean has_paid_services) {
        this.has_paid_services = has_paid_services;
    }

    public List<Integer> getActivity_ids() {
        return activity_ids;
    }

    public void setActivity_ids(List<Integer> activity_ids) {
        this.activity_ids = activity_ids;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<UserSport> getSports() {
        return sports;
    }

    public void setSports(List<UserSport> sports) {
        this.sports = sports;
    }

    public int getBlocker_user_id() {
        return blocker_user_id;
    }

    public void setBlocker_user_id(int blocker_user_id) {
        this.blocker_user_id = blocker_user_id;
    }

    public boolean isNot_active() {
        return not_active;
    }

    public void setNot_active(boolean is_active) {
        this.not_active = is_active;
    }

    public Map<String, Object> getSettings() {
        return settings;
    }

    public void setSettings(Map<String, Object> settings) {
        this.settings = settings;
    }

    public Friend getFriend() {
        return friend;
    }

    public void setFriend(Friend friend) {
        this.friend = friend;
    }

    public List<String> getExperiences() {
        return experiences;
    }

    public void setExperiences(List<String> experiences) {
        this.experiences = experiences;
    }

    public List<String> getEducations() {
        return educations;
    }

    public void setEducations(List<String> educations) {
        this.educations = educations;
    }

    public List<String> getAchievements() {
        return achievements;
    }

    public void setAchievements(List<String> achievements) {
        this.achievements = achievements;
    }

    public Counter getCounters() {
        return counters;
    }

    public void setCounters(Counter counters) {
        this.counters = counters;
    }

    public void setHas_google(boolean has_google) {
        this.has_google = has_google;
    }

    public void setHas_vkontakte(boolean has_vkontakte) {
        this.has_vkontakte = has_vkontakte;
    }

    public void setHas_facebook(boolean has_facebook) {
        this.has_facebook = has_facebook;
    }

    public boolean isHas_google() {
        return has_google;
    }

    public boolean isHas_vkontakte() {
        return has_vkontakte;
    }

    public boolean isHas_facebook() {
        return has_facebook;
    }

    public boolean isHas_password() {
        return has_password;
    }

    public void setHas_password(boolean has_password) {
        this.has_password = has_password;
    }

    /**
     * Builds the full local row for this user, and every key here is a column that getFromCursor
     * reads. Nested objects are flattened: city to its id, and photo to its storage id, strings
     * and part sizes. Null members give null columns. Gson turns a null map or list into the text
     * "null", which fromJson reads back as null, so a null list survives the round trip as null.
     */
    public ContentValues getContentValues() {
        Gson gson = new Gson();
        ContentValues values = new ContentValues();
        // The id comes from BaseModelObject and is stored under user_id, the column getFromCursor
        // passes to setId.
        values.put("user_id", getId());
        values.put("nickname", nickname);
        values.put("phone", phone);
        values.put("first_name", first_name);
        values.put("last_name", last_name);
        values.put("birthday", birthday);
        values.put("sex", sex);
        values.put("patronymic_name", patronymic_name);
        // City
        values.put("city_id", city != null ? city.getId() : null);
        values.put("balance", balance);
        values.put("contact_email", contact_email);
        values.put("contact_phone", contact_phone);
        values.put("about", about);
        values.put("age", age);
        values.put("email", email);
        // Photo
        values.put("photo_id", user_photo != null ? user_photo.getStorage_id() : null);
        values.put("crop", user_photo != null ? user_photo.getCrop() : null);
        values.put("photo", user_photo != null ? user_photo.getFull() : null);
        // Both user_photo and its parts must be non-null before sizes are read. Otherwise each
        // size column is stored as null.
        values.put("photo_width", (user_photo != null && user_photo.getParts() != null) ? user_photo.getParts().getWidth() : null);
        values.put("photo_height", (user_photo != null && user_photo.getParts() != null) ? user_photo.getParts().getHeight() : null);
        values.put("crop_top", (user_photo != null && user_photo.getParts() != null) ? user_photo.getParts().getCrop_top() : null);
        values.put("crop_bottom", (user_photo != null && user_photo.getParts() != null) ? user_photo.getParts().getCrop_bottom() : null);
        values.put("crop_left", (user_photo != null && user_photo.getParts() != null) ? user_photo.getParts().getCrop_left() : null);
        values.put("crop_right", (user_photo != null && user_photo.getParts() != null) ? user_photo.getParts().getCrop_right() : null);
        // User data
        values.put("formatted_birthday", formatted_birthday);
        // Written as "true" or "false" text, which getFromCursor parses with Boolean.valueOf.
        values.put("not_active", String.valueOf(not_active));
        // The map is stored as a JSON object string and read back as Map<String, Object>.
        values.put("settings", gson.toJson(settings));
        values.put("experiences", gson.toJson(experiences));
        values.put("educations", gson.toJson(educations));
        values.put("achievements", gson.toJson(achievements));
        // Social
        values.put("has_google", String.valueOf(has_google));
        // The column is named has_vk, not after the field. getContentValuesVkId and getFromCursor
        // use the same key.
        values.put("has_vk", String.valueOf(has_vkontakte));
        values.put("has_facebook", String.valueOf(has_facebook));
        values.put("has_password", String.valueOf(has_password));

        return values;
    }

    /**
     * Writes user_id and the same photo columns, with the same null guards as getContentValues, so
     * a row can update just the photo.
     */
    public ContentValues getContentValuesPhoto() {
        ContentValues values = new ContentValues();
        values.put("user_id", getId());
        values.put("photo_id", user_photo != null ? user_photo.getStorage_id() : null);
        values.put("crop", user_photo != null ? user_photo.getCrop() : null);
        values.put("photo", user_photo != null ? user_photo.getFull() : null);
        values.put("photo_width", (user_photo != null && user_photo.getParts() != null) ? user_photo.getParts().getWidth() : null);
        values.put("photo_height", (user_photo != null && user_photo.getParts() != null) ? user_photo.getParts().getHeight() : null);
        values.put("crop_top", (user_photo != null && user_photo.getParts() != null) ? user_photo.getParts().getCrop_top() : null);
        values.put("crop_bottom", (user_photo != null && user_photo.getParts() != null) ? user_photo.getParts().getCrop_bottom() : null);
        values.put("crop_left", (user_photo != null && user_photo.getParts() != null) ? user_photo.getParts().getCrop_left() : null);
        values.put("crop_right", (user_photo != null && user_photo.getParts() != null) ? user_photo.getParts().getCrop_right() : null);

        return values;
    }

    /**
     * Carries user_id and phone only, for a row update that leaves the other columns as they are.
     */
    public ContentValues getContentValuesPhone() {
        ContentValues values = new ContentValues();
        values.put("user_id", getId());
        values.put("phone", phone);

        return values;
    }

    /**
     * Carries user_id and email only.
     */
    public ContentValues getContentValuesEmail() {
        ContentValues values = new ContentValues();
        values.put("user_id", getId());
        values.put("email", email);

        return values;
    }

    /**
     * Carries user_id and the has_google flag as "true" or "false" text.
     */
    public ContentValues getContentValuesGoogleId() {
        ContentValues values = new ContentValues();
        values.put("user_id", getId());
        values.put("has_google", String.valueOf(has_google));

        return values;
    }

    /**
     * Uses the has_vk column, matching getContentValues.
     */
    public ContentValues getContentValuesVkId() {
        ContentValues values = new ContentValues();
        values.put("user_id", getId());
        values.put("has_vk", String.valueOf(has_vkontakte));

        return values;
    }

    /**
     * Carries user_id and the has_facebook flag as text.
     */
    public ContentValues getContentValuesFacebookId() {
        ContentValues values = new ContentValues();
        values.put("user_id", getId());
        values.put("has_facebook", String.valueOf(has_facebook));

        return values;
    }

    /**
     * Carries user_id and the has_password flag as text.
     */
    public ContentValues getContentValuesHasPassword() {
        ContentValues values = new ContentValues();
        values.put("user_id", getId());
        values.put("has_password", String.valueOf(has_password));

        return values;
    }

    /**
     * Walks the constants in array order and adds each group's keys to one HashMap, so a key that
     * appears in two groups keeps the value written last. Every group builds its values from the
     * same fields, so the overlap gives identical values. For example, EDIT and PHOTO both put
     * photo_id. Most null strings become "", but nickname and password are put as they are.
     */
    public Map<String, String> getMapRequest(Params[] params) {
        Map<String, String> map = new HashMap<>();
        for (Params param : params) {
            switch (param) {
                case CREATE:
                    map.put("nickname", nickname);
                    map.put("password", password);
                    // A missing first name is sent as an empty string, not omitted. So with
                    // first_name null the map holds first_name mapped to "".
                    map.put("first_name", first_name != null ? first_name : "");
                    map.put("last_name", last_name != null ? last_name : "");
                    // The city is sent as its decimal id; 12 becomes "12", and no city becomes "".
                    map.put("city_id", city != null ? Integer.toString(city.getId()) : "");
                    break;
                case EDIT:
                    // Created only for this branch because EDIT is the only group that encodes
                    // lists as JSON.
                    Gson gson = new Gson();
                    map.put("nickname", nickname);
                    map.put("first_name", first_name != null ? first_name : "");
                    map.put("last_name", last_name != null ? last_name : "");
                    map.put("birthday", birthday != null ? birthday : "");
                    map.put("sex", sex != null ? sex : "");
                    map.put("patronymic_name", patronymic_name != null ? patronymic_name : "");
                    map.put("city_id", city != null ? Integer.toString(city.getId()) : "");
                    map.put("contact_email", contact_email != null ? contact_email : "");
                    map.put("contact_phone", contact_phone != null ? contact_phone : "");
                    map.put("about", about != null ? about : "");
                    // Sends the photo's storage id as text, or "" when there is no photo.
                    map.put("photo_id", user_photo != null ? Integer.toString(user_photo.getStorage_id()) : "");
                    // A null list is sent as "[]" rather than "null", so the value is always a
                    // JSON array. For example, two entries "a" and "b" become ["a","b"].
                    map.put("experiences", gson.toJson(experiences != null ? experiences : new ArrayList<String>()));
                    map.put("educations", gson.toJson(educations != null ? educations : new ArrayList<String>()));
                    map.put("achievements", gson.toJson(achievements != null ? achievements : new ArrayList<String>()));
                    break;
                // Sends only photo_id, for requests that change just the picture.
                case PHOTO:
                    map.put("photo_id", user_photo != null ? Integer.toString(user_photo.getStorage_id()) : "");
                    break;
                // Sends only city_id.
                case CITY:
                    map.put("city_id", city != null ? Integer.toString(city.getId()) : "");
                    break;
            }
        }

        return map;
    }

    public static User getFromCursor(Cursor c) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclasses capture the generic types, which Gson needs in order
        // to build a Map<String, Object> and a List<String>.
        Type map = new TypeToken<Map<String, Object>>() {
        }.getType();
        Type arr = new TypeToken<List<String>>() {
        }.getType();

        // Fields that getContentValues does not write, such as online, status, can_invite,
        // registered, sports and counters, stay at their defaults on the returned user.
        User user = new User();
        // User params
        user.setId(c.getInt(c.getColumnIndex("user_id")));
        user.nickname = c.getString(c.getColumnIndex("nickname"));
        user.phone = c.getString(c.getColumnIndex("phone"));
        user.first_name = c.getString(c.getColumnIndex("first_name"));
        user.last_name = c.getString(c.getColumnIndex("last_name"));
        user.birthday = c.getString(c.getColumnIndex("birthday"));
        user.sex = c.getString(c.getColumnIndex("sex"));
        user.patronymic_name = c.getString(c.getColumnIndex("patronymic_name"));
        // User City ID
        if (c.getInt(c.getColumnIndex("city_id")) != 0)
            user.city = City.getFromCursor(c);
        user.balance = c.getDouble(c.getColumnIndex("balance"));
        user.contact_email = c.getString(c.getColumnIndex("contact_email"));
        user.contact_phone = c.getString(c.getColumnIndex("contact_phone"));
        user.about = c.getString(c.getColumnIndex("about"));
        // User Data
        user.age = c.getString(c.getColumnIndex("age"));
        user.email = c.getString(c.getColumnIndex("email"));
        // Photo
        int photoId = c.getInt(c.getColumnIndex("photo_id"));
        if (photoId != 0) {
            String full = c.getString(c.getColumnIndex("photo"));
            String crop = c.getString(c.getColumnIndex("crop"));
            Parts parts = new Parts();
            parts.setWidth(c.getInt(c.getColumnIndex("photo_width")));
            parts.setHeight(c.getInt(c.getColumnIndex("photo_height")));
            parts.setCrop_top(c.getInt(c.getColumnIndex("crop_top")));
            parts.setCrop_bottom(c.getInt(c.getColumnIndex("crop_bottom")));
            parts.setCrop_left(c.getInt(c.getColumnIndex("crop_left")));
            parts.setCrop_right(c.getInt(c.getColumnIndex("crop_right")));
            // The photo is rebuilt from the stored id, the full and crop strings, and the part
            // sizes read above.
            user.user_photo = new Photo(photoId, full, crop, null, parts);
        }
        user.formatted_birthday = c.getString(c.getColumnIndex("formatted_birthday"));
        // Reverses the "true" or "false" text written by getContentValues; a null or any other
        // text gives false.
        user.not_active = Boolean.valueOf(c.getString(c.getColumnIndex("not_active")));
        // Gson reads JSON numbers under Object values as Double, so a setting saved as 5 comes
        // back as 5.0.
        user.settings = gson.fromJson(c.getString(c.getColumnIndex("settings")), map);
        // A column holding "null" gives a null list, matching a null list at save time.
        user.experiences = gson.fromJson(c.getString(c.getColumnIndex("experiences")), arr);
        user.educations = gson.fromJson(c.getString(c.getColumnIndex("educations")), arr);
        user.achievements = gson.fromJson(c.getString(c.getColumnIndex("achievements")), arr);
        user.has_google = Boolean.valueOf(c.getString(c.getColumnIndex("has_google")));
        // Read from the has_vk column into has_vkontakte.
        user.has_vkontakte = Boolean.valueOf(c.getString(c.getColumnIndex("has_vk")));
        user.has_facebook = Boolean.valueOf(c.getString(c.getColumnIndex("has_facebook")));
        user.has_password = Boolean.valueOf(c.getString(c.getColumnIndex("has_password")));

        return user;
    }

    /**
     * Copies the id and a subset of fields into a UserShort. Balance, birthday, phone, email,
     * settings and the profile lists are not carried over.
     */
    public UserShort getUserShort() {
        UserShort us = new UserShort();
        us.setId(getId());

        us.setNickname(nickname);
        us.setFirst_name(first_name);
        us.setLast_name(last_name);
        us.setPatronymic_name(patronymic_name);
        us.setCity(city);
        us.setContact_phone(contact_phone);
        us.setContact_email(contact_email);
        us.setUser_photo(user_photo);
        us.setCanInvite(can_invite);
        us.setRegistered(registered);
        us.setHas_paid_services(has_paid_services);
        us.setActivity_ids(activity_ids);
        us.setBlocker_user_id(blocker_user_id);
        us.setNot_active(not_active);
        us.setStatus(status);
        us.setFriend(friend);

        return us;
    }
}
