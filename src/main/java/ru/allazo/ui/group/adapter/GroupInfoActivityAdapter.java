/*
 * Lists a group's activities as rows, each with a tinted logo and the activity's name. The names
 * read as one comma-separated run, because every row except the last gets a separator appended.
 * onCreateViewHolder inflates the row layout, ButterKnife binds the holder's two views, and
 * onBindViewHolder fills them through ActivityUtils for the activity at that position. No clicks
 * are wired to the rows.
 */
package ru.allazo.ui.group.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.ui.games.ActivityUtils;

public class GroupInfoActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Held by reference. Its size sets both the item count and which row counts as last.
     */
    private List<ru.allazo.model.Activity> activities;

    public GroupInfoActivityAdapter(Context context, List<ru.allazo.model.Activity> activities) {
        this.context = context;
        this.activities = activities;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_group_info_activity, parent, false);
        return new ViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            Activity activity = activities.get(position);

            ViewHolder viewHolder = (ViewHolder) holder;
            // The tint is applied on every bind, so recycled holders always show it.
            viewHolder.sdvGroupInfoActivityLogo.setColorFilter(ContextCompat.getColor(context, R.color.iconColorPrimary));
            viewHolder.sdvGroupInfoActivityLogo.setImageURI(ActivityUtils.getActivityLogo(activity));
            // The last row gets no separator. With three activities, positions 0 and 1 end with a
            // comma and two spaces, and position 2 shows the bare name.
            viewHolder.tvGroupInfoActivityName.setText(ActivityUtils.getActivityName(activity).concat((position != activities.size() - 1) ? ",  ": ""));
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list size, so the list must be non-null.
        return activities.size();
    }

    /**
     * Binds the logo and name views by id when it is constructed.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.sdv_group_info_activity_logo)
        SimpleDraweeView sdvGroupInfoActivityLogo;
        @BindView(R.id.tv_group_info_activity_name)
        TextView tvGroupInfoActivityName;

        public ViewHolder(Context context, View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
