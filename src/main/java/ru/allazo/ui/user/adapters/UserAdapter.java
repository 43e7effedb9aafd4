/*
 * Binds user summaries into the rows of an endless list whose items and context come from
 * EndlessRecyclerAdapter. Each row shows the photo, friend icon, nickname, online mark, an
 * optional full name and a paid-services icon. Open profiles also show activity names, looked up
 * in a shared id-to-activity map, plus an optional city; closed profiles show a closed-profile
 * block instead. A tap on the row or on the photo reports the row position through one
 * OnItemClickListener.
 */
package ru.allazo.ui.user.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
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

import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

import ru.allazo.model.Activity;
import ru.allazo.model.UserShort;
import ru.allazo.ui.EndlessRecyclerAdapter;
import ru.allazo.ui.games.ActivityUtils;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.uikit.R;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class UserAdapter extends EndlessRecyclerAdapter {

    /**
     * Shared lookup from activity id to Activity, used to turn each user's activity ids into
     * names; this adapter never modifies it.
     */
    private SparseArray<Activity> activities;
    private OnItemClickListener clickListener;

    public interface OnItemClickListener {

        void onItemClick(int position);
    }

    public UserAdapter(final Context context, final List items, final SparseArray<Activity> activities,
                       final OnItemClickListener clickListener) {
        super(context, items);
        this.activities = activities;
        this.clickListener = clickListener;
    }

    /**
     * Inflates the user row with attachToRoot false; every holder gets the same listener.
     */
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(final ViewGroup parent) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);

        return new UserViewHolder(itemView, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Rows whose holder is not a UserViewHolder are skipped, so items at those positions are
        // never cast to UserShort.
        if (holder instanceof UserViewHolder) {
            // The item list is raw, so every item bound through this branch must be a UserShort or
            // the cast throws.
            final UserShort user = (UserShort) items.get(position);
            final UserViewHolder userHolder = (UserViewHolder) holder;

            userHolder.pwiUserPhoto.setPhoto(UserUtils.getUserAvatarUrl(user));
            userHolder.pwiUserPhoto.setIcon(UserUtils.getFriendIconTag(user));
            userHolder.tvUserNickName.setText(UserUtils.getNicknameOrEmpty(user));

            userHolder.flUserOnline.setVisibility(user.isOnline() ? View.VISIBLE : View.GONE);

            // Each optional block sets its visibility in both branches, so a recycled holder never
            // keeps a block shown for an earlier user.
            if (UserUtils.hasAnyName(user)) {
                userHolder.llUserName.setVisibility(View.VISIBLE);
                userHolder.tvUserName.setText(UserUtils.getFullName(user));
            } else {
                userHolder.llUserName.setVisibility(View.GONE);
            }

            // A closed profile hides both activities and city and shows the closed-profile block;
            // for example, a closed user who has a city still shows no city.
            if (user.isClosed_profile()) {
                userHolder.tvActivities.setVisibility(View.GONE);
                userHolder.llUserClosedProfile.setVisibility(View.VISIBLE);
                userHolder.llUserCity.setVisibility(View.GONE);
            } else {
                // Names come from the user's activity ids looked up in the activities map, with
                // context passed along to the helper.
                userHolder.tvActivities.setText(ActivityUtils.joinActivityNames(context, activities, user.getActivity_ids()));
                userHolder.tvActivities.setVisibility(View.VISIBLE);
                userHolder.llUserClosedProfile.setVisibility(View.GONE);

                if (UserUtils.hasCity(user)) {
                    userHolder.llUserCity.setVisibility(View.VISIBLE);
                    userHolder.tvUserCity.setText(UserUtils.getCityName(user));
                } else {
                    userHolder.llUserCity.setVisibility(View.GONE);
                }
            }

            userHolder.itvUserHasPaidServices.setVisibility(user.isHas_paid_services() ? View.VISIBLE : View.GONE);

            // Stored so both click handlers report the position this holder was last bound to.
            userHolder.setPosition(position);
        }
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.pwi_user_photo)
        PhotoWithIcon pwiUserPhoto;
        @BindView(R.id.tv_user_nick_name)
        TextView tvUserNickName;
        @BindView(R.id.ll_user_name)
        LinearLayout llUserName;
        @BindView(R.id.ll_user_city)
        LinearLayout llUserCity;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.tv_user_city)
        TextView tvUserCity;
        @BindView(R.id.tv_activities)
        TextView tvActivities;
        @BindView(R.id.itv_user_has_paid_services)
        IconTextView itvUserHasPaidServices;
        @BindView(R.id.fl_user_online)
        FrameLayout flUserOnline;
        @BindView(R.id.ll_user_closed_profile)
        LinearLayout llUserClosedProfile;
        /**
         * Set at each bind; clicks report this stored value, not a live adapter position.
         */
        private int position;
        private OnItemClickListener clickListener;

        UserViewHolder(final View itemView, final OnItemClickListener clickListener) {
            super(itemView);

            this.clickListener = clickListener;

            ButterKnife.bind(this, itemView);
        }

        public void setPosition(final int position) {
            this.position = position;
        }

        /**
         * A tap on the row and a tap on the photo both report the same position to the same
         * listener, so the caller cannot tell them apart.
         */
        @OnClick(R.id.rl_item)
        public void onItemClick(final View view) {
            clickListener.onItemClick(position);
        }

        @OnClick(R.id.pwi_user_photo)
        public void onPhotoClick(final View view) {
            clickListener.onItemClick(position);
        }
    }
}
