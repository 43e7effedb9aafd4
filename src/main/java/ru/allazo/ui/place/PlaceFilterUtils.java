/*
 * Reads a PlaceFilter and turns its selections into display text and comma-joined id strings,
 * tests whether any criterion is set, and resets it. Display names are joined with ", " and ids
 * with ","; each of these getters returns "" when its selection is null or empty. Date fields hold
 * epoch milliseconds as strings and are formatted in UTC. resetFilter works through PlaceFilter's
 * setters, so clearing the city or the stations also updates the derived map bounds and radius.
 */
package ru.allazo.ui.place;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import ru.allazo.MyDateUtils;
import ru.allazo.MyTextUtils;
import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.model.City;
import ru.allazo.model.MetroStation;
import ru.allazo.model.PlaceFlooring;
import ru.allazo.model.PlaceInfrastructure;
import ru.allazo.ui.dialogs.city.CityUtils;

public class PlaceFilterUtils {

    //get city name
    public static String getCityName(PlaceFilter placeFilter) {
        // Returns an empty string, not null, when no city is chosen.
        return placeFilter.getCity() != null ? CityUtils.getCityName(placeFilter.getCity()) : "";
    }

    public static boolean cityHasMetro(PlaceFilter placeFilter) {
        return placeFilter.getCity() != null && placeFilter.getCity().hasMetro();
    }

    /**
     * check if user select metro station
     *
     * @return true or false
     */
    private static boolean hasMetroStations(PlaceFilter placeFilter) {
        return (placeFilter.getMetroStations() != null && placeFilter.getMetroStations().size() > 0);
    }

    /**
     * get formatted list of selected metro station names, each with the metro prefix
     *
     * @return list of stations
     */
    public static String getMetroStationNames(Context context, PlaceFilter placeFilter) {
        if (hasMetroStations(placeFilter)) {
            List<String> names = new ArrayList<>();
            for (MetroStation metroStation : placeFilter.getMetroStations()) {
                names.add(context.getString(R.string.metro_prefix) + metroStation.getName());
            }
            return TextUtils.join(", ", names);
        } else return "";
    }

    /**
     * get the list of metro ids
     *
     * @return list of ids
     */
    public static String getMetroStationIds(PlaceFilter placeFilter) {
        if (hasMetroStations(placeFilter)) {
            List<Integer> ids = new ArrayList<>();
            for (MetroStation metroStation : placeFilter.getMetroStations()) {
                ids.add(metroStation.getId());
            }
            // E.g. stations with ids 12 and 40 give "12,40".
            return TextUtils.join(",", ids);
        } else return "";
    }

    /**
     * check is user select date from
     *
     * @return true or false
     */
    public static boolean hasDateFrom(PlaceFilter placeFilter) {
        return !TextUtils.isEmpty(placeFilter.getDateFrom());
    }

    /**
     * check is user select date to
     *
     * @return true or false
     */
    public static boolean hasDateTo(PlaceFilter placeFilter) {
        return !TextUtils.isEmpty(placeFilter.getDateTo());
    }

    /**
     * get formatted filter date from
     *
     * @param format date format
     * @return date from
     */
    public static String formatDateFrom(PlaceFilter placeFilter, String format) {
        Calendar calendar = null;
        if (hasDateFrom(placeFilter)) {
            calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // The stored string must be a decimal count of milliseconds, or Long.valueOf throws
            // NumberFormatException. The calendar uses UTC, so the formatted day does not shift
            // with the device time zone.
            calendar.setTimeInMillis(Long.valueOf(placeFilter.getDateFrom()));
        }
        // With no date set, the calendar stays null and "" is passed as the fallback to the
        // formatter.
        return MyDateUtils.formatCalendar(calendar, format, "");
    }

    /**
     * get formatted filter date to
     *
     * @param format date format
     * @return date to
     */
    public static String formatDateTo(PlaceFilter placeFilter, String format) {
        Calendar calendar = null;
        if (hasDateTo(placeFilter)) {
            calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(Long.valueOf(placeFilter.getDateTo()));
        }
        return MyDateUtils.formatCalendar(calendar, format, "");
    }

    /**
     * check has user select activities
     *
     * @return true or false
     */
    public static boolean hasActivities(PlaceFilter placeFilter) {
        return (placeFilter.getActivities() != null && placeFilter.getActivities().size() > 0);
    }

