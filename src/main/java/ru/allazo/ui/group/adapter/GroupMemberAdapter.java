/*
 * Lists users as selectable rows for choosing members of a group. EndlessRecyclerAdapter supplies
 * the context and items, and onBindViewHolder treats each item as a UserShort. Each row shows the
 * user's avatar, nickname, name and online marker, plus a checkbox whose initial state comes from
 * checkedStates keyed by user id. A row is locked, with its checkbox hidden and not clickable,
 * when canInvite is false or the group already lists the user as INVITED, ACCEPTED or REQUEST.
 * Check changes go to OnItemCheckListener and photo taps to OnItemClickListener, both reporting
 * the adapter position.
 */
package ru.allazo.ui.group.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Group;
import ru.allazo.model.GroupMember;
import ru.allazo.model.UserShort;
import ru.allazo.ui.EndlessRecyclerAdapter;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GroupMemberAdapter extends EndlessRecyclerAdapter {

    private Group group;
    private OnItemClickListener clickListener;
    private OnItemCheckListener checkListener;
    /**
     * Untyped map from user id to checked flag. This adapter only reads it, and its values are
     * cast to boolean at bind, so they must be Boolean.
     */
    private SparseArray checkedStates;

    public GroupMemberAdapter(Context context, List<UserShort> items, Group group, SparseArray checkedStates, OnItemClickListener clickListener, OnItemCheckListener checkListener) {
        super(context, items);
        this.group = group;
        this.checkedStates = checkedStates;
        this.clickListener = clickListener;
        this.checkListener = checkListener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        // The row's root, checkbox and photo are all wired by ViewHolder and onBindViewHolder.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member, parent, false);
        return new ViewHolder(itemView, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // Every item must be a UserShort, or this cast throws ClassCastException.
            UserShort user = (UserShort) items.get(position);
            ViewHolder itemHolder = (ViewHolder) holder;
            itemHolder.pwiGroupMember.setPhoto(UserUtils.getUserAvatarUrl(user));
            itemHolder.pwiGroupMember.setIcon(UserUtils.getFriendIconTag(user));
            itemHolder.tvGroupMemberNickname.setText(UserUtils.getNicknameOrEmpty(user));
            itemHolder.flGroupMemberOnline.setVisibility(UserUtils.isNicknameOnline(user) ? View.VISIBLE : View.GONE);
            itemHolder.tvGroupMemberName.setText(UserUtils.getFullName(user));

            // Rows are reused, so the label, checkbox and root clickability are reset before the
            // cases below set them again.
            itemHolder.tvGroupMemberRoles.setText("");
            itemHolder.chbGroupMember.setVisibility(View.VISIBLE);
            // Detach the listener so restoring the saved state does not report a check change
            itemHolder.chbGroupMember.setOnCheckedChangeListener(null);
            // Missing ids default to false. Example: with {42: true}, user 42 shows checked and
            // any other user shows unchecked.
            itemHolder.chbGroupMember.setChecked((boolean) checkedStates.get(user.getId(), false));
            // Attached only after setChecked, so only user changes are reported, with the position
            // captured at this bind.
            itemHolder.chbGroupMember.setOnCheckedChangeListener((compoundButton, checked) -> checkListener.onItemChecked(position, checked));

            itemHolder.llGroupMemberRoot.setClickable(true);
            // Tapping anywhere on the row toggles the box, and that toggle goes through the check
            // listener just like a direct tap.
            itemHolder.llGroupMemberRoot.setOnClickListener(view -> itemHolder.chbGroupMember.setChecked(!itemHolder.chbGroupMember.isChecked()));
            if (user.canInvite()) {

                // When the group has no member with this id, the row stays selectable and the
                // label stays empty.
                GroupMember member = GroupUtils.getMemberById(group, user.getId());
                if (member != null) {
                    if (member.getState().equals(GroupMember.State.INVITED.name()) ||
                            member.getState().equals(GroupMember.State.ACCEPTED.name()) ||
                            member.getState().equals(GroupMember.State.REQUEST.name())) {
                        // Members already INVITED, ACCEPTED or REQUEST cannot be selected again,
                        // so both the box and the row tap are disabled.
                        itemHolder.chbGroupMember.setVisibility(View.INVISIBLE);
                        itemHolder.llGroupMemberRoot.setOnClickListener(null);
                        itemHolder.llGroupMemberRoot.setClickable(false);
                    }
                    // State name is the default text. ACCEPTED then replaces it with the roles
                    // text in blue, while INVITED and REQUEST keep it in green.
                    itemHolder.tvGroupMemberRoles.setText(member.getState_name());

                    if (member.getState().equals(GroupMember.State.ACCEPTED.name())) {
                        itemHolder.tvGroupMemberRoles.setText(GroupUtils.getMemberRolesText(context, member));
                        itemHolder.tvGroupMemberRoles.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    } else if (member.getState().equals(GroupMember.State.INVITED.name()) || member.getState().equals(GroupMember.State.REQUEST.name())) {
                        itemHolder.tvGroupMemberRoles.setTextColor(ContextCompat.getColor(context, R.color.green));
                    } else
                        itemHolder.tvGroupMemberRoles.setTextColor(ContextCompat.getColor(context, R.color.dark_grey));
                }
            } else {
                // When canInvite is false, the row is locked whatever the group membership, and it
                // gets a red label instead of a state.
                itemHolder.chbGroupMember.setVisibility(View.INVISIBLE);
                itemHolder.llGroupMemberRoot.setOnClickListener(null);
                itemHolder.llGroupMemberRoot.setClickable(false);
                itemHolder.tvGroupMemberRoles.setText(R.string.participant_not_group_role_label);
                itemHolder.tvGroupMemberRoles.setTextColor(ContextCompat.getColor(context, R.color.red));
            }
            // The stored index is what onGroupMemberClick reports.
            itemHolder.setPosition(position);
        }
    }

    /**
     * Holds one row's views, which ButterKnife binds in the constructor, plus the listener and the
     * last bound position.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.fl_group_member_online)
        FrameLayout flGroupMemberOnline;
        @BindView(R.id.pwi_group_member)
        PhotoWithIcon pwiGroupMember;
        @BindView(R.id.tv_group_member_nickname)
        TextView tvGroupMemberNickname;
        @BindView(R.id.tv_group_member_roles)
        TextView tvGroupMemberRoles;
        @BindView(R.id.tv_group_member_name)
        TextView tvGroupMemberName;
        @BindView(R.id.chb_group_member)
        AppCompatCheckBox chbGroupMember;
        @BindView(R.id.ll_group_member_root)
        LinearLayout llGroupMemberRoot;

        private OnItemClickListener listener;
        private int position;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);

        }

        /**
         * Only the photo reports clicks here; row and checkbox clicks are wired in
         * onBindViewHolder.
         */
        @OnClick(R.id.pwi_group_member)
        public void onGroupMemberClick(View view) {
            listener.onItemClick(position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Receives the index into the adapter's items of the row whose photo was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * checked is the checkbox's new state; position is the index into items at the time the row
     * was bound.
     */
    public interface OnItemCheckListener {
        void onItemChecked(int position, boolean checked);
    }
}
