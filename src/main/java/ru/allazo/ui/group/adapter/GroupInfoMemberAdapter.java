/*
 * Displays a group's members in a RecyclerView, one row per GroupMember in the list given at
 * construction. onBindViewHolder fills each row: avatar, friend icon and texts; online and author
 * markers; a role label coloured by member state; and an accept/reject panel or action icon
 * depending on whether the current user is a group admin. It also shows balance text when present
 * and a disable overlay for inactive members. Each ViewHolder stores the position it was last
 * bound to. Its click handlers pass that index into members to the shared OnItemClickListener.
 */
package ru.allazo.ui.group.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Group;
import ru.allazo.model.GroupMember;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GroupInfoMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Used to resolve strings and colours and passed to the admin checks in GroupUtils.
     */
    private Context context;
    /**
     * Read at bind time for the author badge and admin checks.
     */
    private Group group;
    private OnItemClickListener listener;
    /**
     * The adapter reads from the same list object it was handed and keeps no copy.
     */
    protected List<GroupMember> members;

    public GroupInfoMemberAdapter(Context context, Group group, List<GroupMember> members, OnItemClickListener listener) {
        this.context = context;
        this.group = group;
        this.listener = listener;
        this.members = members;
    }

    /**
     * Only replaces the reference; rows already on screen keep their old state until they are
     * bound again.
     */
    public void setGroup(Group group) {
        this.group = group;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself, while parent still supplies
        // layout params. Every holder shares the one listener.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_info_member, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The adapter only creates ViewHolder instances, and this check skips anything else.
        if (holder instanceof ViewHolder) {

            final GroupMember member = members.get(position);
            ViewHolder itemHolder = (ViewHolder) holder;
            itemHolder.pwiGroupInfoBaseMember.setPhoto(UserUtils.getUserAvatarUrl(member.getMember()));
            itemHolder.pwiGroupInfoBaseMember.setIcon(UserUtils.getFriendIconTag(member.getMember()));
            itemHolder.tvGroupInfoBaseMemberNickname.setText(GroupUtils.getMemberDescription(member));
            itemHolder.flGroupInfoBaseMemberOnline.setVisibility(GroupUtils.isMemberOnline(member) ? View.VISIBLE : View.GONE);
            itemHolder.itvGroupInfoBaseMemberAuthor.setVisibility(GroupUtils.isGroupAuthorMember(group, member) ? View.VISIBLE : View.GONE);
            itemHolder.tvGroupInfoBaseMemberName.setText(GroupUtils.getMemberName(member));


            // Inactivity takes precedence over state: an inactive member always gets the red
            // disabled label, whatever getState returns.
            boolean isDisableMember = GroupUtils.isMemberInactive(member);

            if (isDisableMember) {
                itemHolder.tvGroupInfoBaseMemberRole.setText(context.getString(R.string.disable_member_role_label));
                itemHolder.tvGroupInfoBaseMemberRole.setTextColor(ContextCompat.getColor(context, R.color.red));
            } else {
                // State is a string compared with enum names, so getState must not be null here.
                // Example: "REQUEST" shows getState_name in green; any state other than ACCEPTED,
                // INVITED or REQUEST shows it in dark grey.
                if (member.getState().equals(GroupMember.State.ACCEPTED.name())) {
                    itemHolder.tvGroupInfoBaseMemberRole.setText(GroupUtils.getMemberRolesText(context, member));
                    itemHolder.tvGroupInfoBaseMemberRole.setTextColor(ContextCompat.getColor(context, R.color.blue));
                } else if (member.getState().equals(GroupMember.State.INVITED.name()) || member.getState().equals(GroupMember.State.REQUEST.name())) {
                    itemHolder.tvGroupInfoBaseMemberRole.setText(member.getState_name());
                    itemHolder.tvGroupInfoBaseMemberRole.setTextColor(ContextCompat.getColor(context, R.color.green));
                } else {
                    itemHolder.tvGroupInfoBaseMemberRole.setText(member.getState_name());
                    itemHolder.tvGroupInfoBaseMemberRole.setTextColor(ContextCompat.getColor(context, R.color.dark_grey));
                }
            }

            // Holders are reused, so the panel is hidden first; otherwise a row recycled from a
            // REQUEST member would keep showing accept/reject.
            itemHolder.llGroupInfoBaseMemberActionRequest.setVisibility(View.GONE);
            if (GroupUtils.isCurrentUserAdmin(context, group) && member.getState().equals(GroupMember.State.REQUEST.name())) {
                itemHolder.llGroupInfoBaseMemberActionRequest.setVisibility(View.VISIBLE);
            }

            // Reset for reuse as well; the icon reappears only when the current user is a group
            // admin.
            itemHolder.itvGroupBaseInfoMemberAction.setVisibility(View.GONE);
            if (GroupUtils.isCurrentUserAdmin(context, group) || GroupUtils.isCurrentUserAdmin(context, group) || GroupUtils.isCurrentUserAdmin(context, group))
                itemHolder.itvGroupBaseInfoMemberAction.setVisibility(View.VISIBLE);

            // A null or empty balance leaves the block hidden with empty text, for example for
            // members without a balance.
            String balance = GroupUtils.getMemberBalanceText(context, member);
            itemHolder.llGroupInfoBaseMemberBalance.setVisibility(View.GONE);
            itemHolder.tvGroupInfoBaseMemberBalance.setText("");
            if (!TextUtils.isEmpty(balance)) {
                itemHolder.llGroupInfoBaseMemberBalance.setVisibility(View.VISIBLE);
                itemHolder.tvGroupInfoBaseMemberBalance.setText(balance);
            }
            // The overlay follows the same inactive flag that chose the red role label.
            itemHolder.vwGroupInfoBaseMemberDisable.setVisibility(isDisableMember ? View.VISIBLE : View.GONE);

            // Stores the index the click handlers report; it changes only when the holder is bound
            // again.
            itemHolder.setPosition(position);
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds one row's views, bound by ButterKnife in the constructor, together with the listener
     * and the last bound position.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.fl_group_info_base_member_online)
        FrameLayout flGroupInfoBaseMemberOnline;
        @BindView(R.id.pwi_group_info_base_member)
        PhotoWithIcon pwiGroupInfoBaseMember;
        @BindView(R.id.tv_group_info_base_member_nickname)
        TextView tvGroupInfoBaseMemberNickname;
        @BindView(R.id.tv_group_info_base_member_role)
        TextView tvGroupInfoBaseMemberRole;
        @BindView(R.id.tv_group_info_base_member_name)
        TextView tvGroupInfoBaseMemberName;
        @BindView(R.id.itv_group_base_info_member_action)
        IconTextView itvGroupBaseInfoMemberAction;
        @BindView(R.id.itv_group_info_base_member_author)
        IconTextView itvGroupInfoBaseMemberAuthor;
        @BindView(R.id.ll_group_info_base_member_balance)
        LinearLayout llGroupInfoBaseMemberBalance;
        @BindView(R.id.tv_group_info_base_member_balance)
        TextView tvGroupInfoBaseMemberBalance;
        @BindView(R.id.ll_group_info_base_member_action_request)
        LinearLayout llGroupInfoBaseMemberActionRequest;
        @BindView(R.id.vw_group_info_base_member_disable)
        View vwGroupInfoBaseMemberDisable;

        private OnItemClickListener listener;
        /**
         * Zero until setPosition is first called from onBindViewHolder.
         */
        private int position;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
        }

        /**
         * Each handler ignores the clicked view and reports only the stored position.
         */
        @OnClick(R.id.itv_group_base_info_member_action)
        public void onActionClick(View view) {
            listener.onMemberAction(position);
        }

        @OnClick(R.id.pwi_group_info_base_member)
        public void onGroupInfoMember(View view) {
            listener.onMemberPhotoClick(position);
        }

        @OnClick(R.id.itv_group_info_base_member_reject)
        public void onRejectClick(View view) {
            listener.onMemberReject(position);
        }

        @OnClick(R.id.itv_group_info_base_member_accept)
        public void onAcceptClick(View view) {
            listener.onMemberAccept(position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Every callback receives an index into the adapter's members list, taken from the row's last
     * bind.
     */
    public interface OnItemClickListener {
        void onMemberPhotoClick(int position);

        void onMemberAccept(int position);

        void onMemberReject(int position);

        void onMemberAction(int position);
    }
}
