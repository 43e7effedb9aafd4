/*
 * Shows address search results in a RecyclerView and reports taps back to the screen by position.
 * Each row shows an icon text and primary and secondary lines taken from a PlaceSearchAddressItem.
 * The listener given to the constructor is passed into every ViewHolder. The holder's click
 * handler, wired to rlSearch by its binding, calls that listener with the position recorded at the
 * last bind.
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
import butterknife.OnClick;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.item.PlaceSearchAddressItem;

public class PlaceSearchAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the list position of the tapped row, as stored by onBindViewHolder.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Used as passed, not copied, so the caller owns the list and must notify after changing it.
     */
    private List<PlaceSearchAddressItem> items;
    private OnItemClickListener listener;

    public PlaceSearchAddressAdapter(List<PlaceSearchAddressItem> items, OnItemClickListener listener) {
        this.listener = listener;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_place_search_address, parent, false);
        return new ViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            PlaceSearchAddressItem item = items.get(position);
            ViewHolder addressHolder = (ViewHolder) holder;
            addressHolder.itvSearchAddress.setText(item.getIconText());
            addressHolder.tvAddressPrimary.setText(item.getPrimaryText());
            addressHolder.tvAddressSecondary.setText(item.getSecondaryText());
            // The click handler needs the position, so it is saved here on every bind and changes
            // only when the row is bound again.
            addressHolder.setPosition(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.itvSearchAddress)
        IconTextView itvSearchAddress;
        @BindView(R.id.tvAddressPrimary)
        TextView tvAddressPrimary;
        @BindView(R.id.tvAddressSecondary)
        TextView tvAddressSecondary;

        private OnItemClickListener listener;
        /**
         * Position of the item shown in this row; it stays 0 until the first bind.
         */
        private int position;

        public ViewHolder(View view, OnItemClickListener listener) {
            super(view);
            this.listener = listener;
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.rlSearch)
        public void onItemClick(View view) {
            // The listener is called without a check, so a null listener from the constructor
            // throws here on the first tap.
            listener.onItemClick(position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
