/*
 * Adapts places for an endless list whose other rows come from EndlessRecyclerAdapter. This class
 * inflates only the place rows, as PlaceViewHolder instances. All of them share one activity
 * lookup, selection flag and click listener, fixed at construction. Any other holder is bound by
 * the base class. The list being bound is the base class's items, indexed by adapter position.
 */
package ru.allazo.ui.place.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.model.Place;
import ru.allazo.ui.EndlessRecyclerAdapter;
import ru.allazo.ui.addition.OnAdditionClickListener;
import ru.allazo.ui.place.adapters.viewholders.PlaceViewHolder;

/**
 * Адаптер для списка площадок
 */
public class PlaceAdapter extends EndlessRecyclerAdapter {

    /**
     * Lookup shared with the row holders; the adapter only passes it on.
     */
    private SparseArray<Activity> activities;
    /**
     * Passed unchanged to every PlaceViewHolder; the adapter itself never reads it.
     */
    private boolean selectable;
    /**
     * When false, the rows are drawn without their backgrounds.
     */
    private boolean withBackgrounds;

    /**
     * Shared by all place rows and only forwarded to them.
     */
    private PlaceViewHolder.PlaceItemClickListener itemClickListener;

    public PlaceAdapter(Context context, List items, OnCreateClickListener createListener, OnAdditionClickListener additionClickListener,
                        SparseArray<Activity> activities, boolean selectable, boolean withBackgrounds,
                        PlaceViewHolder.PlaceItemClickListener itemClickListener) {
        super(context, items, createListener, additionClickListener);
        this.activities = activities;
        this.selectable = selectable;
        this.withBackgrounds = withBackgrounds;
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        // Inflated against the parent without attaching, so the row gets the parent's layout
        // params and RecyclerView attaches it later.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_place_pager, parent, false);
        PlaceViewHolder viewHolder = new PlaceViewHolder(view, context, activities, selectable, itemClickListener);
        // Backgrounds are cleared once, when the holder is created, so recycled holders keep that
        // look without any work on bind.
        if (!withBackgrounds) {
            viewHolder.clearBackgrounds();
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PlaceViewHolder) {
            // A place holder is only created for positions whose item is a Place.
            ((PlaceViewHolder) holder).bind((Place) items.get(position), position);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
