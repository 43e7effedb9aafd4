/*
 * Lists groups as short cards on top of EndlessRecyclerAdapter, which holds the context and the
 * item list. createItemViewHolder inflates card_group_short for item rows. onBindViewHolder casts
 * the item at the position to Group and fills the photo, name, closed mark, member count, city,
 * status text and, when showDebt is set, the debt text. Each bound holder stores its position, and
 * a tap on the item layout or the card hands that position to the OnItemClickListener given to the
 * constructor.
 */
package ru.allazo.ui.group.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import ru.allazo.R;
import ru.allazo.model.Group;
import ru.allazo.ui.EndlessRecyclerAdapter;
import ru.allazo.ui.group.GroupUtils;

public class GroupShortAdapter extends EndlessRecyclerAdapter {

    /**
     * Fixed at construction. When false, the debt line stays hidden even for groups that do have
     * debt text.
     */
    private boolean showDebt;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public GroupShortAdapter(Context context, List<Group> groups, boolean showDebt, OnItemClickListener itemClickListener) {
        super(context, groups);
        this.itemClickListener = itemClickListener;
        this.showDebt = showDebt;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_group_short, parent, false);
        return new ViewHolder(v, itemClickListener);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Rows whose holder is not this ViewHolder are not bound here.
        if (holder instanceof ViewHolder)  {
            // The cast requires the item at every bound position to be a Group, or it throws
            // ClassCastException.
            Group group = (Group) items.get(position);
            ViewHolder viewHolder = ((ViewHolder) holder);

            viewHolder.sdvGroup.setImageURI(GroupUtils.getCropPhotoUrl(group));
            viewHolder.tvGroupName.setText(GroupUtils.getGroupName(group));
            viewHolder.itvGroupClosed.setVisibility(group.isClosed() ? View.VISIBLE : View.GONE);
            // The count and its word are joined by hand, which is why SetTextI18n is suppressed.
            // For 5 members this gives "5 " plus the form that pluralForm picks from R.array.users
            // for 5.
            viewHolder.tvGroupMembersCount.setText(String.valueOf(group.getMembers_count()) + " " + MyTextUtils.pluralForm(context, group.getMembers_count(), R.array.users));

            // Visibility is set in both branches because holders are reused. Otherwise a group
            // without a city could show the previous group's city row.
            if (group.getCity() != null) {
                viewHolder.llGroupCity.setVisibility(View.VISIBLE);
                viewHolder.tvGroupCity.setText(GroupUtils.getCityName(group));
            } else {
                viewHolder.llGroupCity.setVisibility(View.GONE);
            }

            String status = GroupUtils.getGroupIconsText(context, group);
            // TextUtils.isEmpty treats null and "" alike, so either one hides the status. The text
            // is also cleared so that a reused holder keeps no old icons.
            if (!TextUtils.isEmpty(status)) {
                viewHolder.itvGroupStatus.setVisibility(View.VISIBLE);
                viewHolder.itvGroupStatus.setText(status);
            } else {
                viewHolder.itvGroupStatus.setVisibility(View.GONE);
                viewHolder.itvGroupStatus.setText("");
            }

            String debt = GroupUtils.getGroupDebtText(context, group);
            // Debt shows only when both conditions hold. A null or empty debt text hides the view
            // even when showDebt is true.
            if (showDebt && !TextUtils.isEmpty(debt)) {
                viewHolder.tvGroupDebt.setVisibility(View.VISIBLE);
                viewHolder.tvGroupDebt.setText(debt);
            } else {
                viewHolder.tvGroupDebt.setVisibility(View.GONE);
            }

            // Stored so that onItemClick can report which group was tapped.
            viewHolder.setPosition(position);
        }

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private OnItemClickListener listener;

        @BindView(R.id.tvGroupName)
        TextView tvGroupName;
        @BindView(R.id.itvGroupStatus)
        IconTextView itvGroupStatus;
        @BindView(R.id.tvGroupMembersCount)
        TextView tvGroupMembersCount;
        @BindView(R.id.tvGroupDebt)
        TextView tvGroupDebt;
        @BindView(R.id.itvGroupClosed)
        IconTextView itvGroupClosed;
        @BindView(R.id.sdvGroup)
        SimpleDraweeView sdvGroup;
        @BindView(R.id.tvGroupCity)
        TextView tvGroupCity;
        @BindView(R.id.llGroupCity)
        LinearLayout llGroupCity;

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);

        }

        @OnClick({R.id.llGroupShortItem, R.id.cv})
        public void onItemClick(View v) {
            // Called for both R.id.llGroupShortItem and R.id.cv. It throws NullPointerException if
            // the adapter was built with a null listener.
            listener.onItemClick(position);
        }
    }


}
