/*
 * Shows users who can be picked for invitation to a group. Each row has a photo, nickname, online
 * marker, full name, a role or state line, and a checkbox. Checkbox state is read from
 * checkedStates, keyed by user id, and each change is reported to OnItemCheckListener with the row
 * position. This adapter never writes to that map, so a rebind shows whatever the map holds for
 * the id, or false when the id is absent. Whether a row can be checked depends on user.canInvite()
 * and on the user's membership state in group.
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
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GroupMemberUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Raw SparseArray keyed by user id. Values are read as Boolean with a default of false, so a
     * stored value of another type fails the cast in onBindViewHolder.
     */
    private SparseArray checkedStates;
    private Context context;
    /**
     * Group whose member list decides each user's state line and whether the user can be checked.
     */
    private Group group;
    private OnItemClickListener itemClickListener;
    private OnItemCheckListener checkListener;
    /**
     * Row data: position n shows users.get(n), and getItemCount returns its size.
     */
    protected List<UserShort> users;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every row uses the same layout, so the view type has no effect.
        return createUserViewHolder(viewGroup, i);
    }

    /**
     * Stores all arguments as given. users and checkedStates are kept by reference, so the
     * caller's lists are what the adapter reads.
     */
    public GroupMemberUserAdapter(Context context, List<UserShort> users, Group group, SparseArray checkedStates, OnItemClickListener itemClickListener, OnItemCheckListener checkListener) {
        this.context = context;
        this.group = group;
        this.users = users;
        this.checkedStates = checkedStates;
        this.itemClickListener = itemClickListener;
        this.checkListener = checkListener;
    }

    @NonNull
    public GroupMemberUserAdapter.ViewHolder createUserViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member_user, parent, false);
        // The holder gets only the item-click listener. The check listener is attached on each
        // bind instead.
        return new GroupMemberUserAdapter.ViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupMemberUserAdapter.ViewHolder) {
            // Each bind first puts the row in its default state: checkbox visible, role text
            // empty, and a row tap toggling the checkbox. The canInvite branches below then
            // override parts of it. The check listener is removed before setChecked and attached
            // again after it. This way, restoring the stored state does not report a change for
            // this position or for the row a recycled holder last showed.
            UserShort user = users.get(position);
            ((GroupMemberUserAdapter.ViewHolder) holder).upvGroupMemberUser.setPhoto(UserUtils.getUserAvatarUrl(user));
            ((GroupMemberUserAdapter.ViewHolder) holder).upvGroupMemberUser.setIcon(UserUtils.getFriendIconTag(user));
            ((GroupMemberUserAdapter.ViewHolder) holder).tvGroupMemberUserNickname.setText(UserUtils.getNicknameOrEmpty(user));
            ((GroupMemberUserAdapter.ViewHolder) holder).flGroupMemberUserOnline.setVisibility(UserUtils.isNicknameOnline(user) ? View.VISIBLE : View.GONE);
            ((GroupMemberUserAdapter.ViewHolder) holder).tvGroupMemberUserName.setText(UserUtils.getFullName(user));
            ((GroupMemberUserAdapter.ViewHolder) holder).tvGroupMemberUserRoles.setText("");
            ((GroupMemberUserAdapter.ViewHolder) holder).chbGroupMemberUser.setVisibility(View.VISIBLE);
            ((GroupMemberUserAdapter.ViewHolder) holder).chbGroupMemberUser.setOnCheckedChangeListener(null);
            ((GroupMemberUserAdapter.ViewHolder) holder).chbGroupMemberUser.setChecked((boolean) checkedStates.get(user.getId(), false));
            ((GroupMemberUserAdapter.ViewHolder) holder).chbGroupMemberUser.setOnCheckedChangeListener((buttonView, isChecked) -> checkListener.onCheckChanged(position, isChecked));
            ((GroupMemberUserAdapter.ViewHolder) holder).llGroupMemberUserRoot.setClickable(true);
            ((GroupMemberUserAdapter.ViewHolder) holder).llGroupMemberUserRoot.setOnClickListener(v -> ((ViewHolder) holder).chbGroupMemberUser.setChecked(!((ViewHolder) holder).chbGroupMemberUser.isChecked()));
            // A user who cannot be invited gets a hidden checkbox, no row click, and the fixed
            // group_member_user_adapter_text. An invitable user who is not a member keeps the
            // default checkable row.
            if (user.canInvite()) {
                // null means the user is not in the group's member list, so the default row stays.
                GroupMember groupMember = GroupUtils.getMemberById(group, user.getId());
                // INVITED, ACCEPTED and REQUEST members cannot be picked again. Their checkbox
                // becomes INVISIBLE, which keeps its space, and the row stops reacting to taps. A
                // member in any other state keeps a usable checkbox.
                if (groupMember != null) {
                    // user is in group
                    if (groupMember.getState().equals(GroupMember.State.INVITED.name())
                            || groupMember.getState().equals(GroupMember.State.ACCEPTED.name())
                            || groupMember.getState().equals(GroupMember.State.REQUEST.name())) {
                        ((GroupMemberUserAdapter.ViewHolder) holder).chbGroupMemberUser.setVisibility(View.INVISIBLE);
                        ((GroupMemberUserAdapter.ViewHolder) holder).llGroupMemberUserRoot.setOnClickListener(null);
                        ((GroupMemberUserAdapter.ViewHolder) holder).llGroupMemberUserRoot.setClickable(false);
                    }
                    ((GroupMemberUserAdapter.ViewHolder) holder).tvGroupMemberUserRoles.setText(groupMember.getState_name());
                    // The state name is replaced by role text only for ACCEPTED. Colours: ACCEPTED
                    // uses chat_owner_color, INVITED and REQUEST use chat_unread_name_color, and
                    // any other state uses chat_secondary_text_color. For example, a REQUEST
                    // member shows getState_name() in chat_unread_name_color with no checkbox.
                    if (groupMember.getState().equals(GroupMember.State.ACCEPTED.name())) {
                        ((GroupMemberUserAdapter.ViewHolder) holder).tvGroupMemberUserRoles.setText(GroupUtils.getMemberRolesText(context, groupMember));
                        ((GroupMemberUserAdapter.ViewHolder) holder).tvGroupMemberUserRoles.setTextColor(ContextCompat.getColor(context, R.color.chat_owner_color));
                    } else if (groupMember.getState().equals(GroupMember.State.INVITED.name())
                            || groupMember.getState().equals(GroupMember.State.REQUEST.name())) {
                        ((GroupMemberUserAdapter.ViewHolder) holder).tvGroupMemberUserRoles.setTextColor(ContextCompat.getColor(context, R.color.chat_unread_name_color));
                    } else {
                        ((GroupMemberUserAdapter.ViewHolder) holder).tvGroupMemberUserRoles.setTextColor(ContextCompat.getColor(context, R.color.chat_secondary_text_color));
                    }
                }
            } else {
                // user can't be invited
                ((GroupMemberUserAdapter.ViewHolder) holder).chbGroupMemberUser.setVisibility(View.INVISIBLE);
                ((GroupMemberUserAdapter.ViewHolder) holder).llGroupMemberUserRoot.setOnClickListener(null);
                ((GroupMemberUserAdapter.ViewHolder) holder).llGroupMemberUserRoot.setClickable(false);
                ((GroupMemberUserAdapter.ViewHolder) holder).tvGroupMemberUserRoles.setText(R.string.group_member_user_adapter_text);
                ((GroupMemberUserAdapter.ViewHolder) holder).tvGroupMemberUserRoles.setTextColor(ContextCompat.getColor(context, R.color.chat_member_not_active_color));
            }
            ((GroupMemberUserAdapter.ViewHolder) holder).setPosition(position);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows users.
        return users.size();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Receives a tap on a row's photo, with the holder's stored position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Called on every checkbox change after binding, with the position captured at bind time and
     * the new state. A tap on the row arrives here too, because it toggles the checkbox.
     */
    public interface OnItemCheckListener {
        void onCheckChanged(int position, boolean isChecked);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Used only by the photo click handler.
         */
        private OnItemClickListener clickListener;
        /**
         * Set by setPosition at the end of each bind and read on a photo click.
         */
        private int position;

        @BindView(R.id.upvGroupMemberUser)
        PhotoWithIcon upvGroupMemberUser;

        @BindView(R.id.tvGroupMemberUserNickname)
        TextView tvGroupMemberUserNickname;

        @BindView(R.id.tvGroupMemberUserRoles)
        TextView tvGroupMemberUserRoles;

        @BindView(R.id.tvGroupMemberUserName)
        TextView tvGroupMemberUserName;

        @BindView(R.id.chbGroupMemberUser)
        AppCompatCheckBox chbGroupMemberUser;

        @BindView(R.id.llGroupMemberUserRoot)
        LinearLayout llGroupMemberUserRoot;

        @BindView(R.id.flGroupMemberUserOnline)
        FrameLayout flGroupMemberUserOnline;

        public ViewHolder(View itemView, OnItemClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            ButterKnife.bind(this, itemView);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Called through the listener attached to the photo view when the holder is bound.
         */
        @OnClick(R.id.upvGroupMemberUser)
        public void onGroupMemberGroupMemberClick(View view) {
            clickListener.onItemClick(position);
        }

    }

}
