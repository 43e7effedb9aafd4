/*
 * Endless-list adapter for games that picks one of two row layouts from the current filters and
 * binds game rows through IViewHolderBinder. If the filters contain AllEvent or MyEvent, each new
 * game row uses the large layout with a GameLargeViewHolder built from activities and groups.
 * Otherwise it uses GameViewHolder with activities and filters. Any holder of another kind is
 * bound by EndlessRecyclerAdapter itself.
 */
package ru.allazo.ui.games.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.model.ActivityGroup;
import ru.allazo.model.Game;
import ru.allazo.ui.EndlessRecyclerAdapter;
import ru.allazo.ui.IViewHolderBinder;
import ru.allazo.ui.addition.OnAdditionClickListener;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.adapters.viewholders.GameLargeViewHolder;
import ru.allazo.ui.games.adapters.viewholders.GameViewHolder;

/**
 * Адептер для списка игр
 */

public class GameAdapter extends EndlessRecyclerAdapter {

    private SparseArray<Activity> activities;
    private SparseArray<ActivityGroup> activityGroups;
    /**
     * Held by reference and read each time a row holder is created, so changing the set only
     * affects holders created afterwards.
     */
    private HashSet<Enum> filters;

    private GameViewHolder.GameItemClickListener itemClickListener;

    public GameAdapter(Context context, List items, OnCreateClickListener createListener, OnAdditionClickListener additionclickListener, SparseArray<Activity> activities, SparseArray<ActivityGroup> activityGroups, HashSet<Enum> filters, GameViewHolder.GameItemClickListener itemClickListener) {

        super(context, items, createListener, additionclickListener);
        this.activities = activities;
        this.activityGroups = activityGroups;
        this.filters = filters;
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        RecyclerView.ViewHolder viewHolder;
        // For example, filters {AllEvent} gives item_game_2 with GameLargeViewHolder, while an
        // empty set gives item_game with GameViewHolder.
        boolean isLargeGame = filters.contains(GameParams.Type.AllEvent) || filters.contains(GameParams.Type.MyEvent);
        int layoutId = isLargeGame ? R.layout.item_game_2 : R.layout.item_game;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        if (isLargeGame) {
            viewHolder = new GameLargeViewHolder(view, context, activities, activityGroups, itemClickListener);
        } else {
            viewHolder = new GameViewHolder(view, context, activities, filters, itemClickListener);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        IViewHolderBinder binder = null;

        if (holder instanceof GameViewHolder) {
            binder = (GameViewHolder) holder;
        } else if (holder instanceof GameLargeViewHolder) {
            binder = (GameLargeViewHolder) holder;
        }
        if (binder != null) {
            // Rows bound here must hold a Game at that position, or the cast throws
            // ClassCastException.
            binder.bind((Game) items.get(position), position);
        } else {
            // Holders that are neither game type, such as those the base adapter creates, are
            // bound by its own logic.
            super.onBindViewHolder(holder, position);
        }

    }
}
