/*
 * Binds a list of activities to one-line rows, each showing the name ActivityUtils gives for the
 * activity at that position. The list is read on every count and bind, so edits to it appear only
 * after the owner notifies the adapter. Only one view type exists, so every holder is this file's
 * ViewHolder.
 */
package ru.allazo.ui.place.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.ui.games.ActivityUtils;

/**
 * Shows the activities of a place as chips on its information screen. The list is kept by
 * reference.
 */
public class PlaceInformationActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Activity> activities;
    private Context context;

    public PlaceInformationActivityAdapter(Context context, List<Activity> activities) {
        this.context = context;
        this.activities = activities;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_place_information_activity, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Always true, because onCreateViewHolder creates only this ViewHolder; the check just
        // guards the cast.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).tvPlaceInformationActivity.setText(ActivityUtils.getActivityName(activities.get(position)));
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows; a null list would throw here on the first layout.
        return activities.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvPlaceInformationActivity)
        TextView tvPlaceInformationActivity;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
