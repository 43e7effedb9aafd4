/*
 * Helpers that turn a GamesFilter into display text and code strings, decide whether a filter is
 * active for each screen, and clear groups of its fields. Names are joined with a comma and a
 * space, while ids and codes use a bare comma. Dates and times are held in the filter as strings
 * of epoch milliseconds and formatted through UTC calendars. The reset methods go through the
 * filter's setters, so the location setters recompute area and zoom along the way. Any area and
 * zoom lines at the end of a reset then set the final values.
 */
package ru.allazo.ui.games;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import ru.allazo.MyDateUtils;
import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.model.City;
import ru.allazo.model.Group;
import ru.allazo.model.InfoRole;
import ru.allazo.model.InfoState;
import ru.allazo.model.MetroStation;
import ru.allazo.model.Place;
import ru.allazo.ui.dialogs.city.CityUtils;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.place.PlaceUtils;

public class GamesFilterUtils {

    public static String getCityName(GamesFilter filter) {

        // Returns an empty string, never null, when no city is chosen.
        return filter.getCity() != null ? CityUtils.getCityName(filter.getCity()) : "";
    }

    public static boolean hasMetro2(GamesFilter filter) {

        // True only when a city is chosen and that city reports a metro.
        return filter.getCity() != null && filter.getCity().hasMetro();
    }

    public static String getMetroNames(Context context, GamesFilter filter) {

        if (hasMetroStations(filter)) {

            List<String> list = new ArrayList<>();

            for (MetroStation metroStation : filter.getMetroStations()) {

                // The metro_station resource is put directly before each name with no separator
                // added here. The entries are then joined with a comma and a space.
                String name = context.getString(R.string.metro_station) + metroStation.getName();

                list.add(name);
            }

            return TextUtils.join(", ",  list);
        } else {

            return "";
        }
    }

    public static String getMetroIds(GamesFilter filter) {

        if (hasMetroStations(filter)) {

            List<Integer> list = new ArrayList<>();

            for (MetroStation metroStation : filter.getMetroStations()) {

                list.add(metroStation.getId());
            }

            // Ids joined with bare commas, for example 3,7 for stations 3 and 7; the result is
            // empty when no station is chosen.
            return TextUtils.join(",",  list);
        } else {

            return "";
        }
    }

    public static String getPlaceName(GamesFilter filter) {

        return filter.getPlace() != null ? PlaceUtils.getPlaceName(filter.getPlace()) : "";
    }

    public static boolean hasDateFrom(GamesFilter filter) {

        // isEmpty covers both null and the empty string, so either one means the bound is unset.
        return !TextUtils.isEmpty(filter.getDateFrom());
    }

    public static boolean hasDateTo(GamesFilter filter) {

        return !TextUtils.isEmpty(filter.getDateTo());
    }

    public static boolean hasTimeFrom(GamesFilter filter) {

        return !TextUtils.isEmpty(filter.getTimeFrom());
    }

    public static boolean hasTimeTo(GamesFilter filter) {

        return !TextUtils.isEmpty(filter.getTimeTo());
    }

    public static String formatDateFrom(GamesFilter filter, String format) {

        // When the bound is unset, a null calendar is handed to formatCalendar.
        Calendar calendar = null;

        if (hasDateFrom(filter)) {

            calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // dateFrom holds epoch milliseconds as text. Long.valueOf throws NumberFormatException
            // for any non-numeric value.
            calendar.setTimeInMillis(Long.valueOf(filter.getDateFrom()));
        }

        return MyDateUtils.formatCalendar(calendar, format, "");
    }

    public static String formatDateTo(GamesFilter filter, String format) {

        Calendar calendar = null;

        if (hasDateTo(filter)) {

            calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Uses the same millisecond text and UTC handling as formatDateFrom.
            calendar.setTimeInMillis(Long.valueOf(filter.getDateTo()));
        }

        return MyDateUtils.formatCalendar(calendar, format, "");
    }

