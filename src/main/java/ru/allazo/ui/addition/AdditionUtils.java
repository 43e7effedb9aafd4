/*
 * Null-safe accessors for an Addition's fields. The text getters turn null into an empty string,
 * so a view can show it directly. The image getter turns both null and empty into null.
 */
package ru.allazo.ui.addition;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import ru.allazo.model.Addition;

public class AdditionUtils {
    public static String getTitle(Addition addition) {
        return addition.getTitle() != null ? addition.getTitle() : "";
    }

    public static String getDescription(Addition addition) {
        return addition.getDescription() != null ? addition.getDescription() : "";
    }

    @Nullable
    public static String getImage(Addition addition) {
        return !TextUtils.isEmpty(addition.getImage()) ? addition.getImage() : null;
    }

    public static String getCode(Addition addition) {
        return addition.getCode() != null ? addition.getCode() : "";
    }
}
