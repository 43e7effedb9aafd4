/*
 * Shows Activity items as rows with an image, a name and a checkbox, and reads each row's checked
 * state from a SparseArray keyed by activity id that the caller owns. Binding sets the checkbox
 * from that map and forwards every checkbox change to OnItemCheckListener as a position and a
 * flag. The adapter never writes the map itself, so the listener must update it for later rebinds
 * to show the new state. Tapping anywhere on the row toggles the checkbox, which reports through
 * the same listener.
 */
package ru.allazo.ui.activity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import ru.allazo.uikit.R;
import ru.allazo.model.Activity;
import ru.allazo.ui.games.ActivityUtils;

/**
 * Адаптер списка видов спорта
 */

public class ChooseActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All rows use one layout, so the view type does not change what is created.
        return createItemViewHolder(parent, viewType);
    }
    private List<Activity> activities;
    /**
     * Keys are activity ids, and a non-null value under an id means that activity is checked.
     */
    private SparseArray checkedActivities;
    private OnItemCheckListener itemCheckListener;
    private Context context;

    /**
     * Both collections are kept by reference, so the caller's later edits to them appear on the
     * next bind or notify.
     */
    public ChooseActivityAdapter(Context context, final List<Activity> activities, SparseArray<Activity> checkedActivities, final OnItemCheckListener itemCheckListener) {
        this.activities = activities;
        this.checkedActivities = checkedActivities;
        this.context = context;
        this.itemCheckListener = itemCheckListener;
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, final int pos) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_one_select_activity, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Only this adapter's own ViewHolder is bound, and any other holder type is left
        // untouched.
        if (holder instanceof ViewHolder) {
            onBindViewHolder((ViewHolder) holder, position);
        }
    }

    private void onBindViewHolder(final ViewHolder holder, final int position) {
        final Activity activity = activities.get(position);
        // Checked state is looked up by id rather than position, so it stays correct after the
        // list is re-sorted or refilled.
        boolean isChecked = checkedActivities.get(activity.getId()) != null;
        holder.sdvSelectActivityImage.setImageURI(ActivityUtils.getActivityLogo(activity));
        holder.tvSelectActivityName.setText(ActivityUtils.getActivityName(activity));
        holder.sdvSelectActivityImage.setColorFilter(ContextCompat.getColor(context, R.color.spb_grayscale_filter_color));
        // The previous listener is removed before setChecked, so restoring a recycled row's state
        // does not fire onItemChecked with the position the row was last bound to.
        holder.chbSelectActivity.setOnCheckedChangeListener(null);
        holder.chbSelectActivity.setChecked(isChecked);
        // The lambda captures the position at bind time, and that is the index reported to the
        // listener.
        holder.chbSelectActivity.setOnCheckedChangeListener((compoundButton, b) -> itemCheckListener.onItemChecked(position, b));
        // A tap on the row flips the checkbox, which triggers the change listener above, so row
        // taps and checkbox taps are reported the same way.
        holder.llSelectActivityRoot.setOnClickListener((v) -> holder.chbSelectActivity.setChecked(!holder.chbSelectActivity.isChecked()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.chbSelectActivity)
        AppCompatCheckBox chbSelectActivity;
        @BindView(R.id.tvSelectActivityName)
        TextView tvSelectActivityName;
        @BindView(R.id.llSelectActivityRoot)
        LinearLayout llSelectActivityRoot;
        @BindView(R.id.sdvSelectActivityImage)
        SimpleDraweeView sdvSelectActivityImage;

        public ViewHolder(View v) {
            super(v);
            // Fills the four @BindView fields above from the inflated row.
            ButterKnife.bind(this, v);
        }
    }

    public interface OnItemCheckListener {

        void onItemChecked(int position, boolean isChecked);
    }
}
