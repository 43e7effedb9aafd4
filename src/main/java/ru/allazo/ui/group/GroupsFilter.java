/*
 * Mutable holder of the criteria for a group list: city, selected states, activities and roles, an
 * active flag, sort type, search text and the user whose groups are listed. Screens set these
 * fields, and GroupsFilterUtils reads them to decide whether any filter is on, to join selections
 * into comma-separated codes or display text, and to clear them.
 */
package ru.allazo.ui.group;

import java.util.List;

import ru.allazo.model.Activity;
import ru.allazo.model.City;
import ru.allazo.model.InfoRole;
import ru.allazo.model.InfoState;
import ru.allazo.ui.BaseLocalObject;

public class GroupsFilter extends BaseLocalObject {

    private City city;
    /**
     * In GroupsFilterUtils a null list and an empty list both mean no filter of that kind.
     */
    private List<InfoState> states;
    private List<Activity> activities;
    private List<InfoRole> roles;
    /**
     * Counts as an applied filter in hasAnyFilter and hasCoreFilter, and every reset helper except
     * resetFilterLists sets it back to false.
     */
    private boolean active;
    private int sortType;
    private String searchText;
    // The user whose groups a UserGroup list shows, and that user's name for its subtitle.
    private int userId;
    private String userName;

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public List<InfoState> getStates() {
        return states;
    }

    public void setStates(List<InfoState> states) {
        this.states = states;
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public void setActivities(List<Activity> activities) {
        this.activities = activities;
    }

    public List<InfoRole> getRoles() {
        return roles;
    }

    public void setRoles(List<InfoRole> roles) {
        this.roles = roles;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
