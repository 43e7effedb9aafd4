/*
 * Removes the global layout listener that KeyboardVisibilityEvent.register added to the activity's
 * content view. The activity and the listener are both held weakly, so this object keeps neither
 * alive.
 */
package ru.allazo.uikit.keyboard_listener;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Unregister listener for Keyboard visibility event
 */
public class SimpleUnregistrar implements Unregistrar {

    private WeakReference<Activity> activityRef;
    private WeakReference<ViewTreeObserver.OnGlobalLayoutListener> listenerRef;
    
    public SimpleUnregistrar(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void unregister() {

        Activity activity = activityRef.get();
        ViewTreeObserver.OnGlobalLayoutListener listener = listenerRef.get();
        // If either one has already been collected there is nothing to remove, and clearing both
        // references afterwards turns later calls into no-ops.
        if (activity != null && listener != null) {
            View root = KeyboardVisibilityEvent.getContentView(activity);
            root.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }

        activityRef.clear();
        listenerRef.clear();
    }

}
