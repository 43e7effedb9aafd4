/*
 * Null-tolerant display helpers for a Place model: empty-string fallbacks for text fields,
 * presence checks for lists and nested objects, photo URLs and a photo counter, a geo: URI, a
 * share text and link, a weekly schedule text and grouped price labels. Every method is static and
 * keeps no state, so there is no shared data and no required call order. The has* checks treat a
 * null list and an empty list alike, and the larger builders lean on them and on the small getters
 * before reading fields. User-facing words come from Context string resources, so the output
 * follows the app's locale.
 */
package ru.allazo.ui.place;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import ru.allazo.R;
import ru.allazo.model.AddressPoint;
import ru.allazo.model.Photo;
import ru.allazo.model.Place;
import ru.allazo.model.PlacePrice;
import ru.allazo.model.PlaceSchedule;

/**
 * {@link Place} related utils
 */
public class PlaceUtils {

    /**
     * True when both are null, or both are non-null with the same getId(); one null and one
     * non-null is never the same place.
     */
    public static boolean isSamePlace(Place place1, Place place2) {
        return place1 == null && place2 == null
                || place1 != null && place2 != null && place1.getId() == place2.getId();
    }

    /**
     * A zero in either latitude or longitude counts as no coordinates, so a point exactly on the
     * equator or prime meridian also gives false.
     */
    public static boolean hasCoordinates(Place place) {
        return place.getLat() != 0f && place.getLng() != 0f;
    }

    @NonNull
    public static String getPlaceName(Place place) {
        return place.getName() != null
                ? place.getName() : "";
    }

    @NonNull
    public static String getDescription(Place place) {
        return place.getDescription() != null
                ? place.getDescription() : "";
    }

    /**
     * Returns null rather than "" when there is no place photo or its thumb is empty, so callers
     * can tell a missing image apart.
     */
    @Nullable
    public static String getThumbUrl(Place place) {
        return place.getPlace_photo() != null && !TextUtils.isEmpty(place.getPlace_photo().getThumb())
                ? place.getPlace_photo().getThumb() : null;
    }

    /**
     * Keeps each non-empty full-size URL in photo order; the result is an empty list, never null,
     * when nothing qualifies.
     */
    @NonNull
    public static List<String> getFullPhotoUrls(Place place) {
        List<String> urls = new ArrayList<>();
        if (hasPhotos(place)) {
            for (Photo photo : place.getPhotos()) {
                if (!TextUtils.isEmpty(photo.getFull())) {
                    urls.add(photo.getFull());
                }
            }
        }

        return urls;
    }

    /**
     * Position is zero-based and shown one-based, e.g. position 0 of 5 photos gives "1 <from> 5";
     * a single photo or an out-of-range position gives "", so no counter shows.
     */
    @NonNull
    public static String getPhotoPositionText(Context context, Place place, int position) {
        if (hasPhotos(place) && place.getPhotos().size() > 1
                && position >= 0 && position < place.getPhotos().size()) {

            return (position + 1)
                    + " " + context.getString(R.string.from)
                    + " " + place.getPhotos().size();
        }
        return "";
    }

    /**
     * The photo helpers call this first, so a null photo list is never iterated.
     */
    public static boolean hasPhotos(Place place) {
        return place.getPhotos() != null && place.getPhotos().size() > 0;
    }

    @NonNull
    public static String getAddress(Place place) {
        return place.getAddress() != null
                ? place.getAddress() : "";
    }

    /**
     * A geo: uri of the place's point labelled with its name, for map and route apps.
     */
    @NonNull
    public static String getGeoUri(Context context, Place place) {
        // Locale.US keeps a dot as the decimal separator on any device, and %f prints six
        // decimals, e.g. 55.75 becomes "55.750000".
        String point = String.format(Locale.US, "%f,%f", place.getLat(), place.getLng());
        // The point is used both as the geo position and as the query, with the name in
        // parentheses as its label; Uri.encode escapes spaces and parentheses in the name so they
        // cannot end the label early.
        return "geo:" + point + "?q=" + point + "(" + Uri.encode(getPlaceName(place)) + ")";
    }

    @NonNull
    public static String getAddress(AddressPoint point) {
        return point.getAddress() != null
                ? point.getAddress() : "";
    }

    public static boolean hasMetroStations(Place place) {
        return place.getMetro_stations() != null && place.getMetro_stations().size() > 0;
    }

    public static boolean hasActivityIds(Place place) {
        return place.getActivity_ids() != null && place.getActivity_ids().size() > 0;
    }

    public static boolean hasActivities(Place place) {
        return place.getActivities() != null && place.getActivities().size() > 0;
    }

