/*
 * Lists groups to choose from, showing photo, name, closed marker, status icons, member count with
 * a plural word, and city. EndlessRecyclerAdapter supplies items and context and calls
 * createItemViewHolder. onBindViewHolder fills a row and records its position in the holder. Taps
 * on the row or the photo go through the holder's @OnClick methods to the OnItemClickListener
 * given at construction, using that stored position.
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

public class GroupMemberSelectAdapter extends EndlessRecyclerAdapter {

    /**
     * One listener shared by every holder this adapter creates.
     */
    private OnItemClickListener itemClickListener;

    public GroupMemberSelectAdapter(Context context, List<Group> items, OnItemClickListener itemClickListener) {
        super(context, items);
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member_select, parent, false);
        return new ViewHolder(view, itemClickListener);
    }

    /**
     * SetTextI18n is suppressed because the member-count text is built by string concatenation.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // items is expected to hold Group objects here; any other element type fails the cast.
            Group group = (Group) items.get(position);
            ViewHolder h = (ViewHolder) holder;

            h.sdvGroupMemberSelect.setImageURI(GroupUtils.getCropPhotoUrl(group));
            h.tvGroupMemberSelectName.setText(GroupUtils.getGroupName(group));

            // Each view state is set for both outcomes, since a recycled holder keeps whatever the
            // previous row left.
            h.itvGroupMemberSelectClosed.setVisibility(group.isClosed() ? View.VISIBLE : View.GONE);

            // A null or empty status text hides the status view and clears its text. Otherwise the
            // view is shown with that text.
            String statusText = GroupUtils.getGroupIconsText(context, group);
            if (!TextUtils.isEmpty(statusText)) {
                h.itvGroupMemberSelectStatus.setVisibility(View.VISIBLE);
                h.itvGroupMemberSelectStatus.setText(statusText);
            } else {
                h.itvGroupMemberSelectStatus.setVisibility(View.GONE);
                h.itvGroupMemberSelectStatus.setText("");
            }

            // Count and word are joined by a space. For example, a count of 5 gives "5 " followed
            // by the form MyTextUtils.pluralForm picks from group_adapter_array for 5.
            h.tvGroupMemberSelectMembersCount.setText(String.valueOf(group.getMembers_count()) + " " + MyTextUtils.pluralForm(context, group.getMembers_count(), R.array.group_adapter_array));

            // With no city the whole city row is hidden. Its old text is left in place but is not
            // visible.
            if (group.getCity() != null) {
                h.llGroupMemberSelectCity.setVisibility(View.VISIBLE);
                h.tvGroupMemberSelectCity.setText(GroupUtils.getCityName(group));
            } else {
                h.llGroupMemberSelectCity.setVisibility(View.GONE);
            }

            // Must run on every bind, because both click handlers report this stored value rather
            // than asking the adapter.
            h.setPosition(position);
        }
    }

    /**
     * Both callbacks receive the stored position of the tapped row.
     */
    public interface OnItemClickListener {
        void onPhotoClick(int position);

        void onItemClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The adapter's shared listener; both click methods forward to it.
         */
        private OnItemClickListener clickListener;
        /**
         * Position from the last onBindViewHolder; it is 0 until the first bind.
         */
        private int position;

        @BindView(R.id.tvGroupMemberSelectName)
        TextView tvGroupMemberSelectName;

        @BindView(R.id.itvGroupMemberSelectStatus)
        IconTextView itvGroupMemberSelectStatus;

        @BindView(R.id.tvGroupMemberSelectMembersCount)
        TextView tvGroupMemberSelectMembersCount;

        @BindView(R.id.itvGroupMemberSelectClosed)
        IconTextView itvGroupMemberSelectClosed;

        @BindView(R.id.sdvGroupMemberSelect)
        SimpleDraweeView sdvGroupMemberSelect;

        @BindView(R.id.llGroupMemberSelectCity)
        LinearLayout llGroupMemberSelectCity;

        @BindView(R.id.tvGroupMemberSelectCity)
        TextView tvGroupMemberSelectCity;

        public ViewHolder(View itemView, OnItemClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            ButterKnife.bind(this, itemView);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Called through the click listener attached to the row root when the holder is bound.
         */
        @OnClick(R.id.llGroupMemberSelectRoot)
        public void onItemClick(View view) {
            clickListener.onItemClick(position);
        }

        /**
         * Called through the click listener attached to the photo frame.
         */
        @OnClick(R.id.flGroupMemberSelectPhoto)
        public void onPhotoClick(View view) {
            clickListener.onPhotoClick(position);
        }
    }
}
