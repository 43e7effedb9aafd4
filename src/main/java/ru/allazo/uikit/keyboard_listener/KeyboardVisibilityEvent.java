/*
 * Detects the soft keyboard by comparing the root view's height with the window's visible display
 * frame, counting a gap over 100 dp as an open keyboard. register attaches a global layout
 * listener to the activity's content view. That listener remembers the last state and calls the
 * caller's listener only when the state flips. register returns a SimpleUnregistrar that removes
 * that same layout listener, and isKeyboardVisible takes the same measurement once.
 */
package ru.allazo.uikit.keyboard_listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityEvent {

    public static Unregistrar register(Activity activity, KeyboardVisibilityEventListener listener) {
        if (activity == null) {
            throw new NullPointerException("Parameter:activity must not be null");
        }
        if (listener == null) {
            throw new NullPointerException("Parameter:listener must not be null");
        }

        View activityRoot = getContentView(activity);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            private final Rect visibleFrame = new Rect();
            private final int threshold = Math.round(KeyboardUtil.dpToPx(activity, 100.0F));

            // Seeded from the state at registration, so the first layout pass reports nothing
            // unless the keyboard has changed since.
            private boolean keyboardVisible = isKeyboardVisible(activity);

            @Override public void onGlobalLayout() {
                activityRoot.getWindowVisibleDisplayFrame(visibleFrame);

                // For example, with a threshold of 200 px, a 1920 px root and an 1100 px visible
                // frame give 820, which exceeds it, so the keyboard counts as shown.
                int heightDiff = activityRoot.getRootView().getHeight() - visibleFrame.height();

                boolean isVisible = heightDiff > threshold;
                if (isVisible == keyboardVisible) {
                    return;
                }
                keyboardVisible = isVisible;

                listener.onKeyboardVisibilityChanged(isVisible);
            }
        };

        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        return new SimpleUnregistrar(activity, layoutListener);
    }


    public static boolean isKeyboardVisible(Activity activity) {
        if (activity == null) {
            return false;
        }

        Rect r = new Rect();
        View contentView = getContentView(activity);
        int threshold = Math.round(KeyboardUtil.dpToPx(activity, 100.0F));
        contentView.getWindowVisibleDisplayFrame(r);
        int heightDiff = contentView.getRootView().getHeight() - r.height();
        return heightDiff > threshold;
    }


    /**
     * Returns the first child of the android.R.id.content frame; register and SimpleUnregistrar
     * both use it, so they reach the same view's tree observer.
     */
    static View getContentView(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        return content.getChildAt(0);
    }

}
