/*
 * Drives a long press from raw touch events. A down records the start point and schedules
 * onLongClick on the main thread after the duration. A later move past the touch slop, an up or a
 * cancel removes that pending callback. Subclasses implement onLongClick and may override
 * onTouchEvent to watch every event.
 */
package ru.allazo.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports a long press after its own duration in ms. A move beyond the
 * touch slop or a lift cancels the press. Every event also goes to onTouchEvent.
 */
public abstract class MyLongClickListener implements View.OnTouchListener {

    private final long duration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance is kept so removeCallbacks cancels exactly what the down posted.
     */
    private final Runnable longClickRunnable = this::onLongClick;

    private float downX;
    private float downY;

    public MyLongClickListener(long duration) {
        this.duration = duration;
    }

    public abstract void onLongClick();

    /**
     * Called with every touch event, before the long press handling; does nothing by default.
     */
    public void onTouchEvent(MotionEvent event) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Runs before the switch, so an override sees each event even when the press is then
        // cancelled.
        onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                handler.postDelayed(longClickRunnable, duration);
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop is in device pixels, e.g. with a slop of 24 a 30 px move cancels the
                // press and a 20 px move keeps it. Once cancelled, moving back inside the slop
                // does not schedule the press again.
                int slop = android.view.ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    handler.removeCallbacks(longClickRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longClickRunnable);
                break;
            default:
                break;
        }
        // Returning true consumes every event, so the view's own touch handling, including its
        // click listeners, never receives them.
        return true;
    }
}
