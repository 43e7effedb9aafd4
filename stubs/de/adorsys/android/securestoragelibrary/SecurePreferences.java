/*
 * Stand-in for de.adorsys.android.securestoragelibrary.SecurePreferences (securestoragelibrary).
 * No registry here serves it. Preferences keeps the auth token here (API 18+); the values are
 * kept in a private SharedPreferences file of their own, apart from the default preferences.
 * The library's Android-keystore encryption is not rebuilt.
 */
package de.adorsys.android.securestoragelibrary;

import android.content.Context;
import android.content.SharedPreferences;

public final class SecurePreferences {
    private static final String PREFERENCES_NAME = "SecureStorage";

    private SecurePreferences() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** Written at once (commit), so the value is stored before this returns. */
    public static void setValue(String key, String value, Context context) {
        preferences(context).edit().putString(key, value).commit();
    }

    public static String getStringValue(String key, Context context, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void removeValue(String key, Context context) {
        preferences(context).edit().remove(key).commit();
    }
}
