/*
 * A ViewPager that adds its own rule for taking a drag from its children. Across a gesture it sums
 * horizontal movement and one third of vertical movement. It intercepts once horizontal leads and
 * both sums exceed a slop read from resources; otherwise the standard ViewPager decision applies.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ru.allazo.R;

/**
 * ViewPager, который при горизонтальном перемещении пальце оставляет события себе
 */

public class TouchGreedyViewPager extends ViewPager {

  private float horizontalDistance;
  private float verticalDistance;
  private int touchSlop;
  private float lastX;
  private float lastY;

  public TouchGreedyViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    touchSlop = context.getResources().getDimensionPixelSize(R.dimen.swipe_touch_slop);
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        // Each new gesture starts its sums from zero at the down point.
        horizontalDistance = verticalDistance = 0;
        lastX = ev.getX();
        lastY = ev.getY();
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        float curX = ev.getX();
        float curY = ev.getY();
        horizontalDistance += Math.abs(curX - lastX);
        // Vertical movement counts a third: a drag 60px across and 90px down sums to 60 against
        // 30, so horizontal leads.
        verticalDistance += Math.abs(curY - lastY) / 3;
        lastX = curX;
        lastY = curY;
        // Both sums must pass the slop, so a drag with no vertical movement is never taken here
        // and falls through to super.
        if (horizontalDistance > verticalDistance
            && horizontalDistance > touchSlop
            && verticalDistance > touchSlop) {
          // We must have moved more horizontally than vertically to begin stealing the event
          return true;
        }
        break;
      }
    }
    return super.onInterceptTouchEvent(ev);
  }
}
