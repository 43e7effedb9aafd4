/*
 * Keeps app state in the default SharedPreferences: signed-in user id and active flag, first-run
 * markers, info-data version checks, push re-registration conditions and saved list view modes.
 * The auth token is kept in SecurePreferences from API 18 and in plain preferences below, so the
 * get, save and clear token methods branch identically. Writers annotated with ApplySharedPref use
 * commit, which writes synchronously before returning.
 */
package ru.allazo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

import java.util.TimeZone;

import ru.allazo.model.User;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.place.PlaceParams;

public class Preferences {

    /**
     * For a signed-in user (id above 0), returns true when the token was never marked sent, the
     * stored time zone or OS release differs from the current one, or the stored code and name
     * differ from the literals below. Without a user it returns false. Nothing here writes these
     * keys.
     */
    public static boolean isPushRegistrationNeeded(Context context) {
        int userId = Preferences.getUserId(context);
        boolean result = false;

        if(userId > 0) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            boolean isSent = sharedPreferences.getBoolean("SENT_PUSH_TOKEN_TO_SERVER", false);

            String timeZone = sharedPreferences.getString("TIME_ZONE", "");
            String deviceOsVer = sharedPreferences.getString("DEVICE_OS_VERSION", "");

            int appVer = sharedPreferences.getInt("DEVICE_APP_VERSION_CODE", -1);
            String appVerName = sharedPreferences.getString("DEVICE_APP_VERSION_NAME", "");

            result = !isSent
                    || !timeZone.equals(TimeZone.getDefault().getID())
                    || appVer != 227
                    || !appVerName.equals("1.16.2")
                    || !deviceOsVer.equals(Build.VERSION.RELEASE);
        }

        return result;
    }

    /**
     * Returns true when the stored version differs from version or the stored locale differs from
     * the current language string. Missing keys read as "", so a fresh install reports outdated
     * for any non-empty version.
     */
    public static boolean isInfoDataOutdated(Context context, String version) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        String ver = sharedPreferences.getString("INFO_DATA_VERSION", "");
        String locale = sharedPreferences.getString("LOCALE", "");

        return !ver.equals(version) || !locale.equals(context.getString(R.string.language));
    }

    /**
     * Returns true only on the first call per key and records the key immediately. A second call
     * returns false even before apply reaches disk.
     */
    public static boolean isFirstRun(Context context, String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isFirstRun = sharedPreferences.getBoolean(key, false);

        if (!isFirstRun) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, true);
            editor.apply();
        }

        return !isFirstRun;
    }

    /**
     * Returns -1 when nobody is signed in, so callers test for an id above 0.
     */
    public static int getUserId(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("PREF_USER_ID", -1);
    }

    public static boolean isUserNotActive(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("PREF_USER_NOT_ACTIVE", false);
    }

    /**
     * Returns an empty string when no token is stored.
     */
    @NonNull
    public static String getToken(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= 18) {
            return SecurePreferences.getStringValue("TOKEN", context, "");
        } else {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            return sharedPreferences.getString("TOKEN", "");
        }
    }

    @SuppressLint("ApplySharedPref")
    public static void saveToken(@NonNull Context context, @NonNull String authToken) {
        if (Build.VERSION.SDK_INT >= 18) {
            SecurePreferences.setValue("TOKEN", authToken, context);
        } else {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            sharedPreferences.edit().putString("TOKEN", authToken).commit();
        }
    }

    @SuppressLint("ApplySharedPref")
    public static void clearToken(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= 18) {
            SecurePreferences.removeValue("TOKEN", context);
        } else {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            sharedPreferences.edit().remove("TOKEN").commit();
        }
    }

    @SuppressLint("ApplySharedPref")
    public static void saveUserActiveState(@NonNull Context context, @NonNull User user) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("PREF_USER_NOT_ACTIVE", user.isNot_active())
                .putBoolean("IS_UPDATED_USER_CURRENT", true)
                .commit();
    }

    /**
     * Stores the enum ordinal under the caller's key, so reordering GameParams.ViewType constants
     * changes what saved values mean.
     */
    @SuppressLint("ApplySharedPref")
    public static void saveGameViewType(@NonNull Context context, @NonNull GameParams.ViewType viewType,
                                        @NonNull String from) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(from, viewType.ordinal())
                .commit();
    }

    /**
     * An absent key gives defaultType. Otherwise the stored ordinal is mapped back through
     * values(), reversing saveGameViewType.
     */
    public static GameParams.ViewType getGameViewType(@NonNull Context context,
                                                      @NonNull String from,
                                                      @NonNull GameParams.ViewType defaultType) {
        int index = PreferenceManager.getDefaultSharedPreferences(context).getInt(from, -1);
        if (index == -1) {
            return defaultType;
        }

        return GameParams.ViewType.values()[index];
    }

    /**
     * Uses the same ordinal scheme for place lists. The key lives alongside every other default
     * preference, so from must not clash with them.
     */
    @SuppressLint("ApplySharedPref")
    public static void savePlaceViewType(@NonNull Context context, @NonNull PlaceParams.ViewType viewType,
                                         @NonNull String from) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(from, viewType.ordinal())
                .commit();
    }

    /**
     * An absent key gives defaultType. Otherwise the ordinal is mapped back through
     * PlaceParams.ViewType.values().
     */
    public static PlaceParams.ViewType getPlaceViewType(@NonNull Context context,
                                                        @NonNull String from,
                                                        @NonNull PlaceParams.ViewType defaultType) {
        int index = PreferenceManager.getDefaultSharedPreferences(context).getInt(from, -1);
        if (index == -1) {
            return defaultType;
        }

        return PlaceParams.ViewType.values()[index];
    }
}
