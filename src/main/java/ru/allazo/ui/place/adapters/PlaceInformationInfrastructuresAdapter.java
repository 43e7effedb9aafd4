/*
 * Fills each row from the PlaceInfrastructure at its position. The icon string goes into an
 * IconTextView, which renders Iconify icon tokens in its text as glyphs, and the name goes into a
 * plain text view. The list is read on every bind and count, so edits appear only after the owner
 * notifies the adapter.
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
import ru.allazo.model.PlaceInfrastructure;

/**
 * Shows the infrastructure of a place, an icon and a name per item. The list is kept by
 * reference and must not be null.
 */
public class PlaceInformationInfrastructuresAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PlaceInfrastructure> infrastructures;
    private Context context;

    public PlaceInformationInfrastructuresAdapter(Context context, List<PlaceInfrastructure> infrastructures) {
        this.context = context;
        this.infrastructures = infrastructures;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_place_information_infrastructure, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            PlaceInfrastructure infrastructure = infrastructures.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            // A null icon is shown as an empty string, so that row shows no glyph and a recycled
            // holder does not keep the previous item's icon.
            viewHolder.itvPlaceInformationInfrastructure.setText(infrastructure.getIcon() != null ? infrastructure.getIcon() : "");
            viewHolder.tvPlaceInformationInfrastructure.setText(infrastructure.getName());
        }
    }

    @Override
    public int getItemCount() {
        // Counts the same list that binding indexes, so positions stay in range as long as every
        // list change comes with a matching notify.
        return infrastructures.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.itvPlaceInformationInfrastructure)
        IconTextView itvPlaceInformationInfrastructure;
        @BindView(R.id.tvPlaceInformationInfrastructure)
        TextView tvPlaceInformationInfrastructure;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
