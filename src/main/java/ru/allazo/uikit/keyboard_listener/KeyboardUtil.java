/*
 * Static helpers around InputMethodManager. Every hide path ends in hideKeyboard(Context, View),
 * which hides the soft input for the window that the view belongs to; the Activity and Fragment
 * overloads only choose that view. showKeyboard gives the view focus first and then asks for the
 * keyboard. dpToPx converts density-independent pixels to screen pixels.
 */
package ru.allazo.uikit.keyboard_listener;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    /**
     * Unrounded: 6 dp at density 3.0 gives 18.0 px.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Hides the soft keyboard opened for the activity's focused view, if any.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // The decor view belongs to the activity's window, so its token still lets the
            // keyboard be hidden when nothing has focus.
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(activity, view);
    }

    /**
     * Hides the keyboard for the fragment's view, or for its activity when it has no view (a
     * dialog fragment's content lives in its dialog's window).
     */
    public static void hideKeyboard(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        View view = fragment.getView();
        if (view != null) {
            hideKeyboard(fragment.getActivity(), view);
        } else {
            hideKeyboard(fragment.getActivity());
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 puts no condition on the hide, so it applies whether the keyboard was shown
            // explicitly or implicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        // Focus comes first, since showSoftInput acts on the view that has input focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks the request as not directly asked for by the user.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