    public static boolean hasFlooringIds(Place place) {
        return place.getFlooring_ids() != null && place.getFlooring_ids().size() > 0;
    }

    public static boolean hasFloorings(Place place) {
        return place.getFloorings() != null && place.getFloorings().size() > 0;
    }

    public static boolean hasInfrastructureIds(Place place) {
        return place.getInfrastructure_ids() != null
                && place.getInfrastructure_ids().size() > 0;
    }

    public static boolean hasPhones(Place place) {
        return place.getPhones() != null && place.getPhones().size() > 0;
    }

    /**
     * Returns null, not an empty string, both for a null list and when no place has activity ids.
     */
    @Nullable
    public static String getActivityIdsJoined(List<Place> places) {
        if (places == null) {
            return null;
        }

        // The HashSet keeps each id once, e.g. places with ids [1,2] and [2,3] give three ids, but
        // the joined order is not the order the ids were met in.
        Set<Integer> activityIds = new HashSet<>();
        for (Place place : places) {
            if (hasActivityIds(place)) {
                activityIds.addAll(place.getActivity_ids());
            }
        }

        return activityIds.size() > 0 ? TextUtils.join(",", activityIds) : null;
    }

    /**
     * Remove http:// and underline
     */
    public static SpannableString formatUrl(Place place) {
        // Stays null when the place has no url, so callers get null rather than an empty span.
        SpannableString spannableString = null;
        if (!TextUtils.isEmpty(place.getUrl())) {
            String url = place.getUrl().replace("http://", "");
            spannableString = new SpannableString(url);
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        }

        return spannableString;
    }

    /**
     * Builds one line per distinct opening time, listing the weekdays that share it, e.g. "Mon -
     * Thu 09:00 - 18:00" then "Sat, Sun 10:00 - 16:00"; returns "" when there is no schedule or no
     * day has usable times.
     */
    public static String getScheduleText(Place place) {
        String EMPTY_SCHEDULE = "";

        StringBuilder scheduleText = new StringBuilder();

        if (!hasSchedule(place)) {
            return scheduleText.toString();
        }

        int sundayDay = 0;
        int mondayDay = 1;
        int tuesdayDay = 2;

        // Seven slots start as null, so a weekday with no schedule stays a gap that breaks a run
        // of days.
        List<PlaceSchedule> schedules = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            schedules.add(null);
        }

        // puts schedules in the right order
        for (int i = 0; i < place.getPlace_schedule().size(); i++) {
            // getDay() is later used as Calendar.DAY_OF_WEEK, where 1 is Sunday, so day 1 lands in
            // slot 0; a day outside 1..7 throws IndexOutOfBoundsException, and a repeated day
            // keeps its last entry.
            schedules.set(
                    place.getPlace_schedule().get(i).getDay() - 1,
                    place.getPlace_schedule().get(i));
        }

        // remove sundayDay from the start and add it to the end
        schedules.add(schedules.get(sundayDay));
        // The list now runs Monday to Sunday, so Saturday and Sunday can join one run.
        schedules.remove(sundayDay);

