/*
 * Holds a group's data: name, author, members, debt, chat, city, photo, activities and short info.
 * It turns chosen parts of that data into a flat string map for requests. The Params values passed
 * to getMapRequest select which keys are written into one HashMap. The activity ids sent come from
 * the activities list through ActivityUtils, not from the activity_ids field. The debt is kept as
 * a double and exposed as a two-place BigDecimal.
 */
package ru.allazo.model;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.allazo.ui.games.ActivityUtils;
import ru.allazo.ui.group.GroupUtils;

public class Group extends BaseModelObject {
    private String name;
    private int author_id;
    private int members_count;
    private ArrayList<GroupMember> members;
    /**
     * Kept as a double; the getter and setter convert to and from BigDecimal, so any precision
     * beyond a double is lost on set.
     */
    private double group_debt;
    private Chat chat;
    private City city;
    private boolean closed;
    private Photo group_photo;
    private List<Integer> activity_ids;
    private List<Activity> activities;
    private int chat_id;
    private GroupMember current_group_member;
    private String info; //краткая информация
    @Exclude
    private List<Integer> inviteUserIds;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(int author_id) {
        this.author_id = author_id;
    }

    public int getMembers_count() {
        return members_count;
    }

    public void setMembers_count(int members_count) {
        this.members_count = members_count;
    }

    public ArrayList<GroupMember> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<GroupMember> members) {
        this.members = members;
    }

    public BigDecimal getGroup_debt() {
        // new BigDecimal(double) takes the exact binary value, then rounds to two places HALF_UP.
        // For example, 12.3 becomes 12.30. A value close to a half-cent rounds according to its
        // binary value, not its decimal spelling.
        return new BigDecimal(group_debt).setScale(2, RoundingMode.HALF_UP);
    }

    public void setGroup_debt(BigDecimal group_debt) {
        // A null argument throws NullPointerException here.
        this.group_debt = group_debt.doubleValue();
    }

    public Chat getChat() {
        return chat;
    }

    public void setChat(Chat chat) {
        this.chat = chat;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public Photo getGroup_photo() {
        return group_photo;
    }

    public void setGroup_photo(Photo group_photo) {
        this.group_photo = group_photo;
    }

    public List<Integer> getActivity_ids() {
        return activity_ids;
    }

    public void setActivity_ids(List<Integer> activity_ids) {
        this.activity_ids = activity_ids;
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public void setActivities(List<Activity> activities) {
        this.activities = activities;
    }

    public int getChat_id() {
        return chat_id;
    }

    public void setChat_id(int chat_id) {
        this.chat_id = chat_id;
    }

    public GroupMember getCurrent_group_member() {
        return current_group_member;
    }

    public void setCurrent_group_member(GroupMember current_group_member) {
        this.current_group_member = current_group_member;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<Integer> getInviteUserIds() {
        return inviteUserIds;
    }

    public void setInviteUserIds(List<Integer> inviteUserIds) {
        this.inviteUserIds = inviteUserIds;
    }

    //Конструктор по умолчанию
    public Group() {
    }

    public Group(int id) {
        setId(id);
    }

    public enum Params {CREATE, EDIT, PHOTO}

    /**
     * Fills one map from the selected Params values in order; an empty array gives an empty map.
     */
    public Map<String, String> getMapRequest(Params[] params) {
        Map<String, String> mapRequest = new HashMap<>();
        for (Params par : params) {
            switch (par) {
                case CREATE: //Создание новой группы

                    // CREATE sends only the values that are set, except info, which is always
                    // present with "" when null. closed is sent only when true.
                    if (name != null)
                        mapRequest.put("name", name);
                    if (closed)
                        mapRequest.put("closed", String.valueOf(closed));
                    if (city != null)
                        mapRequest.put("city_id", String.valueOf(city.getId()));
                    // The ids are joined from the activities objects when GroupUtils.hasActivities
                    // accepts this group; the activity_ids field is not read.
                    if (GroupUtils.hasActivities(this))
                        mapRequest.put("activity_id", ActivityUtils.joinActivityIds(activities));
                    mapRequest.put("info", info != null ? info : "");
                    break;
                case EDIT: //Редактирование группы
                    // EDIT sends every key, using "" for a missing name, city or activity list and
                    // "true"/"false" for closed.
                    mapRequest.put("name", name != null ? name : "");
                    mapRequest.put("closed", String.valueOf(closed));
                    mapRequest.put("city_id", city != null ? Integer.toString(city.getId()) : "");
                    mapRequest.put("activity_id", GroupUtils.hasActivities(this) ? ActivityUtils.joinActivityIds(activities) : "");
                    mapRequest.put("info", info != null ? info : "");
                    break;
                case PHOTO: //Установка/удаление фото
                    // Sends the photo's storage id rather than its object id, and "" when the
                    // group has no photo.
                    mapRequest.put("photo_id", group_photo != null ? Integer.toString(group_photo.getStorage_id()) : "");
                    break;
            }
        }
        return mapRequest;
    }
}
