/*
 * Shows Group items in an endless-scrolling list. createItemViewHolder inflates a row, and
 * onBindViewHolder fills it from the Group at that position; any other holder type is handed to
 * EndlessRecyclerAdapter. Activity names come from the activities sparse array given by the
 * caller, and isCompact hides the status icons and the debt text. Each holder remembers the
 * position it was last bound to and reports it to the OnItemClickListener when either of its
 * clickable views is tapped.
 */
package ru.allazo.ui.group.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

import ru.allazo.MyTextUtils;
import ru.allazo.uikit.R;
import ru.allazo.model.Activity;
import ru.allazo.model.BaseModelObject;
import ru.allazo.model.Group;
import ru.allazo.ui.EndlessRecyclerAdapter;
import ru.allazo.ui.addition.OnAdditionClickListener;
import ru.allazo.ui.games.ActivityUtils;
import ru.allazo.ui.group.GroupUtils;

public class GroupAdapter extends EndlessRecyclerAdapter {

    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * Lookup passed to ActivityUtils.joinActivityNames together with each group's activity ids.
     */
    private SparseArray<Activity> activities;
    /**
     * When true, the status and debt views are hidden for every row.
     */
    private boolean isCompact;

    /**
     * items and the create and addition listeners go to EndlessRecyclerAdapter; the other
     * arguments are kept for binding.
     */
    public GroupAdapter(Context context, List<BaseModelObject> items, OnCreateClickListener onCreateClickListener,
                        OnAdditionClickListener onAdditionClickListener, SparseArray<Activity> activities, boolean isCompact,
                        OnItemClickListener itemClickListener) {
        super(context, items, onCreateClickListener, onAdditionClickListener);
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.activities = activities;
        this.isCompact = isCompact;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself. parent is still
        // passed so that the layout params from the XML are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
        return new GroupViewHolder(view, itemClickListener);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Rows not created by createItemViewHolder are bound by EndlessRecyclerAdapter instead.
        if (holder instanceof GroupViewHolder) {
            // The cast assumes that every item at a GroupViewHolder position is a Group.
            Group group = (Group) items.get(position);
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;

            groupViewHolder.sdvGroup.setImageURI(GroupUtils.getCropPhotoUrl(group));
            groupViewHolder.tvGroupName.setText(GroupUtils.getGroupName(group));
            groupViewHolder.itvGroupClosed.setVisibility(group.isClosed() ? View.VISIBLE : View.GONE);
            // The count is followed by the word that MyTextUtils.pluralForm picks from
            // group_adapter_array. For 3 members, the text is "3 " plus the entry chosen for 3.
            groupViewHolder.tvGroupMemberCount.setText(String.valueOf(group.getMembers_count()) + " " +
                    MyTextUtils.pluralForm(context, group.getMembers_count(), R.array.group_adapter_array));

            // Visibility is set in both branches because a recycled holder keeps whatever state
            // its previous group left.
            if (group.getCity() != null) {
                groupViewHolder.llGroupCity.setVisibility(View.VISIBLE);
                groupViewHolder.tvGroupCity.setText(GroupUtils.getCityName(group));
            } else {
                groupViewHolder.llGroupCity.setVisibility(View.GONE);
            }

            groupViewHolder.tvGroupActivities.setText(ActivityUtils.joinActivityNames(context, activities, group.getActivity_ids()));
            // Compact mode uses an empty string, which takes the GONE branch without calling
            // GroupUtils.
            String groupIcons = isCompact ? "" : GroupUtils.getGroupIconsText(context, group);
            if (!TextUtils.isEmpty(groupIcons)) {
                groupViewHolder.itvGroupStatus.setVisibility(View.VISIBLE);
                groupViewHolder.itvGroupStatus.setText(groupIcons);
            } else {
                groupViewHolder.itvGroupStatus.setVisibility(View.GONE);
                // The text is cleared as well, so no icons from a previous group remain in the
                // recycled view.
                groupViewHolder.itvGroupStatus.setText("");
            }

            // The same rule applies: compact mode or an empty result hides the debt line.
            String debtText = isCompact ? "" : GroupUtils.getGroupDebtText(context, group);
            if (!TextUtils.isEmpty(debtText)) {
                groupViewHolder.tvGroupDebt.setVisibility(View.VISIBLE);
                groupViewHolder.tvGroupDebt.setText(debtText);
            } else {
                groupViewHolder.tvGroupDebt.setVisibility(View.GONE);
            }

            // This is refreshed on each bind, so a holder reused for another row reports that
            // row's position.
            groupViewHolder.setPosition(position);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onGroupClick(int position);
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.sdvGroup)
        SimpleDraweeView sdvGroup;
        @BindView(R.id.tvGroupName)
        TextView tvGroupName;
        @BindView(R.id.llGroupCity)
        LinearLayout llGroupCity;
        @BindView(R.id.tvGroupCity)
        TextView tvGroupCity;
        @BindView(R.id.tvGroupMemberCount)
        TextView tvGroupMemberCount;
        @BindView(R.id.tvGroupActivities)
        TextView tvGroupActivities;
        @BindView(R.id.itvGroupClosed)
        IconTextView itvGroupClosed;
        @BindView(R.id.itvGroupStatus)
        IconTextView itvGroupStatus;
        @BindView(R.id.tvGroupDebt)
        TextView tvGroupDebt;

        /**
         * Position from the last onBindViewHolder call; it stays 0 until the first bind.
         */
        private int position;
        private OnItemClickListener listener;

        GroupViewHolder(View view, OnItemClickListener listener) {
            super(view);
            this.listener = listener;
            ButterKnife.bind(this, view);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Clicks on the row view and on swlGroups both report the same position.
         */
        @OnClick({R.id.vgroup, R.id.swlGroups})
        public void onItemClick(View view) {
            listener.onGroupClick(position);
        }
    }
}
