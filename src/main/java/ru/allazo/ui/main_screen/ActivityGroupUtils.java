/*
 * Static helpers that read activity-group fields safely and collect ids from lists. The name and
 * type readers return "" for a null field. The two builders gather distinct positive ids as keys
 * in a SparseIntArray and pass those keys to MyTextUtils.joinKeys. They return null, not an empty
 * string, when no id qualifies.
 */
package ru.allazo.ui.main_screen;

import android.support.annotation.Nullable;
import android.util.SparseIntArray;

import java.util.List;

import ru.allazo.MyTextUtils;
import ru.allazo.model.Activity;
import ru.allazo.model.ActivityGroup;
import ru.allazo.model.Game;

public class ActivityGroupUtils {

    public static String nameOrEmpty(ActivityGroup activityGroup) {
        return activityGroup.getName() != null ? activityGroup.getName() : "";
    }

    public static String typeOrEmpty(ActivityGroup activityGroup) {
        return activityGroup.getType() != null ? activityGroup.getType() : "";
    }

    @Nullable
    public static String buildActivityGroupIds(List<Activity> activities) {
        SparseIntArray activityGroupIds = new SparseIntArray();
        for (Activity activity : activities) {
            // Ids of zero or below are skipped, so a list with only such ids, or an empty list,
            // yields null. Putting the id as its own key makes duplicates collapse into one entry.
            if (activity.getActivity_group_id() > 0) {
                activityGroupIds.put(activity.getActivity_group_id(), activity.getActivity_group_id());
            }
        }
        // Example: ids 5, 3, 5, 0 leave keys {3, 5}, which SparseIntArray keeps in ascending order
        // for joinKeys.
        return activityGroupIds.size() > 0 ? MyTextUtils.joinKeys(activityGroupIds) : null;
    }

    @Nullable
    public static String buildActivityIds(List<Game> games) {
        SparseIntArray activityIds = new SparseIntArray();
        for (Game game : games) {
            // Same rule as for activity groups: non-positive ids are dropped and repeats collapse
            // to one key.
            if (game.getActivity_id() > 0) {
                activityIds.put(game.getActivity_id(), game.getActivity_id());
            }
        }
        return activityIds.size() > 0 ? MyTextUtils.joinKeys(activityIds) : null;
    }
}
