/*
 * Tracks how far the finger has moved since ACTION_DOWN by summing absolute steps on each axis,
 * with vertical steps divided by 3. It declines to intercept once those sums pass the test below;
 * in every other case the ScrollView's own interception logic decides.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import ru.allazo.R;

/**
 * ScrollView that leaves touch events to its children while the gesture
 * is mostly horizontal (vertical movement is weighted down by a factor of 3)
 */

public class TouchHumbleScrollView extends ScrollView {

    private float lastX;
    private float lastY;
    private float totalDx;
    private float totalDy;
    private int touchSlop;

    public TouchHumbleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        touchSlop = context.getResources().getDimensionPixelSize(R.dimen.touch_shift_slop);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The sums restart with each new gesture, so earlier movement does not count.
                totalDx = totalDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX();
                float dy = ev.getY();

                totalDx += Math.abs(dx - lastX);
                totalDy += Math.abs(dy - lastY) / 3;

                lastX = dx;
                lastY = dy;

                // Example with slop 10: 30 px sideways and 60 px down give totalDx 30 and totalDy
                // 20, so the children keep the gesture.
                if ((totalDx > totalDy) && (totalDx > touchSlop) && (totalDy > touchSlop)) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
