/*
 * Shows a list of Place rows, each with a thumbnail, a place name and the names of its activities.
 * Each row is inflated from item_sport_palace_information_place and wrapped in the nested
 * ViewHolder. onBindViewHolder fills the views and stores the row's position in the holder. Taps
 * on the row or on the photo go through the holder to OnItemClickListener as onRowClicked or
 * onPhotoClicked with that stored position. The list and the activity lookup are kept by
 * reference, so the count always reflects the current size of the list that was passed in.
 */
package ru.allazo.ui.place.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.model.Place;
import ru.allazo.ui.games.ActivityUtils;
import ru.allazo.ui.place.PlaceUtils;

public class SportPalaceInformationPlaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Read directly by getItemCount and onBindViewHolder, so changes to this list must be followed
     * by an adapter notification.
     */
    protected List<Place> places;
    private OnItemClickListener listener;
    private Context context;
    /**
     * Lookup table passed, with each place's activity ids, to ActivityUtils.joinActivityNames to
     * build the activities text.
     */
    private SparseArray<Activity> activities;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type maps to the same layout; viewType arrives in createItemViewHolder's
        // parameter named position.
        return createItemViewHolder(parent, viewType);

    }

    public SportPalaceInformationPlaceAdapter(Context context, List<Place> places, SparseArray<Activity> activities, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.places = places;
        this.activities = activities;
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int position) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sport_palace_information_place, parent, false);
        // Every holder shares the adapter's single listener.
        return new ViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Holders created by this adapter are always ViewHolder, so this check passes for every
        // row.
        if (holder instanceof ViewHolder) {
            Place place = places.get(position);
            ViewHolder placeHolder = (ViewHolder) holder;
            placeHolder.sdvSportPalaceInformationPlace.setImageURI(PlaceUtils.getThumbUrl(place));
            placeHolder.tvSportPalaceInformationPlaceName.setText(PlaceUtils.getPlaceName(place));
            placeHolder.tvSportPalaceInformationPlaceActivities.setText(ActivityUtils.joinActivityNames(context, activities, place.getActivity_ids()));
            // Stored so a later click reports the position this holder was last bound to.
            placeHolder.setPosition(position);
        }
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * Row holder whose fields are filled by ButterKnife.bind in the constructor; click handlers
     * report the stored position to the listener.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.llSportPalaceInformationPlaceRoot)
        LinearLayout llSportPalaceInformationPlaceRoot;

        @BindView(R.id.sdvSportPalaceInformationPlace)
        SimpleDraweeView sdvSportPalaceInformationPlace;

        @BindView(R.id.tvSportPalaceInformationPlaceName)
        TextView tvSportPalaceInformationPlaceName;

        @BindView(R.id.tvSportPalaceInformationPlaceActivities)
        TextView tvSportPalaceInformationPlaceActivities;


        /**
         * Set only by setPosition from onBindViewHolder; it stays 0 until the first bind.
         */
        private int position;
        private OnItemClickListener listener;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.sport_palace_information_place_adapter$_view_holder__view_binding_id)
        public void onPhotoClick(View view) {
            listener.onPhotoClicked(position);
        }

        @OnClick(R.id.llSportPalaceInformationPlaceRoot)
        public void onItemClick(View view) {
            listener.onRowClicked(position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Receives the adapter position of the tapped row, either for the photo or for the whole row.
     */
    public interface OnItemClickListener {
        void onPhotoClicked(int position);

        void onRowClicked(int position);
    }
}
