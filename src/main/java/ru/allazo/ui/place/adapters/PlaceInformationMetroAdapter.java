/*
 * Shows metro stations in a RecyclerView, one row per station: a line icon tinted with the
 * station's line color and the station's name. onCreateViewHolder inflates
 * item_place_information_metro and wraps it in a ViewHolder, whose constructor binds the row's
 * views. onBindViewHolder then takes the station at that position from the list given to the
 * constructor. It fills the row through MetroStationUtils, using the context stored by the
 * constructor.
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

import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.MetroStation;
import ru.allazo.ui.dialogs.metro.MetroStationUtils;

public class PlaceInformationMetroAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
                                          implements View.OnClickListener {
    /**
     * Kept as the caller passed it, not copied, so the caller's later changes to the list reach
     * the adapter directly.
     */
    private List<MetroStation> stations;
    private Context context;

    public PlaceInformationMetroAdapter(Context context, List<MetroStation> stations) {
        this.context = context;
        this.stations = stations;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMetroViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only this adapter's own ViewHolder is filled; any other holder type is left untouched.
        if (holder instanceof ViewHolder) {
            MetroStation station = stations.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;

            // The line color is applied as the icon glyph's text color.
            viewHolder.itvPlaceInformationMetro.setTextColor(MetroStationUtils.getLineColor(context, station));
            viewHolder.tvPlaceInformationMetro.setText(MetroStationUtils.getNameOrEmpty(station));
        }
    }

    @NonNull
    public ViewHolder createMetroViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_place_information_metro, parent, false);
        return new ViewHolder(context, view);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, so the list must not shrink between a
        // count and the matching binds.
        return stations.size();
    }

    @Override
    public void onClick(View v) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvPlaceInformationMetro)
        TextView tvPlaceInformationMetro;
        @BindView(R.id.itvPlaceInformationMetro)
        IconTextView itvPlaceInformationMetro;

        public ViewHolder(Context context, View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }
}
