/*
 * Shows blocked users in a RecyclerView on top of EndlessRecyclerAdapter, whose items list holds
 * BlockedUser objects. Each row is filled from the blocked UserShort through UserUtils helpers,
 * and the row's holder remembers the position it was bound to. Long clicks on the row, and clicks
 * on the photo or icon, go to the OnItemClickListener given at construction, which receives that
 * position.
 */
package ru.allazo.ui.user.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.BlockedUser;
import ru.allazo.model.UserShort;
import ru.allazo.ui.EndlessRecyclerAdapter;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class UserSettingsBlackListAdapter extends EndlessRecyclerAdapter {

    private OnItemClickListener itemClickListener;

    public UserSettingsBlackListAdapter(Context context, List<BlockedUser> result, OnItemClickListener itemClickListener) {
        super(context, result);
        this.itemClickListener = itemClickListener;
    }


    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        // Every row created here shares the single listener passed to the constructor.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_settings_black_list, parent, false);
        return new ViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only this class's ViewHolder is filled; a holder of any other type passed in is left as
        // it is.
        if (holder instanceof ViewHolder) {
            // Assumes the entry at this position is a BlockedUser; any other type would fail the
            // cast.
            UserShort blockedUser = ((BlockedUser) items.get(position)).getBlocked_user();
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.pwiUserSettingsBlackListUserPhoto.setPhoto(
                    UserUtils.getUserAvatarUrl(blockedUser));
            viewHolder.pwiUserSettingsBlackListUserPhoto.setIcon(
                    UserUtils.getFriendIconTag(blockedUser));
            viewHolder.tvUserSettingsBlackListUserNickname.setText(
                    UserUtils.getNicknameOrEmpty(blockedUser));
            // GONE rather than INVISIBLE, so an offline user's indicator takes no space in the
            // row.
            viewHolder.flUserSettingsBlackListUserOnline.setVisibility(
                    blockedUser.isOnline() ? View.VISIBLE : View.GONE);

            // Holders are reused, so both branches set visibility explicitly. That way a name line
            // hidden for one user reappears for the next user who has a name.
            if (UserUtils.hasAnyName(blockedUser)) {
                viewHolder.tvUserSettingsBlackListUserName.setVisibility(View.VISIBLE);
                viewHolder.tvUserSettingsBlackListUserName.setText(
                        UserUtils.getFullName(blockedUser));
            } else {
                viewHolder.tvUserSettingsBlackListUserName.setVisibility(View.GONE);
            }
            // The click callbacks report this stored position, so it must be set on every bind.
            viewHolder.setPosition(position);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.pwi_user_settings_black_list_user_photo)
        PhotoWithIcon pwiUserSettingsBlackListUserPhoto;
        @BindView(R.id.tv_user_settings_black_list_user_nickname)
        TextView tvUserSettingsBlackListUserNickname;
        @BindView(R.id.tv_user_settings_black_list_user_name)
        TextView tvUserSettingsBlackListUserName;
        @BindView(R.id.fl_user_settings_black_list_user_online)
        FrameLayout flUserSettingsBlackListUserOnline;
        private OnItemClickListener listener;
        private int position;

        public ViewHolder(View view, OnItemClickListener listener) {
            super(view);
            this.listener = listener;
            ButterKnife.bind(this, view);
        }

        @OnLongClick(R.id.ll_user_settings_black_list_item)
        public boolean onItemClick(View view) {
            listener.onItemLongClick(position);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }

        @OnClick(R.id.pwi_user_settings_black_list_user_photo)
        public void onUserPhotoClick(View view) {
            listener.onPhotoClick(position);
        }

        @OnClick(R.id.v_user_settings_black_list_icon)
        public void onUserSettingsBlackListIconClick(View view) {
            listener.onIconClick(position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Each callback receives the adapter position of the row that was long-pressed, or whose photo
     * or icon was tapped.
     */
    public interface OnItemClickListener {
        void onItemLongClick(int position);

        void onPhotoClick(int position);

        void onIconClick(int position);
    }
}
