/*
 * Swipe-to-left row built on ViewDragHelper. Touches reach the helper through
 * onInterceptTouchEvent and onTouchEvent. Its callback clamps the surface between
 * -getDragDistance() and 0, moves the bottom view in PullOut mode and reports progress to the
 * listeners. computeScroll drives the settle animation after a release or close(). The open and
 * actionReached flags are updated from the callback and cleared by reset() together with the
 * listeners.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row that swipes to the left. The last child is the surface that moves; the first child, when
 * there are two, is the bottom view it uncovers. Dragging the surface the whole drag distance
 * (the bottom view's width, or half the row without one) is the swipe action.
 */
public class MySwipeLayout extends FrameLayout {

    public enum ShowMode {
        /** The bottom view stays in place under the moving surface. */
        LayDown,
        /** The bottom view moves in with the surface. */
        PullOut
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> swipeListeners = new ArrayList<>();

    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    private boolean onlyCloseAfterHandRelease;

    /** True once the current gesture reached the drag distance; cleared when the layout closes. */
    private boolean actionReached;
    /**
     * Whether the surface was off its place when the helper last went idle; it is compared with
     * the new state, so open and close events fire only on a change.
     */
    private boolean open;

    public MySwipeLayout(Context context) {
        this(context, null);
    }

    public MySwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the last child can be grabbed, and nothing can while swiping is disabled.
                return swipeEnabled && child == getSurfaceView();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero horizontal range lets the helper count horizontal moves past the slop
                // as a drag when deciding to intercept.
                return getDragDistance();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps left within [-distance, 0], so the surface never moves right of its place;
                // e.g. with distance 200, -250 becomes -200 and 30 becomes 0.
                return Math.max(-getDragDistance(), Math.min(0, left));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Returning the current top blocks any vertical movement.
                return child.getTop();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // dx equals left only when the surface started at 0, so this fires on the first
                // leftward step of an opening, e.g. from 0 to -5 gives dx -5 and left -5.
                if (dx < 0 && left == dx) {
                    for (SwipeListener listener : swipeListeners) {
                        listener.onStartOpen(MySwipeLayout.this);
                    }
                }
                View bottom = getBottomView();
                if (bottom != null && showMode == ShowMode.PullOut) {
                    // Moving by the same dx slides the bottom view in from beyond the right edge,
                    // where onLayout parks it.
                    bottom.offsetLeftAndRight(dx);
                }
                for (SwipeListener listener : swipeListeners) {
                    listener.onUpdate(MySwipeLayout.this, left, top);
                }
                // Fires at the full distance; actionReached blocks repeats until the layout is
                // idle at 0 again.
                if (!actionReached && left <= -getDragDistance()) {
                    actionReached = true;
                    for (SwipeListener listener : swipeListeners) {
                        listener.onSwipeAction(MySwipeLayout.this);
                    }
                }
                invalidate();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                for (SwipeListener listener : swipeListeners) {
                    listener.onHandRelease(MySwipeLayout.this, xvel, yvel);
                }
                // Stays open on any leftward fling or when released past half the distance; e.g.
                // with distance 200 and no velocity, left -120 stays open and -80 closes. With
                // onlyCloseAfterHandRelease set, it always closes.
                boolean stayOpen = !onlyCloseAfterHandRelease
                        && (xvel < 0 || releasedChild.getLeft() < -getDragDistance() / 2);
                // Only starts the settle; computeScroll advances it frame by frame.
                dragHelper.settleCapturedViewAt(stayOpen ? -getDragDistance() : 0, 0);
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                // Open and close are decided only when motion stops, so events do not fire in the
                // middle of a drag or animation.
                if (state != ViewDragHelper.STATE_IDLE) {
                    return;
                }
                View surface = getSurfaceView();
                boolean nowOpen = surface != null && surface.getLeft() != 0;
                if (nowOpen && !open) {
                    for (SwipeListener listener : swipeListeners) {
                        listener.onSwipeOpen(MySwipeLayout.this);
                    }
                } else if (!nowOpen) {
                    // Being idle at 0 re-arms onSwipeAction for the next gesture.
                    actionReached = false;
                    if (open) {
                        for (SwipeListener listener : swipeListeners) {
                            listener.onSwipeClose(MySwipeLayout.this);
                        }
                    }
                }
                open = nowOpen;
            }
        });
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
        // The new layout pass either parks the bottom view off the right edge or leaves it in
        // place, depending on the mode.
        requestLayout();
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * With this set, the surface always goes back when the finger is lifted, so the swipe only
     * triggers its action and never stays open.
     */
    public void setOnlyCloseAfterHandRelease(boolean onlyCloseAfterHandRelease) {
        this.onlyCloseAfterHandRelease = onlyCloseAfterHandRelease;
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    /**
     * Width the surface travels to the left: the bottom view's width, or half the row.
     */
    public int getDragDistance() {
        View bottom = getBottomView();
        int distance = bottom != null ? bottom.getWidth() : 0;
        // Falls back to half the row while the bottom view is missing or not yet measured; max(1,
        // …) keeps the distance positive, e.g. width 0 gives 1 and width 720 gives 360.
        return distance > 0 ? distance : Math.max(1, getWidth() / 2);
    }

    /**
     * Animates the surface back to its place.
     */
    public void close() {
        View surface = getSurfaceView();
        // smoothSlideViewTo returns true only when the surface has to move; the invalidate then
        // lets computeScroll run the animation.
        if (surface != null && surface.getLeft() != 0 && dragHelper.smoothSlideViewTo(surface, 0, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Puts the surface back at once and forgets the listeners of an earlier bind.
     */
    public void reset() {
        // Stops any drag or settle in progress; since the listeners and open are cleared directly,
        // no onSwipeClose is sent.
        dragHelper.abort();
        swipeListeners.clear();
        actionReached = false;
        open = false;
        // The layout pass puts the children back at their normal positions, which drops the drag
        // offset.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null && showMode == ShowMode.PullOut) {
            // The bottom view waits beyond the right edge until the surface pulls it in.
            int width = bottomView.getWidth();
            // right - left is this layout's width, so the bottom view's left edge sits exactly at
            // the right edge.
            bottomView.layout(right - left, bottomView.getTop(), right - left + width, bottomView.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercept = dragHelper.shouldInterceptTouchEvent(ev);
        if (intercept && getParent() != null) {
            // Once a drag starts, the parent is kept from taking the gesture, so its scrolling
            // cannot interrupt the swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming, so the helper sees the moves and
        // the lift.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each call advances the settle by one frame; another invalidate keeps computeScroll
        // running until continueSettling returns false.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private View getSurfaceView() {
        // The last child is drawn on top, so it must be the surface that moves.
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View getBottomView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    /**
     * Callbacks run from the drag callback: onUpdate on every move, onHandRelease on each lift,
     * and onSwipeOpen and onSwipeClose only when the idle state changes.
     */
    public interface SwipeListener {

        void onStartOpen(MySwipeLayout layout);

        void onSwipeOpen(MySwipeLayout layout);

        void onSwipeClose(MySwipeLayout layout);

        void onHandRelease(MySwipeLayout layout, float xvel, float yvel);

        void onUpdate(MySwipeLayout layout, int leftOffset, int topOffset);

        /**
         * The surface reached the whole drag distance; called once per gesture.
         */
        void onSwipeAction(MySwipeLayout layout);
    }
}
