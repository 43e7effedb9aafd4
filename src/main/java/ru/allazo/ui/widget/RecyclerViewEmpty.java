/*
 * Keeps one AdapterDataObserver registered on whichever adapter is current. setAdapter and
 * swapAdapter move it from the old adapter to the new one, then recompute. updateEmptyView shows
 * either the empty view or this list, never both. Item range changes and moves never trigger an
 * update, because the observer overrides only onChanged, inserts and removes.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that shows an empty view in its place while its adapter has no items. The empty
 * view follows the adapter's changes; with refreshing on inserts and removes turned off, only
 * full data changes and updateEmptyView() refresh it.
 */
public class RecyclerViewEmpty extends RecyclerView {

    private View emptyView;
    private boolean refreshEmptyViewForInsertRemove = true;

    /**
     * A single observer instance is kept, so the exact object registered on the old adapter can be
     * unregistered from it.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // When this is off, inserts and removes leave the visibility as it was until onChanged
            // or an explicit updateEmptyView; e.g. removing the last item keeps the empty list
            // showing instead of the empty view.
            if (refreshEmptyViewForInsertRemove) {
                updateEmptyView();
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (refreshEmptyViewForInsertRemove) {
                updateEmptyView();
            }
        }
    };

    public RecyclerViewEmpty(Context context) {
        super(context);
    }

    public RecyclerViewEmpty(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewEmpty(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is read before super replaces it; unregistering keeps a dropped adapter
        // from toggling the views later.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Recomputed at once, because registering an observer does not itself fire a change event.
        updateEmptyView();
    }

    @Override
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.swapAdapter(adapter, removeAndRecycleExistingViews);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // Recomputes at once so the new view starts in the right state for the current adapter.
        updateEmptyView();
    }

    /**
     * Sets the empty view with an Iconify icon and a text.
     */
    public void setEmptyView(ViewContentInfo emptyView, String icon, String text) {
        emptyView.setContentInfoIcon(icon);
        emptyView.setContentInfoText(text);
        setEmptyView(emptyView);
    }

    /**
     * Sets the empty view with an icon, a text and an action button that calls the listener.
     */
    public void setEmptyView(ViewContentInfo emptyView, String icon, String text, String actionText,
                             View.OnClickListener actionListener) {
        emptyView.setContentInfoIcon(icon);
        emptyView.setContentInfoText(text);
        emptyView.setContentInfoActionButton(actionText);
        emptyView.setOnClickListener(actionListener);
        setEmptyView(emptyView);
    }

    public void setRefreshEmptyViewForInsertRemove(boolean refreshEmptyViewForInsertRemove) {
        this.refreshEmptyViewForInsertRemove = refreshEmptyViewForInsertRemove;
    }

    /**
     * Shows the empty view and hides the list while the adapter is empty, and the other way round.
     */
    public void updateEmptyView() {
        // Without an empty view nothing is toggled, and the list keeps its own visibility.
        if (emptyView == null) {
            return;
        }
        Adapter adapter = getAdapter();
        // A null adapter counts as empty, e.g. setAdapter(null) shows the empty view and hides the
        // list.
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        // The list is GONE while empty, so it takes no space and the empty view can stand in its
        // place.
        setVisibility(empty ? GONE : VISIBLE);
    }
}
