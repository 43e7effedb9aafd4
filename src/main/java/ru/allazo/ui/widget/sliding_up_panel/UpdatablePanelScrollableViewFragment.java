package ru.allazo.ui.widget.sliding_up_panel;

import android.view.View;

/**
 * Отдаёт панели прокручиваемую вьюху
 */
public interface UpdatablePanelScrollableViewFragment {
    /**
     * Returns the view whose scrolling the panel should follow.
     */
    View getScrollableView();
}
