/*
 * Static helpers that read a UserFilter to build display strings and to test which criteria are
 * set. The text getters return an empty string rather than null for unset fields. hasAnyFilter and
 * hasBasicFilter differ only in the user and place fields, and resetFilter clears exactly the
 * fields that hasBasicFilter checks. Currency is neither tested by either check nor cleared.
 */
package ru.allazo.ui.user;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.MyTextUtils;
import ru.allazo.R;
import ru.allazo.model.InfoRole;
import ru.allazo.model.User;
import ru.allazo.model.UserSportRole;
import ru.allazo.ui.dialogs.city.CityUtils;
import ru.allazo.ui.dialogs.sport_level.SportLevelUtils;
import ru.allazo.ui.games.ActivityUtils;
import ru.allazo.ui.games.GamePositionUtils;
import ru.allazo.ui.price.CurrencyUtils;

public class UserFilterUtils {

    public static String getCityText(UserFilter filter) {
        return filter.getCity() != null ? CityUtils.getCityName(filter.getCity()) : "";
    }

    /**
     * Null or empty gives empty text. Otherwise only an exact, case-sensitive match with the MALE
     * or FEMALE string gets a label, and anything else also gives empty text.
     */
    public static String getGenderText(Context context, UserFilter filter) {
        if (!TextUtils.isEmpty(filter.getGender())) {
            if (filter.getGender().equals(User.GENDER.MALE.toString())) {
                return context.getString(R.string.male);
            } else if (filter.getGender().equals(User.GENDER.FEMALE.toString())) {
                return context.getString(R.string.female);
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    public static String getActivityText(UserFilter filter) {
        return filter.getActivity() != null ? ActivityUtils.getActivityName(filter.getActivity()) : "";
    }

    public static boolean hasRoles(UserFilter filter) {
        return filter.getRoles() != null && filter.getRoles().size() > 0;
    }

    public static String getGamePositionText(UserFilter filter) {
        return filter.getGamePosition() != null ? GamePositionUtils.getPositionName(filter.getGamePosition()) : "";
    }

    public static String getSportLevelText(UserFilter filter) {
        return filter.getSportLevel() != null ? SportLevelUtils.getNameOrEmpty(filter.getSportLevel()) : "";
    }

    /**
     * Role names are joined with ", " for display, so two roles read as "X, Y".
     */
    public static String getRoleNames(UserFilter filter) {
        if (hasRoles(filter)) {
            List<String> roles = new ArrayList<>();
            for (InfoRole role: filter.getRoles()) {
                roles.add(role.getRole_name());
            }
            return TextUtils.join(", ", roles);
        } else {
            return "";
        }
    }

    /**
     * Role codes are joined with a bare comma, unlike the names, so two roles give "X,Y".
     */
    public static String getRoleCodes(UserFilter filter) {
        if (hasRoles(filter)) {
            List<String> roles = new ArrayList<>();
            for (InfoRole role : filter.getRoles()) {
                roles.add(role.getRole());
            }
            return TextUtils.join(",", roles);
        } else {
            return "";
        }
    }

    /**
     * Three things must all hold: an activity is set, some role code equals the PLAYER name, and
     * the activity's game pattern id is above 0. For example, roles [PLAYER] with a pattern id of
     * 0 give false. Empty or null roles, or a null activity, return false before the loop runs.
     */
    public static boolean hasPlayerRoleWithPattern(UserFilter filter) {
        if (hasRoles(filter) && filter.getActivity() != null) {
            for (InfoRole role: filter.getRoles()) {
                if (role.getRole().equals(UserSportRole.GameRole.PLAYER.name()) && filter.getActivity().getGame_pattern_id() > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True only for non-empty text that Boolean.valueOf reads as true, so "TRUE" counts while
     * "yes" or "1" does not.
     */
    public static boolean isActive(UserFilter filter) {
        return !TextUtils.isEmpty(filter.getActive()) && Boolean.valueOf(filter.getActive());
    }

    /**
     * There are three outcomes. Null or empty gives empty text, text that reads as true gives the
     * only-active label, and any other text gives the all label.
     */
    public static String getActiveText(Context context, UserFilter filter) {
        if (!TextUtils.isEmpty(filter.getActive())) {
            if (Boolean.valueOf(filter.getActive())) {
                return context.getString(R.string.only_active);
            } else {
                return context.getString(R.string.all_of_them);
            }
        } else {
            return "";
        }
    }

    public static boolean hasMinPrice(UserFilter filter) {
        return filter.getMinPrice() != null;
    }

    public static boolean hasMaxPrice(UserFilter filter) {
        return filter.getMaxPrice() != null;
    }

    public static String getMinPriceText(UserFilter filter) {
        return hasMinPrice(filter) ? MyTextUtils.trimDecimal(filter.getMinPrice()) : "";
    }

    public static String getMaxPriceText(UserFilter filter) {
        return hasMaxPrice(filter) ? MyTextUtils.trimDecimal(filter.getMaxPrice()) : "";
    }

    public static String getCurrencyText(UserFilter filter) {
        return filter.getCurrency() != null ? CurrencyUtils.getCurrencyName(filter.getCurrency()) : "";
    }

    public static boolean hasAnyFilter(UserFilter filter) {
        // Gender and active are tested with != null, so an empty string still counts as a set
        // criterion here, while the text getters treat it as unset.
        return filter.getCity() != null
                || filter.getGender() != null
                || filter.getActivity() != null
                || filter.getSportLevel() != null
                || hasRoles(filter)
                || filter.getGamePosition() != null
                || filter.getActive() != null
                || filter.getMinPrice() != null
                || filter.getMaxPrice() != null
                || filter.getUser() != null
                || filter.getPlace() != null;
    }

    public static boolean hasBasicFilter(UserFilter filter) {
        return filter.getCity() != null
                || filter.getGender() != null
                || filter.getActivity() != null
                || filter.getSportLevel() != null
                || hasRoles(filter)
                || filter.getGamePosition() != null
                || filter.getActive() != null
                || filter.getMinPrice() != null
                || filter.getMaxPrice() != null;
    }

    /**
     * Only the basic criteria are cleared, so hasBasicFilter is false afterwards. A filter scoped
     * to a user or place stays scoped, and the currency is kept.
     */
    public static void resetFilter(UserFilter filter) {
        filter.setCity(null);
        filter.setGender(null);
        filter.setActivity(null);
        filter.setSportLevel(null);
        filter.setRoles(null);
        filter.setGamePosition(null);
        filter.setActive(null);
        filter.setMinPrice(null);
        filter.setMaxPrice(null);
    }
}
