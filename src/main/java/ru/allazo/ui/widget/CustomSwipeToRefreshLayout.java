/*
 * A SwipeRefreshLayout whose spinner takes one colour resource and which stops intercepting a
 * gesture once it drifts sideways past the system touch slop, so horizontally scrolling children
 * keep it. The X of each down event is remembered, and each move is compared against it.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import ru.allazo.R;

public class CustomSwipeToRefreshLayout extends SwipeRefreshLayout {

    private int touchSlop;
    private float lastTouchX;

    public CustomSwipeToRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public CustomSwipeToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The touch slop is in pixels, scaled for screen density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        setColorSchemeColors(ContextCompat.getColor(context, R.color.chat_owner_color));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only the X of the copy made by obtain is kept, as the reference point for later
                // moves.
                lastTouchX = MotionEvent.obtain(event).getX();
                break;

            case MotionEvent.ACTION_MOVE:
                // let horizontal swipes pass to the children
                if (Math.abs(event.getX() - lastTouchX) > touchSlop) {
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(event);
    }
}