    /**
     * get formatted selected activities
     *
     * @return - formatted activities string
     */
    public static String getActivityNames(PlaceFilter placeFilter) {
        if (hasActivities(placeFilter)) {
            List<String> names = new ArrayList<>();
            for (Activity activity : placeFilter.getActivities()) {
                names.add(activity.getName());
            }
            return TextUtils.join(", ", names);
        } else return "";
    }

    /**
     * get the list of activity ids
     *
     * @return list of ids
     */
    public static String getActivityIds(PlaceFilter placeFilter) {
        if (hasActivities(placeFilter)) {
            List<Integer> ids = new ArrayList<>();
            for (Activity activity : placeFilter.getActivities()) {
                ids.add(activity.getId());
            }
            return TextUtils.join(",", ids);
        } else return "";
    }

    /**
     * Counts a selected activity as a filter; the other criteria are the same as in
     * hasAnyFilterNoSelection below.
     */
    public static boolean hasAnyFilter(PlaceFilter placeFilter) {
        return placeFilter.getCity() != null
                || hasMetroStations(placeFilter)
                || hasActivities(placeFilter)
                || placeFilter.isEnabled()
                || PlaceFilterUtils.hasDateFrom(placeFilter)
                || PlaceFilterUtils.hasDateTo(placeFilter)
                || PlaceFilterUtils.hasInfrastructures(placeFilter)
                || PlaceFilterUtils.hasFloorings(placeFilter)
                || PlaceFilterUtils.hasPriceFrom(placeFilter)
                || PlaceFilterUtils.hasPriceTo(placeFilter)
                || PlaceFilterUtils.hasOptions(placeFilter)
                || placeFilter.getSelectedActivity() != null;
    }

    /**
     * Ignores selectedActivity, so a filter whose only setting is the selected activity counts as
     * empty here but not in hasAnyFilter.
     */
    public static boolean hasAnyFilterNoSelection(PlaceFilter placeFilter) {
        return placeFilter.getCity() != null
                || hasMetroStations(placeFilter)
                || hasActivities(placeFilter)
                || placeFilter.isEnabled()
                || PlaceFilterUtils.hasDateFrom(placeFilter)
                || PlaceFilterUtils.hasDateTo(placeFilter)
                || PlaceFilterUtils.hasInfrastructures(placeFilter)
                || PlaceFilterUtils.hasFloorings(placeFilter)
                || PlaceFilterUtils.hasPriceFrom(placeFilter)
                || PlaceFilterUtils.hasPriceTo(placeFilter)
                || PlaceFilterUtils.hasOptions(placeFilter);
    }

    //FILTER INFRASTRUCTURE
    private static boolean hasInfrastructures(PlaceFilter placeFilter) {
        return (placeFilter.getInfrastructures() != null && placeFilter.getInfrastructures().size() > 0);
    }

    public static String getInfrastructureNames(PlaceFilter placeFilter) {
        if (hasInfrastructures(placeFilter)) {
            List<String> names = new ArrayList<>();
            for (PlaceInfrastructure item : placeFilter.getInfrastructures()) {
                names.add(item.getName());
            }
            return TextUtils.join(", ", names);
        } else return "";
    }

    public static String getInfrastructureIds(PlaceFilter placeFilter) {
        if (hasInfrastructures(placeFilter)) {
            List<Integer> ids = new ArrayList<>();
            for (PlaceInfrastructure item : placeFilter.getInfrastructures()) {
                ids.add(item.getId());
            }
            return TextUtils.join(",", ids);
        } else return "";
    }


    //FILTER PLACE FLOORING
    private static boolean hasFloorings(PlaceFilter placeFilter) {
        return (placeFilter.getFloorings() != null && placeFilter.getFloorings().size() > 0);
    }

    public static String getFlooringNames(PlaceFilter placeFilter) {
        if (hasFloorings(placeFilter)) {
            List<String> names = new ArrayList<>();
            for (PlaceFlooring item : placeFilter.getFloorings()) {
                names.add(item.getName());
            }
            return TextUtils.join(", ", names);
        } else return "";
    }

    public static String getFlooringIds(PlaceFilter placeFilter) {
        if (hasFloorings(placeFilter)) {
            List<Integer> ids = new ArrayList<>();
            for (PlaceFlooring item : placeFilter.getFloorings()) {
                ids.add(item.getId());
            }
            return TextUtils.join(",", ids);
        } else return "";
    }