    public static String formatDateRange(GamesFilter filter, String format) {

        String result = "";

        // Only a filter with both bounds yields text; a single bound gives an empty string.
        if (hasDateFrom(filter) && hasDateTo(filter)) {

            // Equal strings mean one day, printed once. For example, from and to both 86400000
            // give a single date, while different values give from - to with a spaced hyphen.
            if (filter.getDateFrom().equals(filter.getDateTo())) {

                result = formatDateFrom(filter, format);
            } else {

                result = formatDateFrom(filter, format) + " - " + formatDateTo(filter, format);
            }
        }

        return result;
    }

    public static String formatTimeFrom(GamesFilter filter, String format) {

        Calendar calendar = null;

        if (hasTimeFrom(filter)) {

            calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Time bounds use the same epoch-millisecond text as dates, read in UTC. So a value of
            // 3600000 formatted as HH:mm shows 01:00.
            calendar.setTimeInMillis(Long.valueOf(filter.getTimeFrom()));
        }

        return MyDateUtils.formatCalendar(calendar, format, "");
    }

    public static String formatTimeTo(GamesFilter filter, String format) {

        Calendar calendar = null;

        if (hasTimeTo(filter)) {

            calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(Long.valueOf(filter.getTimeTo()));
        }

        return MyDateUtils.formatCalendar(calendar, format, "");
    }

    public static String getStateNames(GamesFilter filter) {

        if (hasStates(filter)) {

            List<String> list = new ArrayList<>();

            for (InfoState state : filter.getStates()) {

                // State names are joined with a comma and a space; the result is empty when the
                // list is null or empty.
                list.add(state.getState_name());
            }

            return TextUtils.join(", ",  list);
        } else {

            return "";
        }
    }

    public static String getStateCodes(GamesFilter filter) {

        List<String> list = new ArrayList<>();

        if (hasStates(filter)) {

            for (InfoState state : filter.getStates()) {

                list.add(state.getState());
            }
        }

        // ORGANIZER is appended after the state codes even when no states are chosen. Codes A and
        // B with organizerOnly give A,B,ORGANIZER, and organizerOnly alone gives ORGANIZER.
        if (filter.isOrganizerOnly()) {

            list.add("ORGANIZER");
        }

        return TextUtils.join(",",  list);
    }

    public static String getActivityNames(GamesFilter filter) {

        if (hasActivities(filter)) {

            List<String> list = new ArrayList<>();

            for (Activity activity : filter.getActivities()) {

                list.add(activity.getName());
            }

            return TextUtils.join(", ",  list);
        } else {

            return "";
        }
    }

    public static String getActivityIds(GamesFilter filter) {

        // Joining the ids is left to ActivityUtils; no activities gives an empty string.
        return hasActivities(filter) ? ActivityUtils.joinActivityIds(filter.getActivities()) : "";
    }

    public static String getGroupName(GamesFilter filter) {

        return filter.getGroup() != null ? GroupUtils.getGroupName(filter.getGroup()) : "";
    }

    /**
     * The widest check, and the only one that counts the single state, a game repeat id above zero and the
     * user.
     */
    public static boolean hasAnyFilter(GamesFilter filter) {

        // A game repeat id of zero or below counts as unset.
        return filter.getCity() != null
                || hasMetroStations(filter)
                || hasRoles(filter)
                || hasStates(filter)
                || filter.isOrganizerOnly()
                || hasActivities(filter)
                || filter.getPlace() != null
                || hasDateFrom(filter)
                || hasDateTo(filter)
                || hasTimeFrom(filter)
                || hasTimeTo(filter)
                || filter.getGroup() != null
                || filter.getState() != null
                || filter.getGameRepeatId() > 0
                || filter.getUser() != null;
    }

    /**
     * The map check leaves out roles, organizerOnly, the single state, game repeat id and user.
     */
    public static boolean hasMapFilter(GamesFilter filter) {

        // Dates and times count here, but the roles list does not, so a filter with only roles
        // shows no map filter.
        return filter.getCity() != null
                || hasMetroStations(filter)
                || filter.getPlace() != null
                || hasActivities(filter)
                || hasStates(filter)
                || hasDateFrom(filter)
                || hasDateTo(filter)
                || hasTimeFrom(filter)
                || filter.getGroup() != null
                || hasTimeTo(filter);
    }

