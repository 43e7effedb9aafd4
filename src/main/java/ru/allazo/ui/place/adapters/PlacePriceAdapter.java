/*
 * Lists a place's prices, one row per price text, each mapped to the ids of the activities it
 * applies to. Either all rows are shown or only the first collapsedCount. setData copies the price
 * map and the activity list into the adapter's own collections. setShowAll switches modes and
 * announces the rows beyond collapsedCount as inserted or removed. onBindViewHolder picks the
 * price by position in map order and builds the row text from it and the activity names.
 */
package ru.allazo.ui.place.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.ui.games.ActivityUtils;

public class PlacePriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Insertion order is kept, and row positions index into that order.
     */
    private LinkedHashMap<String, Set<Integer>> prices = new LinkedHashMap<>();
    private List<Activity> activities = new ArrayList<>();
    private boolean showAll;
    /**
     * Number of rows shown while showAll is false.
     */
    private int collapsedCount;

    public PlacePriceAdapter(boolean showAll, int collapsedCount) {
        this.showAll = showAll;
        this.collapsedCount = collapsedCount;
    }

    /**
     * The raw map must hold String keys and Set<Integer> values, or the cast while binding fails.
     * No notify is sent here, so the caller has to refresh the list afterwards.
     */
    public void setData(LinkedHashMap prices, List<Activity> activities) {
        this.prices.clear();
        this.prices.putAll(prices);
        this.activities.clear();
        this.activities.addAll(activities);
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        if (showAll) {
            // The changed range runs from collapsedCount to the end of the map: with 5 prices and
            // collapsedCount 3, rows 3 and 4 are inserted or removed. This assumes the previous
            // mode was the opposite one.
            notifyItemRangeInserted(collapsedCount, prices.size() - collapsedCount);
        } else {
            notifyItemRangeRemoved(collapsedCount, prices.size() - collapsedCount);
        }
    }

    public boolean hasMoreItems() {
        // True when collapsing hides rows: 4 prices with collapsedCount 3 gives true, and 3 prices
        // gives false.
        return prices.size() > collapsedCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPriceViewHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder createPriceViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_place_price, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {

            // Keys are copied into an array on every bind to reach the entry at this position in
            // insertion order.
            String price = (String) prices.keySet().toArray()[position];

            ViewHolder priceHolder = (ViewHolder) holder;
            StringBuilder stringBuilder = new StringBuilder();

            // With a single price the activity names are omitted and an icon is shown instead
            if (isSingleItem()) {
                stringBuilder.append(price);
            } else {
                // Activity names for this price's ids come first, then a space, then the price
                // itself.
                stringBuilder.append(ActivityUtils.joinActivityNamesByIds(prices.get(price), activities));
                stringBuilder.append(" ");
                stringBuilder.append(price);
            }
            priceHolder.tvPlacePriceName.setText(stringBuilder.toString());
            // The icon shows only in the single-price case, where the names are left out.
            priceHolder.flPlacePriceIcon.setVisibility(isSingleItem() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return getVisibleCount();
    }

    private int getVisibleCount() {
        // With 5 prices, collapsedCount 3 and showAll false this returns 3; with 2 prices it
        // returns 2.
        return showAll ? prices.size() : Math.min(prices.size(), collapsedCount);
    }

    private boolean isSingleItem() {
        // Based on the whole map, not on the visible count, so collapsing never triggers the
        // single-price layout.
        return prices.size() == 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvPlacePriceName)
        TextView tvPlacePriceName;
        @BindView(R.id.flPlacePriceIcon)
        FrameLayout flPlacePriceIcon;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