    //FILTER PRICES
    private static boolean hasPriceFrom(PlaceFilter placeFilter) {
        // Null is the only unset state; a zero BigDecimal still counts as a price filter.
        return placeFilter.getPriceFrom() != null;
    }

    private static boolean hasPriceTo(PlaceFilter placeFilter) {
        return placeFilter.getPriceTo() != null;
    }

    public static String formatPriceFrom(PlaceFilter placeFilter) {
        // Returns "" when unset; shortening of the decimal part is left to
        // MyTextUtils.trimDecimal.
        return hasPriceFrom(placeFilter) ? MyTextUtils.trimDecimal(placeFilter.getPriceFrom()) : "";
    }

    public static String formatPriceTo(PlaceFilter placeFilter) {
        return hasPriceTo(placeFilter) ? MyTextUtils.trimDecimal(placeFilter.getPriceTo()) : "";
    }

    //FILTER OPTIONS
    private static boolean hasOptions(PlaceFilter placeFilter) {
        // True only when at least one stored value is Boolean true; keys mapped to false do not
        // count. Each value is cast to Boolean, so any other value type throws ClassCastException.
        boolean result = false;
        if (placeFilter.getSelectedOptions() != null && placeFilter.getSelectedOptions().size() > 0) {
            for (int i = 0; i < placeFilter.getSelectedOptions().size(); i++) {
                if ((Boolean) placeFilter.getSelectedOptions().valueAt(i)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Collects the keys whose value is true, in ascending key order, e.g. {3: true, 5: false, 8:
     * true} gives "3,8".
     */
    public static String getOptionIds(PlaceFilter placeFilter) {
        if (hasOptions(placeFilter)) {
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < placeFilter.getSelectedOptions().size(); i++) {
                if ((Boolean) placeFilter.getSelectedOptions().valueAt(i)) {
                    ids.add(placeFilter.getSelectedOptions().keyAt(i));
                }
            }
            return TextUtils.join(",", ids);
        } else return "";
    }

    //FILTER BOUNDS
    public static boolean hasBounds(PlaceFilter placeFilter) {
        // Each call to getBoundsAsLatLng builds a fresh list, so the stored bounds are converted
        // twice here.
        return placeFilter.getBoundsAsLatLng() != null && placeFilter.getBoundsAsLatLng().size() > 0;
    }

    //FILTER RESET
    public static void resetFilter(PlaceFilter placeFilter) {
        // setActivities(null) also empties the floorings and infrastructures; both are nulled
        // again further down whether or not activities are kept.
        if (!placeFilter.isKeepActivities()) placeFilter.setActivities((List<Activity>) null);
        placeFilter.setEnabled(false);

        // Clearing a city that was set also clears the metro stations through setCity, so
        // keepMetro protects the stations only when the city is kept or was already null. In that
        // case the bounds end up null with radius 10.
        if (!placeFilter.isKeepCity()) placeFilter.setCity((City) null);

        // If stations were selected and the city is kept, the bounds fall back to that city's
        // centre with radius 10, provided it has coordinates.
        if (!placeFilter.isKeepMetro()) placeFilter.setMetroStations((List<MetroStation>) null);

        placeFilter.setSelectedOptions(null);
        placeFilter.setDateFrom(null);
        placeFilter.setDateTo(null);
        placeFilter.setPriceFrom(null);
        placeFilter.setPriceTo(null);
        placeFilter.setFloorings(null);
        placeFilter.setInfrastructures(null);

    }

    @NonNull
    public static String getViewTypeName(PlaceParams.ViewType viewType, Context context) {
        // viewType must not be null, because switching on a null enum throws NullPointerException.
        switch (viewType) {
            case Map:
                return context.getString(R.string.place_show_map);
            case List:
                return context.getString(R.string.place_show_list);
        }
        // Reached only for a ViewType value not handled above; both current values return inside
        // the switch.
        return "";
    }

    public static boolean isFavorite(@Nullable PlaceFilter placeFilter) {
        // A null filter or a null info state gives false; otherwise the state string must equal
        // "favorite" exactly.
        return placeFilter != null
                && placeFilter.getInfoState() != null
                && placeFilter.getInfoState().getState().equals("favorite");
    }
}
