/*
 * Stand-in for ru.noties.scrollable.ScrollableLayout (scrollable 1.3.0, which no registry here
 * serves). The user-auth screens put a header (search field) above a list in it and hand it
 * setCanScrollVerticallyDelegate(direction -> list.canScrollVertically(direction)).
 * A FrameLayout subclass that stacks its children top to bottom; the last child (the content) is
 * made as tall as the layout itself, so the children above it (the header) can scroll out of
 * sight: getMaxScrollY() is their height. A vertical drag first scrolls the whole layout (the
 * header away); dragging back down brings the header back only when the delegate says the content
 * can't scroll further up. Other drags go to the children.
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
        int height = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                height += child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            }
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        boolean exactHeight = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int count = getChildCount();
        int used = getPaddingTop() + getPaddingBottom();
        int maxWidth = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                    getPaddingLeft() + getPaddingRight() + params.leftMargin + params.rightMargin, params.width);
            int childHeightSpec;
            if (i == count - 1 && exactHeight) {
                int contentHeight = height - getPaddingTop() - getPaddingBottom() - params.topMargin - params.bottomMargin;
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight), MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        params.topMargin + params.bottomMargin, params.height);
            }
            child.measure(childWidthSpec, childHeightSpec);
            used += child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + params.leftMargin + params.rightMargin);
        }
        setMeasuredDimension(resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                exactHeight ? height : used);
        if (getScrollY() > getMaxScrollY()) {
            scrollTo(0, getMaxScrollY());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            int x = getPaddingLeft() + params.leftMargin;
            y += params.topMargin;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            y += child.getMeasuredHeight() + params.bottomMargin;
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
            // Lifting the finger simply stops the layout where it is, with no fling. The library's
            // ScrollableLayout instead keeps scrolling with the drag's velocity and then slows to
            // a stop.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