        // Keys are time ranges and values the day text; insertion order puts ranges in the order
        // their first day appears in the week.
        Map<String, String> scheduleMap = new LinkedHashMap<>();
        Calendar c = Calendar.getInstance();
        String prevTimeStr = EMPTY_SCHEDULE;
        // connectDays marks that the previous day had this same range; startDay counts the run: 1
        // after its first day, 2 after two, 3 once it is shown as a span.
        boolean connectDays = false;
        int startDay = mondayDay;
        for (int i = 0; i < schedules.size(); i++) {
            PlaceSchedule schedule = schedules.get(i);
            if (schedule == null) {
                connectDays = false;
                startDay = mondayDay;
                continue;
            }

            // Moving the shared Calendar to that weekday lets "EE" format its short localized
            // name.
            c.set(Calendar.DAY_OF_WEEK, schedule.getDay());
            SimpleDateFormat sdf = new SimpleDateFormat("EE", Locale.getDefault());
            String dayName = sdf.format(c.getTime());

            String timeStartStr = getTimeStart(schedule);
            String timeEndStr = getTimeEnd(schedule);

            // The last three characters are cut, e.g. "09:00:00" becomes "09:00"; a missing or
            // shorter time breaks the current run instead.
            if (timeStartStr.length() > 2 && timeEndStr.length() > 2) {
                timeStartStr = timeStartStr.substring(0, timeStartStr.length() - 3);
                timeEndStr = timeEndStr.substring(0, timeEndStr.length() - 3);
                String timeStr = timeStartStr + " - " + timeEndStr;

                // A changed range ends any run, so when a range seen earlier comes back after a
                // gap it is appended with a comma.
                if (!timeStr.equals(prevTimeStr)) {
                    prevTimeStr = timeStr;
                    connectDays = false;
                    startDay = mondayDay;
                }

                if (scheduleMap.containsKey(timeStr)) {
                    String days = scheduleMap.get(timeStr);
                    if (connectDays) {
                        // The second day of a run is added with a comma, e.g. "Mon, Tue".
                        if (startDay == mondayDay) {
                            days += ", " + dayName;
                            startDay++;
                        } else if (startDay == tuesdayDay) {
                            // remove the last ", day"
                            days = days.substring(0, days.lastIndexOf(", "));
                            // On the third consecutive day the pair becomes a span, e.g. "Mon,
                            // Tue" turns into "Mon - Wed".
                            days += " - " + dayName;
                            startDay++;
                        } else {
                            // remove the last " - day"
                            days = days.substring(0, days.lastIndexOf(" - "));
                            // From the fourth day on only the span end moves, e.g. "Mon - Wed"
                            // turns into "Mon - Thu".
                            days += " - " + dayName;
                        }
                    } else {
                        // The range was seen before but not on the previous day, so this day
                        // starts a new run, e.g. "Mon - Wed, Sat".
                        days += ", " + dayName;
                        connectDays = true;
                        startDay = mondayDay;
                    }

                    scheduleMap.put(timeStr, days);
                } else {
                    scheduleMap.put(timeStr, dayName);
                    connectDays = true;
                    startDay = mondayDay;
                }
            } else {
                connectDays = false;
                startDay = mondayDay;
            }
        }

        if (scheduleMap.size() > 0) {
            for (Map.Entry<String, String> entry : scheduleMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                scheduleText.append(value)
                        .append(" ")
                        .append(key)
                        .append("\n");
            }

            // Drops the newline after the last line.
            scheduleText = new StringBuilder(scheduleText.substring(0,
                    scheduleText.length() - 1));
        }

