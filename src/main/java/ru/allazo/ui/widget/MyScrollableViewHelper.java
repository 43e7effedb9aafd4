/*
 * Sliding panel helper that measures scroll on the view given to setScrollableView. It falls back
 * to the view the panel passes in while none is set, and the position itself is computed by the
 * base helper.
 */
package ru.allazo.ui.widget;

import android.view.View;

import com.sothree.slidinguppanel.ScrollableViewHelper;

/**
 * Tells the sliding panel how far its current list is scrolled, so the panel drags only when
 * the list is at its top. The list changes with the panel's content.
 */
public class MyScrollableViewHelper extends ScrollableViewHelper {

    private View scrollableView;

    public void setScrollableView(View scrollableView) {
        this.scrollableView = scrollableView;
    }

    @Override
    public int getScrollableViewScrollPosition(View view, boolean isSlidingUp) {
        // Swapping the view before delegating makes the base class measure the current list
        // instead of the panel's original one.
        return super.getScrollableViewScrollPosition(scrollableView != null ? scrollableView : view, isSlidingUp);
    }
}