    public static boolean hasListFilter(GamesFilter filter) {

        // Leaves out the states list, group, single state, game repeat id and user; roles and
        // organizerOnly do count.
        return filter.getCity() != null
                || hasMetroStations(filter)
                || filter.getPlace() != null
                || hasActivities(filter)
                || hasRoles(filter)
                || filter.isOrganizerOnly()
                || hasDateFrom(filter)
                || hasDateTo(filter)
                || hasTimeFrom(filter)
                || hasTimeTo(filter);
    }

    public static boolean hasCalendarFilter(GamesFilter filter) {

        // No location criterion counts here: city, metro stations, place and group are all
        // ignored, as are the states list, single state, game repeat id and user.
        return hasActivities(filter)
                || hasRoles(filter)
                || filter.isOrganizerOnly()
                || hasDateFrom(filter)
                || hasDateTo(filter)
                || hasTimeFrom(filter)
                || hasTimeTo(filter);
    }

    public static boolean hasDisplayFilter(GamesFilter filter) {

        // Equals hasMapFilter plus roles and organizerOnly. It still ignores the single state,
        // game repeat id and user.
        return filter.getCity() != null
                || hasMetroStations(filter)
                || filter.getPlace() != null
                || hasActivities(filter)
                || hasRoles(filter)
                || hasStates(filter)
                || filter.isOrganizerOnly()
                || hasDateFrom(filter)
                || hasDateTo(filter)
                || hasTimeFrom(filter)
                || filter.getGroup() != null
                || hasTimeTo(filter);
    }

    public static boolean hasSearchFilter(GamesFilter filter) {

        // The only check that ignores the date bounds while still counting the time bounds. It
        // also ignores the single state, game repeat id and user.
        return filter.getCity() != null
                || hasMetroStations(filter)
                || filter.getPlace() != null
                || hasActivities(filter)
                || hasRoles(filter)
                || hasStates(filter)
                || hasTimeFrom(filter)
                || hasTimeTo(filter)
                || filter.isOrganizerOnly()
                || filter.getGroup() != null;
    }

    public static String getStateCode(GamesFilter filter) {

        // Code of the single state; empty when none is set.
        return filter.getState() != null ? filter.getState().getState() : "";
    }

    public static boolean hasMetroStations(GamesFilter filter) {

        // Null and empty lists both count as no selection.
        return filter.getMetroStations() != null && filter.getMetroStations().size() > 0;
    }

    public static boolean hasActivities(GamesFilter filter) {

        return filter.getActivities() != null && filter.getActivities().size() > 0;
    }

    /**
     * Private, so other classes reach it only through the public checks in this class.
     */
    private static boolean hasStates(GamesFilter filter) {

        return filter.getStates() != null && filter.getStates().size() > 0;
    }

    private static boolean hasRoles(GamesFilter filter) {

        return filter.getRoles() != null && filter.getRoles().size() > 0;
    }

    public static String getRoleNames(GamesFilter filter) {

        String text = "";

        if (hasRoles(filter)) {

            List<String> list = new ArrayList<>();

            for (InfoRole role : filter.getRoles()) {

                list.add(role.getRole_name());
            }

            text = TextUtils.join(", ",  list);
        }

        return text;
    }

    public static boolean hasArea(GamesFilter filter) {

        // getArea builds a new list on every call, so the area is converted twice here. Null and
        // empty both mean no area.
        return filter.getArea() != null && filter.getArea().size() > 0;
    }

    public static String getRoleCodes(GamesFilter filter) {

        String text = "";

        if (hasRoles(filter)) {

            List<String> list = new ArrayList<>();

            for (InfoRole role : filter.getRoles()) {

                list.add(role.getRole());
            }

            // Role codes are joined with bare commas, while getRoleNames uses a comma and a space.
            text = TextUtils.join(",",  list);
        }

        return text;
    }

