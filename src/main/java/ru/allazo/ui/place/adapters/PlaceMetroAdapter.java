/*
 * Lists metro stations in a RecyclerView, each row showing a line icon colored by the station's
 * line and the station name. It works like PlaceInformationMetroAdapter but inflates
 * item_place_metro and stores no context of its own. onCreateViewHolder builds a holder that binds
 * its views at once, and onBindViewHolder fills that holder from the station at the given
 * position.
 */
package ru.allazo.ui.place.adapters;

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

public class PlaceMetroAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
                              implements View.OnClickListener {

    /**
     * Held by reference rather than copied; the adapter reads it on every count and bind.
     */
    private List<MetroStation> stations;

    public PlaceMetroAdapter(List<MetroStation> stations) {
        this.stations = stations;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMetroViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders of other types are skipped and keep whatever they showed before.
        if (holder instanceof PlaceMetroAdapter.ViewHolder) {
            MetroStation station = stations.get(position);
            PlaceMetroAdapter.ViewHolder viewHolder = (PlaceMetroAdapter.ViewHolder) holder;

            // The color lookup uses the row view's own context, which is why the adapter needs no
            // Context field.
            viewHolder.itvPlaceMetro.setTextColor(MetroStationUtils.getLineColor(viewHolder.itemView.getContext(), station));
            viewHolder.tvPlaceMetro.setText(MetroStationUtils.getNameOrEmpty(station));
        }
    }

    @NonNull
    public ViewHolder createMetroViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_place_metro, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    @Override
    public void onClick(View v) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvPlaceMetro)
        TextView tvPlaceMetro;
        @BindView(R.id.itvPlaceMetro)
        IconTextView itvPlaceMetro;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }
}
