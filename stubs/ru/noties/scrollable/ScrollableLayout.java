/*
 * Stand-in for ru.noties.scrollable.ScrollableLayout (scrollable 1.3.0, which no registry here
 * serves). The user-auth screens put a header above a list in it and hand it
 * setCanScrollVerticallyDelegate(direction -> list.canScrollVertically(direction)).
 * A FrameLayout whose first child is the header: its children are laid out as in a FrameLayout,
 * except that the last child is made taller by the header's height, so that it fills the view once
 * the header has scrolled away. A vertical drag first scrolls the whole layout (the header out of
 * sight, up to getMaxScrollY(), the header's height); dragging back down brings the header back
 * only when the delegate says the content can't scroll further up. Other drags go to the children.
 */
package ru.noties.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class ScrollableLayout extends FrameLayout {
    private CanScrollVerticallyDelegate canScrollVerticallyDelegate;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        this.canScrollVerticallyDelegate = delegate;
    }

    public int getMaxScrollY() {
        return getChildCount() > 1 ? getChildAt(0).getMeasuredHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (count > 1) {
            View content = getChildAt(count - 1);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
            int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom()
                    - params.topMargin - params.bottomMargin + getMaxScrollY();
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                    getPaddingLeft() + getPaddingRight() + params.leftMargin + params.rightMargin, params.width);
            content.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
        }
        if (getScrollY() > getMaxScrollY()) {
            scrollTo(0, getMaxScrollY());
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction > 0 && getScrollY() < getMaxScrollY()) {
            return true;
        }
        if (direction < 0 && getScrollY() > 0) {
            return true;
        }
        return contentCanScroll(direction);
    }

    private boolean contentCanScroll(int direction) {
        return canScrollVerticallyDelegate != null && canScrollVerticallyDelegate.canScrollVertically(direction);
    }

    /** Whether a drag by dy (positive: finger moves up) should move this layout itself. */
    private boolean takesDrag(float dy) {
        if (dy > 0) {
            return getScrollY() < getMaxScrollY();
        }
        return dy < 0 && getScrollY() > 0 && !contentCanScroll(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = downY - event.getY();
                if (!dragging && Math.abs(dy) > touchSlop && takesDrag(dy)) {
                    dragging = true;
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getY();
                lastY = event.getY();
                int target = Math.max(0, Math.min(getMaxScrollY(), getScrollY() + Math.round(dy)));
                scrollTo(0, target);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
