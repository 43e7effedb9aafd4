/*
 * Shows a list of activities where a null entry becomes a divider row and any other entry becomes
 * a row with the activity's logo and name. getItemViewType picks the row kind from the entry,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only activity rows
 * and saves each row's position in its holder. Tapping a row's button passes that saved position
 * to the caller's OnItemClickListener. The adapter keeps the list exactly as passed in.
 */
package ru.allazo.ui.games.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.ui.games.ActivityUtils;
import ru.allazo.ui.viewholders.DividerViewHolder;

public class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    private OnItemClickListener itemClickListener;
    private List<Activity> activities;
    /**
     * getItemViewType only ever returns one of these two values, so onCreateViewHolder always gets
     * a type it handles.
     */
    private final int activityViewType = 1;
    private final int dividerViewType = 0;

    public interface OnItemClickListener {
        void onItemClick4(int position);
    }


    public ActivityAdapter(Context context, List<Activity> activities, OnItemClickListener itemClickListener) {
        this.activities = activities;
        this.itemClickListener = itemClickListener;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any viewType other than the two constants would return null.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if (viewType == activityViewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity, parent, false);
            viewHolder = new ViewHolder(view, itemClickListener);
        } else if (viewType == dividerViewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_2, parent, false);
            viewHolder = new DividerViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // null entries in the list are shown as dividers
        return activities.get(position) != null ? activityViewType : dividerViewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // Only non-null entries get this holder type, so activity is never null here.
            Activity activity = activities.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;


            viewHolder.tvActivityName.setText(ActivityUtils.getActivityName(activity));
            // The name is bold when isTopUserSport() is true and normal otherwise, and the style
            // is set on every bind so a recycled row does not keep the previous row's bold.
            viewHolder.tvActivityName.setTypeface(null, activity.isTopUserSport() ? Typeface.BOLD : Typeface.NORMAL);
            viewHolder.sdvActivityImage.setColorFilter(ContextCompat.getColor(context, R.color.chat_name_color));
            viewHolder.sdvActivityImage.setImageURI(ActivityUtils.getActivityLogo(activity));

            // The click reports this saved value, so it is the position at the most recent bind
            // and not the holder's current adapter position.
            viewHolder.setPosition(position);

        }
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Holds the views of one activity row and reports taps on it with the position saved at bind
     * time.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private OnItemClickListener itemClickListener;
        private int position;

        @BindView(R.id.sdvActivityImage)
        SimpleDraweeView sdvActivityImage;
        @BindView(R.id.tvActivityName)
        TextView tvActivityName;

        public ViewHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView);
            this.itemClickListener = itemClickListener;

            // Fills the @BindView fields and attaches the @OnClick handler for this row view.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.ibtnClickItem)
        public void onItemClick(View view) {
            // If the adapter was given a null listener, this throws a NullPointerException on tap.
            itemClickListener.onItemClick4(position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
