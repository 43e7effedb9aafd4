/*
 * Static helpers that turn a GameRepeat into display strings, share text and yes/no checks for
 * screens. Most getters guard against a missing activity or organizer and fall back to null or an
 * empty string. getShareText stitches several of the other getters together. Repeat dates arrive
 * as yyyy-MM-dd text, are parsed with a UTC zone and printed as dd.MM.yyyy. The stored user id
 * from Preferences decides ownership and membership.
 */
package ru.allazo.ui.games;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import ru.allazo.MyDateUtils;
import ru.allazo.Preferences;
import ru.allazo.R;
import ru.allazo.model.GameRepeat;
import ru.allazo.ui.user.UserUtils;

public class GameRepeatUtils {

    @Nullable
    public static String getActivityPhotoUrl(GameRepeat gameRepeat) {

        // Returns null when the repeat has no activity, so the caller must handle a missing photo.
        return gameRepeat.getActivity() != null ? ActivityUtils.getActivityPhotoFull(gameRepeat.getActivity()) : null;
    }

    public static String getRepeatIntervalText(Context context, GameRepeat gameRepeat) {

        // The result is the recur prefix, a space, then the interval phrase. An interval that
        // matches none of DAY, WEEK or MONTH leaves only the prefix and its trailing space.
        StringBuilder text = new StringBuilder();
        text.append(context.getString(R.string.game_repeat_recur));
        text.append(" ");

        String interval = gameRepeat.getInterval();

        // The stored interval string is the receiver of equals, so a null interval throws here
        // instead of falling through.
        if (interval.equals(GameRepeat.Interval.DAY.getValue())) {

            text.append(context.getString(R.string.game_repeat_every_day));
        } else if (interval.equals(GameRepeat.Interval.WEEK.getValue())) {

            text.append(context.getString(R.string.game_repeat_every_week));
        } else if (interval.equals(GameRepeat.Interval.MONTH.getValue())) {

            text.append(context.getString(R.string.game_repeat_every_month));
        }

        return text.toString();
    }

    public static String getActivityType(GameRepeat gameRepeat) {

        // Unlike the activity photo and logo getters, this returns an empty string, not null, when
        // no activity is set, so getShareText never prints the word null here.
        String activityName = "";

        if (gameRepeat.getActivity() != null) {

            activityName = ActivityUtils.getActivityName(gameRepeat.getActivity());
        }

        return activityName;
    }

    @Nullable
    public static String getActivityLogo(GameRepeat gameRepeat) {

        return gameRepeat.getActivity() != null ? ActivityUtils.getActivityLogo(gameRepeat.getActivity()) : null;
    }

    /**
     * Returns the organizer's full name, or null when there is no organizer.
     */
    @Nullable
    public static String getOrganizerName(GameRepeat gameRepeat) {

        String photo = null;

        if (gameRepeat.getOrganizer() != null) {

            photo = UserUtils.getFullName(gameRepeat.getOrganizer());
        }

        return photo;
    }

    public static boolean isOrganizerOnline(GameRepeat gameRepeat) {

        // Short-circuiting keeps isOnline from being called on a missing organizer; no organizer
        // counts as offline.
        return gameRepeat.getOrganizer() != null && gameRepeat.getOrganizer().isOnline();
    }

    @Nullable
    public static String getOrganizerNickname(GameRepeat gameRepeat) {

        String nickname = null;

        if (gameRepeat.getOrganizer() != null) {

            nickname = UserUtils.getNicknameOrEmpty(gameRepeat.getOrganizer());
        }

        return nickname;
    }

    public static boolean isOwnRepeat(Context context, GameRepeat game) {

        int userId = Preferences.getUserId(context);

        // A stored id of zero or below never matches, so without a positive id the repeat is never
        // treated as the user's own.
        return userId > 0 && game.getOrganizer() != null && game.getOrganizer().getId() == userId;
    }

    public static boolean hasOrganizerContactPhone(GameRepeat publicGameRepeat) {

        // TextUtils.isEmpty treats both null and an empty string as no phone.
        return publicGameRepeat.getOrganizer() != null
                && !TextUtils.isEmpty(publicGameRepeat.getOrganizer().getContact_phone());
    }

    public static boolean isOrganizerProfileClosed(GameRepeat publicGameRepeat) {

        return publicGameRepeat.getOrganizer() != null
                && publicGameRepeat.getOrganizer().isClosed_profile();
    }

    public static boolean isOrganizerBlocked(GameRepeat publicGameRepeat) {

        return publicGameRepeat.getOrganizer() != null
                && UserUtils.isBlocked(publicGameRepeat.getOrganizer());
    }

    public static String getRepeatName(GameRepeat repeat) {

        // Gives an empty string instead of null, so getShareText can quote the name safely.
        return repeat.getName() != null ? repeat.getName() : "";
    }

    @NonNull
    public static String getRepeatUrl(GameRepeat repeat) {

        // Appends the repeat id to a fixed base address; no other field of the repeat is used.
        return "https://events.example/events-repeat/" + repeat.getId();
    }

