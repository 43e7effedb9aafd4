/*
 * Static helpers that show a toast from a string resource and do nothing when the context is null;
 * show uses the short duration and showError the long one.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Short toasts shown by resource id.
 */
public class MyToast {

    public static void show(Context context, @StringRes int textResId) {
        // A null context is skipped instead of being passed to makeText.
        if (context == null) {
            return;
        }
        Toast.makeText(context, textResId, Toast.LENGTH_SHORT).show();
    }

    /**
     * An error stays longer on screen than a plain message.
     */
    public static void showError(Context context, @StringRes int textResId) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, textResId, Toast.LENGTH_LONG).show();
    }
}
