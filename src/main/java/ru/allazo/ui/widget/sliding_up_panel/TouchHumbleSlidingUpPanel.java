/*
 * Lets a sliding-up panel give up touch handling once a gesture turns out to be mostly horizontal.
 * onInterceptTouchEvent resets the movement totals and last position on each ACTION_DOWN.
 * onTouchEvent then adds the absolute x and y step of every move. When horizontal travel
 * dominates, passes the slop and the panel is not dragging, it calls setTouchEnabled(false).
 */
package ru.allazo.ui.widget.sliding_up_panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ru.allazo.R;

/**
 * An extension of {@link SlidingUpPanelLayout} that lets horizontal touches through.
 * If the accumulated horizontal movement exceeds the vertical one and the touch slop,
 * touch handling of the panel is disabled.
 */
public class TouchHumbleSlidingUpPanel extends SlidingUpPanelLayout {

    private int touchSlop;
    /**
     * These are sums of absolute steps, so back-and-forth motion still adds up: moves of +5 and -5
     * in x give 10.
     */
    private float totalDx;
    private float totalDy;
    private float lastX, lastY;

    public TouchHumbleSlidingUpPanel(Context context,
                                     AttributeSet attrs) {
        super(context, attrs);
        touchSlop = context.getResources().getDimensionPixelSize(R.dimen.viewpager_touch_slop);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDx = totalDy = 0f;
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                final float x = event.getX();
                final float y = event.getY();
                final float dx = x - lastX;
                final float dy = y - lastY;
                totalDx += Math.abs(dx);
                totalDy += Math.abs(dy);

                lastX = x;
                lastY = y;
                // For example, totalDx 30, totalDy 10 and a slop of 24 disables touch.
                if (totalDx > totalDy &&
                        totalDx > touchSlop &&
                        getPanelState() != PanelState.DRAGGING) {
                    setTouchEnabled(false);
                    // Returning true consumes the move without passing it to the superclass.
                    return true;
                }
        }
        return super.onTouchEvent(event);
    }

}
