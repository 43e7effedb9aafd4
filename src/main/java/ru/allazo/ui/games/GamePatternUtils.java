/*
 * Returns a pattern's scheme, or null when it is null or empty.
 */
package ru.allazo.ui.games;

import android.text.TextUtils;

import ru.allazo.model.GamePattern;

public class GamePatternUtils {

    public static String getPatternScheme(GamePattern pattern) {
        return !TextUtils.isEmpty(pattern.getScheme()) ? pattern.getScheme() : null;
    }

}