        return scheduleText.toString();
    }

    public static boolean hasSchedule(Place place) {
        return place.getPlace_schedule() != null && place.getPlace_schedule().size() > 0;
    }

    /**
     * A null time becomes "", which getScheduleText treats as a day without hours.
     */
    public static String getTimeStart(PlaceSchedule schedule) {
        return schedule.getTime_start() != null ? schedule.getTime_start() : "";
    }

    public static String getTimeEnd(PlaceSchedule schedule) {
        return schedule.getTime_end() != null ? schedule.getTime_end(): "";
    }

    public static boolean hasType(Place place) {
        return place.getType() != null;
    }

    public static boolean hasPlaceType(Place place) {
        return place.getPlace_type() != null;
    }

    @NonNull
    public static String getPlaceTypeName(Place place) {
        return hasPlaceType(place) ? place.getPlace_type().getType_name() : "";
    }

    public static boolean hasPlaceFormat(Place place) {
        return place.getPlace_format() != null;
    }

    @NonNull
    public static String getPlaceFormatName(Place place) {
        return hasPlaceFormat(place) ? place.getPlace_format().getName() : "";
    }

    /**
     * Joins only positive dimensions in the order length, width, height, e.g. 20, 0 and 6 give "20
     * x 6" plus the metre string; if none is positive the result is "".
     */
    @NonNull
    public static String getSizeText(Context context, Place place) {
        List<String> sizes = new ArrayList<>();
        if (place.getPlace_length() > 0) {
            sizes.add(String.valueOf(place.getPlace_length()));
        }

        if (place.getPlace_width() > 0) {
            sizes.add(String.valueOf(place.getPlace_width()));
        }

        if (place.getPlace_height() > 0) {
            sizes.add(String.valueOf(place.getPlace_height()));
        }

        String result = TextUtils.join(" x ", sizes);
        if (!result.isEmpty()) {
            result += " " + context.getString(R.string.m);
        }

        return result;
    }
    
    public static boolean hasUserRequestStatus(Place place) {
        return !TextUtils.isEmpty(place.getUser_request_status());
    }
    
    public static boolean hasPrices(Place place) {
        return place.getPrices() != null && place.getPrices().size() > 0;
    }

    /**
     * Maps each distinct price label to the activity ids sharing it, in order of first appearance;
     * a place without prices gets an empty map.
     */
    @NonNull
    public static LinkedHashMap<String, Set<Integer>> getPriceGroups(Context context, Place place) {
        if (!PlaceUtils.hasPrices(place)) {
            return new LinkedHashMap<>();
        }

        // The surrounding spaces let PERIOD prefix the negotiable and free labels and later be
        // matched and cut off as an exact prefix.
        String PERIOD = " " + context.getString(R.string.stat_per_month) + " ";

        StringBuilder text;
        LinkedHashMap<String, Set<Integer>> priceGroups = new LinkedHashMap<>();
        for (PlacePrice price : place.getPrices()) {
            text = new StringBuilder();

            if (price.isPrice_negotiable()) {
                text.append(PERIOD);
                text.append(context.getString(R.string.place_price_negotiable).toLowerCase());
            } else {
                // A zero minimum price is shown as free rather than as a price from 0.
                if (price.getMin_price() == 0) {
                    text.append(PERIOD);
                    text.append(context.getString(R.string.free).toLowerCase());
                } else {
                    text.append(context.getString(R.string.from_small));
                    text.append(" ").append(price.getMin_price()).append(" ");
                    // An interval other than 30, 45, 60 or 90 minutes matches no case, so the
                    // label ends at the per word.
                    text.append(context.getString(R.string.per_small));

                    // interval in minutes
                    switch (price.getInterval()) {
                        case 60:
                            text.append(context.getString(R.string.place_price_interval_hour_small));
                            break;
                        case 45:
                            text.append(context.getString(R.string.place_price_interval_45_min_small));
                            break;
                        case 90:
                            text.append(context.getString(R.string.place_price_interval_90_min_small));
                            break;
                        case 30:
                            text.append(context.getString(R.string.place_price_interval_30_min_small));
                            break;
                    }
                }
            }

            // Identical labels merge, so activities priced alike share one group, and the id set
            // holds each id once.
            String key = text.toString();
            if (priceGroups.containsKey(key)) {
                priceGroups.get(key).add(price.getActivity_id());
            } else {
                Set<Integer> activityIds = new HashSet<>();
                activityIds.add(price.getActivity_id());
                priceGroups.put(key, activityIds);
            }
        }

        // A lone negotiable or free group drops PERIOD and gets a capital first letter, e.g. "
        // <per month> free" becomes "Free", since it then stands alone.
        if (priceGroups.size() == 1) {
            String key = (String) priceGroups.keySet().toArray()[0];
            String subStr = key.substring(0, PERIOD.length());
            if (subStr.equals(PERIOD)) {
                Set<Integer> activityIds = priceGroups.get(key);
                priceGroups.clear();
                priceGroups.put(key.substring(PERIOD.length(), PERIOD.length() + 1)
                        .toUpperCase() + key.substring(PERIOD.length() + 1), activityIds);
            }
        }

        return priceGroups;
    }

    /**
     * A DISAPPROVED status maps to a cross icon, any other non-empty status to a warning icon, and
     * no status to "".
     */
    public static String getRequestStatusIcon(Place place) {
        if (!hasUserRequestStatus(place)) {
            return "";
        } else {
            if (place.getUser_request_status().equals(
                    Place.UserRequestStatus.DISAPPROVED.getValue())) {
                return "{icon-cross @color/colorError @dimen/large_icon_size}";
            } else {
                return "{icon-warning2 @color/colorError @dimen/large_icon_size}";
            }
        }
    }

    /**
     * DISAPPROVED gets the disapproved text and any other non-empty status the waiting text.
     */
    @NonNull
    public static String getRequestStatusText(Context context, Place place) {
        if (!hasUserRequestStatus(place)) {
            return "";
        } else {
            if (place.getUser_request_status().equals(
                    Place.UserRequestStatus.DISAPPROVED.getValue())) {
                return context.getString(R.string.request_status_disapproved);
            } else {
                return context.getString(R.string.request_status_waiting);
            }
        }
    }

    public static boolean hasCommentRefusal(Place place) {
        return !TextUtils.isEmpty(place.getComment_refusal());
    }

    /**
     * Needs both a positive id and a non-empty name.
     */
    public static boolean hasPresentPlace(Place place) {
        return place.getPresent_place_id() > 0
                && !TextUtils.isEmpty(place.getPresent_place_name());
    }

    /**
     * Three lines: the name, the link from getPlaceUrl and the share-via string.
     */
    @NonNull
    public static String getShareText(Context context, Place place) {
        return getPlaceName(place)
                + "\n" + getPlaceUrl(place)
                + "\n" + context.getString(R.string.share_place_via);
    }

    @NonNull
    public static String getPlaceUrl(Place place) {
        // The link depends only on the id.
        return "https://events.example/places/" + place.getId();
    }
}
