/*
 * Static helpers over GroupsFilter that report which criteria are set, turn selected states, roles
 * and activities into text, and clear criteria. A list counts as a filter only when it is non-null
 * and non-empty, so an empty selection behaves like none. Code strings are joined with a bare
 * comma, while name strings meant for display use a comma and a space.
 */
package ru.allazo.ui.group;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.model.Activity;
import ru.allazo.model.InfoRole;
import ru.allazo.model.InfoState;
import ru.allazo.ui.dialogs.city.CityUtils;
import ru.allazo.ui.games.ActivityUtils;

public class GroupsFilterUtils {
    /**
     * Readable city name, or "" when no city is chosen.
     */
    public static  String getCityText(GroupsFilter filter) {
        return filter.getCity() != null ? CityUtils.getCityName(filter.getCity()) : "";
    }

    public static  boolean hasActivitiesFilter(GroupsFilter filter) {
        return filter.getActivities() != null && filter.getActivities().size() > 0;
    }

    public static boolean hasStatesFilter(GroupsFilter filter) {
        return filter.getStates() != null && filter.getStates().size() > 0;
    }

    public static  boolean hasRolesFilter(GroupsFilter filter) {
        return filter.getRoles() != null && filter.getRoles().size() > 0;
    }

    public static  String getStateNamesText(GroupsFilter filter) {
        if(hasStatesFilter(filter)) {
            List<String> result = new ArrayList<>();
            for (InfoState state : filter.getStates()) {
                result.add(state.getState_name());
            }
            return TextUtils.join(", ", result);
        }
        return "";
    }

    /**
     * Two selected states give their codes joined as code1,code2 with no space, unlike
     * getStateNamesText, which joins display names with ", "; no states give "".
     */
    public static  String getStateCodes(GroupsFilter filter) {
        if(hasStatesFilter(filter)) {
            List<String> result = new ArrayList<>();
            for (InfoState state : filter.getStates()) {
                result.add(state.getState());
            }
            return TextUtils.join(",", result);
        }
        return "";
    }

    public static  String getRoleCodes(GroupsFilter filter) {
        if(hasRolesFilter(filter)) {
            List<String> result = new ArrayList<>();
            for (InfoRole role : filter.getRoles()) {
                result.add(role.getRole());
            }
            return TextUtils.join(",", result);
        }
        return "";
    }

    public static  String getRoleNamesText(GroupsFilter filter) {
        if(hasRolesFilter(filter)) {
            List<String> result = new ArrayList<>();
            for (InfoRole role : filter.getRoles()) {
                result.add(role.getRole_name());
            }
            return TextUtils.join(", ", result);
        }
        return "";
    }

    public static   String getActivityNamesText(GroupsFilter filter) {
        if(hasActivitiesFilter(filter)) {
            List<String> result = new ArrayList<>();
            for (Activity activity : filter.getActivities()) {
                result.add(activity.getName());
            }
            return TextUtils.join(", ", result);
        }
        return "";
    }

    /**
     * Delegates id joining to ActivityUtils and returns "" when no activities are selected.
     */
    public static   String getActivityText(GroupsFilter filter) {
        if(hasActivitiesFilter(filter)) {
            return ActivityUtils.joinActivityIds(filter.getActivities());
        }
        return "";
    }

    /**
     * True when the active flag, a city or any of the three lists is set; hasAnyFilterSet tests
     * the same five conditions in another order.
     */
    public static  boolean hasAnyFilter(GroupsFilter filter) {
        return filter.isActive() || filter.getCity() != null || hasActivitiesFilter(filter)
                || hasRolesFilter(filter) || hasStatesFilter(filter);
    }

    /**
     * Narrower than hasAnyFilter because states and roles are ignored; hasLightFilter tests the
     * same three conditions.
     */
    public static boolean hasCoreFilter(GroupsFilter filter) {
        return filter.isActive() || filter.getCity() != null || hasActivitiesFilter(filter);
    }

    public static boolean hasAnyFilterSet(GroupsFilter filter) {

        return filter.isActive() || filter.getCity() != null || hasActivitiesFilter(filter)
                || hasStatesFilter(filter) || hasRolesFilter(filter);
    }

    public static boolean hasLightFilter(GroupsFilter filter) {
        return filter.isActive() || filter.getCity() != null || hasActivitiesFilter(filter);
    }

    /**
     * Leaves out the active flag, so a filter whose only setting is active returns false here.
     */
    public static boolean hasAnyListFilter(GroupsFilter filter) {
        return  filter.getCity() != null || hasActivitiesFilter(filter)
                || hasStatesFilter(filter) || hasRolesFilter(filter);
    }

    /**
     * Clears every criterion but leaves sortType, searchText, userId and userName as they are.
     */
    public static void resetAllFilters(GroupsFilter filter) {
        filter.setActive(false);
        filter.setCity(null);
        filter.setActivities(null);
        filter.setStates(null);
        filter.setRoles(null);
    }

    /**
     * Clears only active, city and activities, so selected states and roles survive;
     * resetBasicFilter performs the same three steps.
     */
    public static void resetCityAndActivities(GroupsFilter filter) {
        filter.setActive(false);
        filter.setCity(null);
        filter.setActivities(null);
    }

    public static void resetBasicFilter(GroupsFilter filter) {
        filter.setActive(false);
        filter.setCity(null);
        filter.setActivities(null);
    }

    /**
     * Clears the city and all three lists but keeps the active flag, matching the fields that
     * hasAnyListFilter checks.
     */
    public static void resetFilterLists(GroupsFilter filter) {
        filter.setCity(null);
        filter.setActivities(null);
        filter.setStates(null);
        filter.setRoles(null);
    }
}
