/*
 * Shows activity groups as a RecyclerView list of names. The groups list starts empty and its size
 * drives getItemCount. Each row is inflated from item_activity_group and wrapped in a ViewHolder
 * that receives the adapter's click listener at creation. Binding writes the group name, with ""
 * for null, and records the row position. A click on the row root then reports that recorded
 * position to the listener.
 */
package ru.allazo.ui.main_screen;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.model.ActivityGroup;
import ru.allazo.uikit.R;

public class MainScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener itemClickListener;
    /**
     * Starts as an empty list, so the adapter shows no rows until it is filled.
     */
    private List<ActivityGroup> groups = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = R.layout.item_activity_group;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // The holder keeps the listener the adapter held at this moment. Assigning a new listener
        // later does not reach holders that already exist.
        return new ViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The guard skips binding for holders of any other type; every holder this adapter creates
        // passes it.
        if (holder instanceof ViewHolder) {
            ActivityGroup group = groups.get(position);
            ViewHolder h = (ViewHolder) holder;
            h.tvActivityGroupName.setText(ActivityGroupUtils.nameOrEmpty(group));
            // The click reports this stored value, so it reflects the position from the most
            // recent bind of this holder.
            h.setPosition(position);
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvActivityGroupName)
        TextView tvActivityGroupName;

        private OnItemClickListener listener;
        /**
         * Set only by setPosition during binding; it is 0 before the first bind.
         */
        private int position;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.llRootItem)
        public void onItemClick(View view) {
            // The listener is the one the adapter held when this holder was created. A null
            // listener means the click is ignored.
            if (listener != null) {
                listener.onItemClick(position);
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