    public static boolean isMember(Context context, GameRepeat repeat) {

        int userId = Preferences.getUserId(context);

        // The int is boxed to an Integer for contains, so it matches by Integer equality against
        // the member ids. A null list or a non-positive stored id means not a member.
        return userId > 0 && repeat.getMember_ids() != null && repeat.getMember_ids().contains(userId);
    }

    @NonNull
    public static String getDateRange(GameRepeat repeat) {

        // Both ends are parsed with a UTC zone and shown through UTC calendars, so parsing and
        // formatting use the same zone.
        Calendar calendarFrom = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long dateFrom = MyDateUtils.parseTime(repeat.getDate_from(), calendarFrom.getTimeZone(), "yyyy-MM-dd", 0L);
        calendarFrom.setTimeInMillis(dateFrom);

        Calendar calendarTo = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The zone is taken from calendarFrom, which is also UTC, so both ends are parsed alike.
        long dateTo = MyDateUtils.parseTime(repeat.getDate_to(), calendarFrom.getTimeZone(), "yyyy-MM-dd", 0L);
        calendarTo.setTimeInMillis(dateTo);

        String formattedFrom = MyDateUtils.formatCalendar(calendarFrom, "dd.MM.yyyy", "");
        String formattedTo = MyDateUtils.formatCalendar(calendarTo, "dd.MM.yyyy", "");

        // Joined with a bare hyphen, giving the shape dd.MM.yyyy-dd.MM.yyyy with no spaces.
        return formattedFrom + "-" + formattedTo;
    }

    @NonNull
    public static String getWeekdaysText(GameRepeat repeat) {

        StringBuilder text = new StringBuilder();

        // Anything other than a weekly repeat with at least one day yields an empty string.
        if (isWeekly(repeat)) {

            List<Integer> days = repeat.getDays();

            // Sorts the repeat's own day list in place, so the list held by the model is reordered
            // too.
            Collections.sort(days);

            // Sunday goes last so that the week starts on Monday
            if (days.get(0) == Calendar.SUNDAY) {

                // Calendar.SUNDAY is 1, the smallest DAY_OF_WEEK value, so after sorting it can
                // only sit at index 0. remove(0) takes it out by index and add appends it.
                // Example: 1, 3, 5 becomes 3, 5, 1, which prints the Wednesday, Friday and Sunday
                // abbreviations.
                days.remove(0);
                days.add(Calendar.SUNDAY);
            }

            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

            for (Integer day : days) {

                // Setting DAY_OF_WEEK moves the single calendar to that weekday, so "EE" prints
                // its short name; toLowerCase uses the default locale.
                calendar.set(Calendar.DAY_OF_WEEK, day);
                String formattedDate = MyDateUtils.formatCalendar(calendar, "EE", "").toLowerCase();

                // A separator goes before every name except the first.
                if (text.length() > 0) {

                    text.append(", ");
                }

                text.append(formattedDate);
            }
        }

        return text.toString();
    }

    @NonNull
    public static String getShareText(Context context, GameRepeat repeat) {

        // Shape: activity name, comma, quoted repeat name, comma, date range, then the link and a
        // fixed share line, each on its own line.
        return getActivityType(repeat)
                + ", "
                + "\""
                + getRepeatName(repeat)
                + "\"" + ", "
                + getDateRange(repeat)
                + "\n"
                + getRepeatUrl(repeat)
                + "\n"
                + context.getString(R.string.games_repeat_share_text);
    }

    public static boolean isWeekly(GameRepeat repeat) {

        // interval.equals runs first, so a null interval throws even when days are present.
        return repeat.getInterval().equals(GameRepeat.Interval.WEEK.getValue())
                && repeat.getDays() != null
                && repeat.getDays().size() > 0;
    }

    public static String getEndDateText(Context context, GameRepeat repeat) {

        String interval = repeat.getInterval();

        // For every interval the end date is parsed in UTC and printed as dd.MM.yyyy; only the
        // surrounding string resource differs.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long endDate = MyDateUtils.parseTime(repeat.getDate_to(), calendar.getTimeZone(), "yyyy-MM-dd", 0L);
        calendar.setTimeInMillis(endDate);

        if (interval.equals(GameRepeat.Interval.DAY.getValue())) {

            return String.format(context.getString(R.string.game_repeat_until_date), MyDateUtils.formatCalendar(calendar, "dd.MM.yyyy", ""));
        } else if (interval.equals(GameRepeat.Interval.WEEK.getValue())) {

            return String.format(context.getString(R.string.game_repeat_until_week), MyDateUtils.formatCalendar(calendar, "dd.MM.yyyy", ""));
        } else if (interval.equals(GameRepeat.Interval.MONTH.getValue())) {

            return String.format(context.getString(R.string.game_repeat_until_month), MyDateUtils.formatCalendar(calendar, "dd.MM.yyyy", ""));
        }

        // An interval outside DAY, WEEK and MONTH gives an empty string.
        return "";
    }
}
