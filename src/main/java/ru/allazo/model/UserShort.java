/*
 * Holds a short user profile and converts it between a local database row and a full User.
 * getFromCursorMember builds an instance from the current cursor row, and getContentValuesMember
 * produces the column set for writing one. The two use the same column names, so a rename in one
 * must be made in the other. Photo data sits in flat columns (id, url, crop, size and four crop
 * edges) that are rebuilt into Photo and Parts on read. getUser copies most fields into a new User
 * for code that needs the full type.
 */
package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

/**
 * Объект пользователь.
 */
public class UserShort extends BaseModelObject {
    /**
     * Reads only the columns named below from the cursor's current row; the caller must position
     * the cursor first, and a query lacking any of these columns makes getColumnIndex return -1.
     * City, contacts, status, friend, activity_ids and the boolean flags other than not_active are
     * not read, so they keep their defaults (null or false).
     */
    public static UserShort getFromCursorMember(Cursor cursor) {
        UserShort userShort = new UserShort();
        userShort.setId(cursor.getInt(cursor.getColumnIndex("user_id")));
        userShort.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        userShort.first_name = cursor.getString(cursor.getColumnIndex("first_name"));
        userShort.last_name = cursor.getString(cursor.getColumnIndex("last_name"));
        userShort.patronymic_name = cursor.getString(cursor.getColumnIndex("patronymic_name"));
        // A photo_id of 0 means no photo: none of the photo columns are read and user_photo stays
        // null.
        int photoId = cursor.getInt(cursor.getColumnIndex("photo_id"));
        if (photoId != 0) {
            String photo = cursor.getString(cursor.getColumnIndex("photo"));
            String crop = cursor.getString(cursor.getColumnIndex("crop"));
            Parts parts = new Parts();
            parts.setWidth(cursor.getInt(cursor.getColumnIndex("photo_width")));
            parts.setHeight(cursor.getInt(cursor.getColumnIndex("photo_height")));
            parts.setCrop_top(cursor.getInt(cursor.getColumnIndex("crop_top")));
            parts.setCrop_bottom(cursor.getInt(cursor.getColumnIndex("crop_bottom")));
            parts.setCrop_left(cursor.getInt(cursor.getColumnIndex("crop_left")));
            parts.setCrop_right(cursor.getInt(cursor.getColumnIndex("crop_right")));
            // The fourth Photo argument is always null here because no column for it is stored.
            userShort.user_photo = new Photo(photoId, photo, crop, null, parts);
        }
        userShort.blocker_user_id = cursor.getInt(cursor.getColumnIndex("blocker_user_id"));
        // Boolean.valueOf(String) is true only for "true" in any letter case; null or any other
        // text gives false. This matches the "true"/"false" strings written by
        // getContentValuesMember.
        userShort.not_active = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("not_active")));
        return userShort;
    }

    /**
     * Builds the row that getFromCursorMember reads back, with the same column names. Only
     * identity, names, photo, blocker and not_active are written, so a write-then-read loses every
     * other field.
     */
    public ContentValues getContentValuesMember() {
        ContentValues values = new ContentValues();
        values.put("user_id", getId());
        values.put("nickname", nickname);
        values.put("first_name", first_name);
        values.put("last_name", last_name);
        values.put("patronymic_name", patronymic_name);
        // Each photo column falls back to null when there is no photo; the size and crop columns
        // also fall back to null when the photo has no Parts, via the nested conditionals.
        values.put("photo_id", user_photo != null ? user_photo.getStorage_id() : null);
        values.put("crop", user_photo != null ? user_photo.getCrop() : null);
        values.put("photo", user_photo != null ? user_photo.getFull() : null);
        values.put("photo_width", user_photo != null ? user_photo.getParts() != null ? user_photo.getParts().getWidth() : null : null);
        values.put("photo_height", user_photo != null ? user_photo.getParts() != null ? user_photo.getParts().getHeight() : null : null);
        values.put("crop_top", user_photo != null ? user_photo.getParts() != null ? user_photo.getParts().getCrop_top() : null : null);
        values.put("crop_bottom", user_photo != null ? user_photo.getParts() != null ? user_photo.getParts().getCrop_bottom() : null : null);
        values.put("crop_left", user_photo != null ? user_photo.getParts() != null ? user_photo.getParts().getCrop_left() : null : null);
        values.put("crop_right", user_photo != null ? user_photo.getParts() != null ? user_photo.getParts().getCrop_right() : null : null);
        values.put("blocker_user_id", blocker_user_id);
        // Stored as text so that Boolean.valueOf on read restores it, e.g. true → "true" → true.
        values.put("not_active", String.valueOf(not_active));
        return values;
    }

    /**
     * Builds a new User from this object's fields. online and can_invite are not passed to it, so
     * those values are lost in the conversion.
     */
    public User getUser() {
        User user = new User();
        user.setId(getId());
        user.setNickname(nickname);
        user.setFirst_name(first_name);
        user.setLast_name(last_name);
        user.setPatronymic_name(patronymic_name);
        user.setCity(city);
        user.setContact_phone(contact_phone);
        user.setContact_email(contact_email);
        user.setUser_photo(user_photo);
        user.setRegistered(registered);
        user.setHas_paid_services(has_paid_services);
        user.setActivity_ids(activity_ids);
        user.setClosed_profile(closed_profile);
        user.setBlocker_user_id(blocker_user_id);
        user.setNot_active(not_active);
        user.setStatus(status);
        user.setFriend(friend);
        return user;
    }

    public UserShort() {
    }

    /**
     * Sets only the id; every other field stays null, false or 0.
     */
    public UserShort(int id) {
        this.setId(id);
    }

    private String nickname;

    private String first_name;

    private String last_name;

    private String patronymic_name;

    private City city;

    private String contact_phone;

    private String contact_email;

    private Photo user_photo;

    private boolean registered;

    /**
     * Признак, что пользователь имеет оплаченные сервисы
     */
    private boolean has_paid_services;

    /**
     * Идентификаторы видов спорта пользователя
     */
    private List<Integer> activity_ids;

    /**
     * Атрибут онлайн пользователя
     */
    private boolean online;

    /**
     * Текущий статус пользователя
     */
    private String status;

    /**
     * Закрытый профиль
     */
    private boolean closed_profile;

    /**
     * Заблокировавший пользователь
     */
    private int blocker_user_id;

    /**
     * Признак удаленного пользователя
     */
    private boolean not_active;

    /**
     * Дружба с пользователем
     */
    private Friend friend;

    /**
     * Можно пригласить
     */
    private boolean can_invite;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    /**
     * Accessor names for can_invite are canInvite/setCanInvite rather than the underscore style
     * used by the other fields.
     */
    public boolean canInvite() {
        return can_invite;
    }

    public void setCanInvite(boolean can_invite) {
        this.can_invite = can_invite;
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

    public boolean isClosed_profile() {
        return closed_profile;
    }

    public void setClosed_profile(boolean closed_profile) {
        this.closed_profile = closed_profile;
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

    public void setNot_active(boolean not_active) {
        this.not_active = not_active;
    }

    public Friend getFriend() {
        return friend;
    }

    public void setFriend(Friend friend) {
        this.friend = friend;
    }
}
