/*
 * Null-safe helpers that read display fields from Activity records, either directly or by id from
 * a SparseArray, and join several activities' names or ids into one comma-separated string. Each
 * getter turns a missing or empty value into null for logo and photo URLs, or into an empty string
 * for the name, so callers check one value instead of nested nulls. The name joins append ", "
 * after every entry and strip the last two characters at the end.
 */
package ru.allazo.ui.games;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import ru.allazo.R;
import ru.allazo.model.Activity;

public class ActivityUtils {
    /**
     * Orders by name with String.compareTo, which is case-sensitive; a null name compares as "",
     * so such activities sort first.
     */
    public static Comparator<Activity> nameComparator = (o1, o2) -> getActivityName(o1).compareTo(getActivityName(o2));

    /**
     * Descending priority: with o1 at 5 and o2 at 2, o2 - o1 = -3, so the priority-5 activity
     * comes first.
     */
    public static Comparator<Activity> priorityComparator = (o1, o2) -> o2.getPriority() - o1.getPriority();

    /**
     * Both a null and an empty logo give null, never an empty string; the activity itself must be
     * non-null.
     */
    public static String getActivityLogo(Activity activity) {
        return !TextUtils.isEmpty(activity.getLogo()) ? activity.getLogo() : null;
    }

    /**
     * An id missing from the array gives null, the same result as an activity without a logo.
     */
    public static String getActivityLogo(SparseArray<Activity> activities, int id) {
        Activity activity = activities.get(id);
        return (activity != null) ? getActivityLogo(activity) : null;
    }

    /**
     * Null when the photo object is missing or its crop URL is null or empty.
     */
    public static String getActivityPhotoCrop(Activity activity) {
        return (activity.getActivity_photo() != null && !TextUtils.isEmpty(activity.getActivity_photo().getCrop())) ? activity.getActivity_photo().getCrop() : null;
    }

    public static String getActivityPhotoCrop(SparseArray<Activity> activities, int id) {
        Activity activity = activities.get(id);
        return (activity != null) ? getActivityPhotoCrop(activity) : null;
    }

    public static String getActivityPhotoFull(Activity activity) {
        return (activity.getActivity_photo() != null && !TextUtils.isEmpty(activity.getActivity_photo().getFull())) ? activity.getActivity_photo().getFull() : null;
    }

    public static String getActivityPhotoFull(SparseArray<Activity> activities, int id) {
        Activity activity = activities.get(id);
        return (activity != null) ? getActivityPhotoFull(activity) : null;
    }

    /**
     * Never returns null, which the comparator and the toLowerCase calls in the joins depend on.
     */
    public static String getActivityName(Activity activity) {
        return (activity.getName() != null) ? activity.getName() : "";
    }

    public static String getActivityName(SparseArray<Activity> activities, int id) {
        Activity activity = activities.get(id);
        return (activity != null) ? getActivityName(activity) : "";
    }

    /**
     * Joins names in the order of activityIds, skipping ids absent from the array; every name
     * after the first is lower-cased, so ids [3, 7] mapping to Running and Swimming give "Running,
     * swimming". When nothing matched, or either input is null, the localized empty-selection
     * string is returned instead of "".
     */
    public static String joinActivityNames(Context context, SparseArray<Activity> activities, List<Integer> activityIds) {
        StringBuilder sb = new StringBuilder();
        if (activityIds != null && activities != null) {
            for (Integer id : activityIds) {
                Activity activity = activities.get(id);
                if (activity != null) {
                    sb.append((sb.length() > 0) ? getActivityName(activity).toLowerCase() : getActivityName(activity)).append(", ");
                }
            }
        }
        if (sb.length() > 0) {
            // Drops the ", " left after the last name.
            sb.delete(sb.length() - 2, sb.length());
        } else {
            sb.append(context.getString(R.string.game_challenge_create_sport_type_empty));
        }
        return sb.toString();
    }

    /**
     * Same lower-casing rule, but scans the whole list for each id and follows the Set's iteration
     * order, so output order depends on the Set implementation; a list holding one id twice yields
     * that name twice. No match gives "".
     */
    public static String joinActivityNamesByIds(Set<Integer> selectedActivityIds, List<Activity> activities) {
        StringBuilder sb = new StringBuilder();
        if (selectedActivityIds != null && activities != null) {
            for (Integer id : selectedActivityIds) {
                for (Activity activity : activities) {
                    if (activity.getId() == id) {
                        sb.append((sb.length() > 0) ? getActivityName(activity).toLowerCase() : getActivityName(activity)).append(", ");
                    }
                }
            }
        }
        if (sb.length() > 0) {
            sb.delete(sb.length() - 2, sb.length());
        }
        return sb.toString();
    }

    /**
     * Names keep their case and list order; null or empty input gives "".
     */
    public static String joinActivityNames(List<Activity> selectedActivities) {
        StringBuilder sb = new StringBuilder();
        if (selectedActivities != null && selectedActivities.size() > 0) {
            for (Activity activity : selectedActivities) {
                sb.append(getActivityName(activity)).append(", ");
            }
        }
        if (sb.length() > 0) {
            sb.delete(sb.length() - 2, sb.length());
        }
        return sb.toString();
    }

    /**
     * Ids are joined with a bare comma, so ids 3 and 7 give "3,7"; null or empty input gives "".
     */
    public static String joinActivityIds(List<Activity> selectedActivities) {
        List<Integer> ids = new ArrayList<>();
        if (selectedActivities != null && selectedActivities.size() > 0) {
            for (Activity activity : selectedActivities) {
                ids.add(activity.getId());
            }
        }
        if (ids.size() > 0) {
            return TextUtils.join(",", ids);
        }
        return "";
    }
}
