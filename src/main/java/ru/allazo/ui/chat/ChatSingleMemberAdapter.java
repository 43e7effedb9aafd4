/*
 * Lists chat members in an endless-scroll RecyclerView, one row per UserShort, and fills each
 * row's avatar, friend icon, nickname, online badge and full name through UserUtils. A row can be
 * tapped only when canInvite() is true; other rows get no click handler and show a blocked hint in
 * the roles line. Avatar taps go through the holder's @OnClick and row taps through a lambda set
 * at bind time, and both report the adapter position to the one OnItemClickListener passed to the
 * constructor.
 */
package ru.allazo.ui.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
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
import ru.allazo.model.UserShort;
import ru.allazo.ui.EndlessRecyclerAdapter;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

/**
 * Entries come from the inherited items list and are cast to UserShort on bind, so only UserShort
 * objects may be supplied.
 */
public class ChatSingleMemberAdapter extends EndlessRecyclerAdapter {

    private OnItemClickListener itemClickListener;

    public ChatSingleMemberAdapter(Context context, List<UserShort> items, OnItemClickListener itemClickListener) {
        super(context, items);
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_chat_single_member, parent, false);
        // The listener goes to every holder so avatar clicks can reach it without passing through
        // the adapter.
        return new ViewHolder(v, itemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left alone, so only rows made by createItemViewHolder are
        // filled.
        if (holder instanceof ViewHolder) {
            UserShort userShort = (UserShort) items.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.pwiChatSingleMember.setPhoto(UserUtils.getUserAvatarUrl(userShort));
            viewHolder.pwiChatSingleMember.setIcon(UserUtils.getFriendIconTag(userShort));
            viewHolder.tvChatSingleMemberNickname.setText(UserUtils.getNicknameOrEmpty(userShort));
            viewHolder.flChatSingleMemberOnline.setVisibility(
                    UserUtils.isNicknameOnline(userShort) ? View.VISIBLE : View.GONE);
            viewHolder.tvChatSingleMemberName.setText(UserUtils.getFullName(userShort));

            // Each branch sets the clickable state and listener itself because holders are
            // recycled, and a row once bound to an invitable user would otherwise keep its
            // handler.
            if (userShort.canInvite()) {
                viewHolder.llChatSingleMemberRoot.setClickable(true);
                // The lambda captures the position at bind time, so the list has to be rebound
                // when items are inserted or removed before this row.
                viewHolder.llChatSingleMemberRoot.setOnClickListener(view -> itemClickListener.onMemberClick(position));

                viewHolder.tvChatSingleMemberRoles.setText("");
            } else {
                viewHolder.llChatSingleMemberRoot.setOnClickListener(null);
                viewHolder.llChatSingleMemberRoot.setClickable(false);

                viewHolder.tvChatSingleMemberRoles.setText(R.string.chat_creation_blocked_hint);
                viewHolder.tvChatSingleMemberRoles.setTextColor(ContextCompat.getColor(context, R.color.uiError));
            }

            // Stored so an avatar click in the holder reports the same index as a row click.
            viewHolder.setPosition(position);
        }
    }

    /**
     * Both callbacks get the adapter position, not a user id, and the receiver must map it back to
     * the item itself.
     */
    public interface OnItemClickListener {
        void onMemberAvatarClick(int position);

        void onMemberClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.pwi_chat_single_member)
        PhotoWithIcon pwiChatSingleMember;
        @BindView(R.id.tv_chat_single_member_nickname)
        TextView tvChatSingleMemberNickname;
        @BindView(R.id.tv_chat_single_member_name)
        TextView tvChatSingleMemberName;
        @BindView(R.id.fl_chat_single_member_online)
        FrameLayout flChatSingleMemberOnline;
        @BindView(R.id.ll_chat_single_member_root)
        LinearLayout llChatSingleMemberRoot;
        @BindView(R.id.tv_chat_single_member_roles)
        TextView tvChatSingleMemberRoles;

        /**
         * The position is refreshed on every bind so the avatar click reports the row currently
         * shown.
         */
        private OnItemClickListener listener;
        private int position;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.pwi_chat_single_member)
        public void onMemberImageClick(View view) {
            listener.onMemberAvatarClick(position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