    public static void resetBasic(GamesFilter filter) {

        // Keeps states, roles, organizerOnly, group, the single state, game repeat id, user and
        // view type. setCity runs first and may clear stations and place and recompute area and
        // zoom. The last two lines then force area to null and zoom to 0, whatever those setters
        // chose.
        filter.setCity((City) null);
        filter.setMetroStations((List<MetroStation>) null);
        filter.setActivities((List<Activity>) null);
        filter.setPlace((Place) null);
        filter.setDateFrom((String) null);
        filter.setDateTo((String) null);
        filter.setTimeFrom((String) null);
        filter.setTimeTo((String) null);
        // Must stay after the location setters, which overwrite area and zoom when they see a
        // change.
        filter.setArea(null);
        filter.setZoom(0);
    }

    public static void resetWithOrganizer(GamesFilter filter) {

        // Clears everything resetBasic does, plus states, roles, organizerOnly and group. The
        // single state, game repeat id, user and view type stay.
        filter.setCity((City) null);
        filter.setMetroStations((List<MetroStation>) null);
        filter.setStates((List<InfoState>) null);
        filter.setRoles((List<InfoRole>) null);
        filter.setOrganizerOnly(false);
        filter.setActivities((List<Activity>) null);
        filter.setPlace((Place) null);
        filter.setDateFrom((String) null);
        filter.setDateTo((String) null);
        filter.setTimeFrom((String) null);
        filter.setTimeTo((String) null);
        filter.setGroup((Group) null);
        filter.setArea(null);
        filter.setZoom(0);
    }

    public static void resetWithPlace(GamesFilter filter) {

        // Unlike the other resets, this keeps both date bounds and the group and does not set area
        // or zoom. Those end up as the location setters computed them, or unchanged if no location
        // changed.
        filter.setCity((City) null);
        filter.setMetroStations((List<MetroStation>) null);
        filter.setStates((List<InfoState>) null);
        filter.setRoles((List<InfoRole>) null);
        filter.setOrganizerOnly(false);
        filter.setActivities((List<Activity>) null);
        filter.setPlace((Place) null);
        filter.setTimeFrom((String) null);
        filter.setTimeTo((String) null);
    }

    public static void resetWithoutLocation(GamesFilter filter) {

        // Clears city, stations, place, roles, organizerOnly, activities, dates and times, then
        // area and zoom; the states list and group stay.
        filter.setCity((City) null);
        filter.setMetroStations((List<MetroStation>) null);
        filter.setRoles((List<InfoRole>) null);
        filter.setOrganizerOnly(false);
        filter.setActivities((List<Activity>) null);
        filter.setPlace((Place) null);
        filter.setDateFrom((String) null);
        filter.setDateTo((String) null);
        filter.setTimeFrom((String) null);
        filter.setTimeTo((String) null);
        filter.setArea(null);
        filter.setZoom(0);
    }

    public static void resetWithoutCity(GamesFilter filter) {

        // City, stations, place, states and group are kept, yet area is set to null and zoom to 0.
        // Nothing here calls the location setters, so the area is not rebuilt from the kept
        // location.
        filter.setRoles((List<InfoRole>) null);
        filter.setOrganizerOnly(false);
        filter.setActivities((List<Activity>) null);
        filter.setDateFrom((String) null);
        filter.setDateTo((String) null);
        filter.setTimeFrom((String) null);
        filter.setTimeTo((String) null);
        filter.setArea(null);
        filter.setZoom(0);
    }

    public static boolean hasRolesStatesOrOrganizer(GamesFilter filter) {

        // True when any of roles, the states list or organizerOnly is set; getRoleCodes and
        // getStateCodes turn these criteria into codes.
        return hasRoles(filter) || hasStates(filter) || filter.isOrganizerOnly();
    }

    @NonNull
    public static String getViewTypeTitle(GameParams.ViewType viewType, Context context) {

        // A null view type throws NullPointerException at the switch; any other unlisted value
        // returns an empty string.
        switch (viewType) {

            case List:
                return context.getString(R.string.game_list);

            case Map:
                return context.getString(R.string.game_map);

            case Calendar:
                return context.getString(R.string.game_calendar);

            default:
                return "";
        }
    }
}
