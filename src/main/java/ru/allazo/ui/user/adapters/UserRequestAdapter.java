/*
 * Shows a mixed list of user rows and friend request rows in one RecyclerView. addUserItem and
 * addRequestItem append items tagged with view types 1000 and 1001. onCreateViewHolder inflates a
 * layout per type, and onBindViewHolder picks the branch by holder class and casts the item at
 * that position to the matching item class. Any other view type or holder class is handled by
 * BaseRecyclerViewAdapter. Clicks flow from the holders to the OnItemClickListener, carrying the
 * adapter position stored during the last bind.
 */
package ru.allazo.ui.user.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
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

import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.model.UserShort;
import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;
import ru.allazo.model.item.recycler_view.user_request.UserRequestRequestItem;
import ru.allazo.model.item.recycler_view.user_request.UserRequestUserItem;
import ru.allazo.ui.BaseRecyclerViewAdapter;
import ru.allazo.ui.games.ActivityUtils;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.widget.AccentProgressBar;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class UserRequestAdapter extends BaseRecyclerViewAdapter {
    /**
     * Callbacks receive the position recorded at bind time, not the holder's current adapter
     * position.
     */
    public interface OnItemClickListener {
        public void onUserClick(int position);

        public void onAcceptClick(int position);

        public void onRejectClick(int position);
    }

    /**
     * These values are compile-time constants, which lets the switch in onCreateViewHolder use
     * them as case labels. They must match the view types given to the items in the two add
     * methods.
     */
    private final int userItemViewType = 1000;
    private final int requestItemViewType = 1001;

    private Context context;
    private OnItemClickListener itemClickListener;
    private SparseArray<Activity> activities;

    public UserRequestAdapter(Context context, List<BaseRecyclerViewItem> items, SparseArray<Activity> activities, OnItemClickListener itemClickListener) {
        super(items);

        this.context = context;
        this.itemClickListener = itemClickListener;
        this.activities = activities;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v;
        // Both holder types get the same listener, and their clicks report positions through it.
        switch (i) {
            case userItemViewType:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user, viewGroup, false);
                return new UserViewHolder(v, itemClickListener);

            case requestItemViewType:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_request, viewGroup, false);
                return new RequestViewHolder(v, itemClickListener);
            // Unknown view types are left to the base adapter.
            default:
                return super.onCreateViewHolder(viewGroup, i);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof UserViewHolder) {
            // A UserViewHolder is only created for type 1000, which is only given to
            // UserRequestUserItem. The item at a user-holder position must therefore be that
            // class, or this cast throws.
            UserShort userShort = ((UserRequestUserItem) items.get(i)).getUser();
            UserViewHolder uvh = (UserViewHolder) viewHolder;

            uvh.pwiUserPhoto.setPhoto(UserUtils.getUserAvatarUrl(userShort));
            uvh.pwiUserPhoto.setIcon(UserUtils.getFriendIconTag(userShort));
            // Runs after the friend icon is set, so a user with no friend record always shows the
            // reject icon in place of whatever tag getFriendIconTag returned.
            if (userShort.getFriend() == null) {
                uvh.pwiUserPhoto.setIcon("{icon-reject-friend @color/colorError @dimen/extra_small_icon_size}");
            }

            uvh.tvUserNickName.setText(UserUtils.getNicknameOrEmpty(userShort));

            uvh.flUserOnline.setVisibility(userShort.isOnline() ? View.VISIBLE : View.GONE);

            if (UserUtils.hasAnyName(userShort)) {
                uvh.llUserName.setVisibility(View.VISIBLE);
                uvh.tvUserName.setText(UserUtils.getFullName(userShort));
            } else {
                uvh.llUserName.setVisibility(View.GONE);
            }

            // A closed profile hides both the activity list and the city, and shows the
            // closed-profile notice instead.
            if (userShort.isClosed_profile()) {
                uvh.tvActivities.setVisibility(View.GONE);
                uvh.llUserClosedProfile.setVisibility(View.VISIBLE);
                uvh.llUserCity.setVisibility(View.GONE);
            } else {
                uvh.tvActivities.setText(ActivityUtils.joinActivityNames(context, activities, userShort.getActivity_ids()));
                uvh.tvActivities.setVisibility(View.VISIBLE);
                uvh.llUserClosedProfile.setVisibility(View.GONE);

                if (UserUtils.hasCity(userShort)) {
                    uvh.llUserCity.setVisibility(View.VISIBLE);
                    uvh.tvUserCity.setText(UserUtils.getCityName(userShort));
                } else {
                    uvh.llUserCity.setVisibility(View.GONE);
                }
            }

            uvh.itvUserHasPaidServices.setVisibility(userShort.isHas_paid_services() ? View.VISIBLE : View.GONE);

            // Stores the position that onUserClick will report. The value stays as is until the
            // holder is bound again.
            uvh.setPosition(i);
        } else if (viewHolder instanceof RequestViewHolder) {
            UserRequestRequestItem uvi = (UserRequestRequestItem) items.get(i);
            UserShort userShort = uvi.getUser();

            RequestViewHolder rvh = (RequestViewHolder) viewHolder;

            // While a request is in progress, only the progress bar is shown. Both the buttons and
            // the status text are hidden.
            if (uvi.isRequesting()) {
                rvh.pbUserRequest.setVisibility(View.VISIBLE);
                rvh.llUserRequest.setVisibility(View.GONE);
                rvh.tvUserRequestStatus.setVisibility(View.GONE);
            } else {
                rvh.pbUserRequest.setVisibility(View.GONE);

                // Checked before the null-friend case. An accepted friend therefore shows the
                // first status text, in the owner color, even if a later condition would also
                // match.
                if (UserUtils.isAcceptedFriend(context, userShort)) {
                    rvh.llUserRequest.setVisibility(View.GONE);
                    rvh.tvUserRequestStatus.setVisibility(View.VISIBLE);
                    rvh.tvUserRequestStatus.setText(context.getString(R.string.user_request_adapter_text));
                    rvh.tvUserRequestStatus.setTextColor(ContextCompat.getColor(context, R.color.chat_owner_color));
                } else if (userShort.getFriend() == null) {
                    rvh.llUserRequest.setVisibility(View.GONE);
                    rvh.tvUserRequestStatus.setVisibility(View.VISIBLE);
                    rvh.tvUserRequestStatus.setText(context.getString(R.string.user_request_adapter_text_2));
                    rvh.tvUserRequestStatus.setTextColor(ContextCompat.getColor(context, R.color.chat_member_not_active_color));
                } else {
                    // Any other friend state leaves the request open, so the accept and reject
                    // buttons are shown.
                    rvh.llUserRequest.setVisibility(View.VISIBLE);
                    rvh.tvUserRequestStatus.setVisibility(View.GONE);
                }
            }

            // Stores the position that the accept and reject clicks will report.
            rvh.setPosition(i);
        } else {
            super.onBindViewHolder(viewHolder, i);
        }
    }

    /**
     * Holder for user rows. It records its bound position so that clicks on the photo or the row
     * can report it.
     */
    static class UserViewHolder extends RecyclerView.ViewHolder {
        private OnItemClickListener listener;
        private int position;

        @BindView(R.id.pwi_user_photo) PhotoWithIcon pwiUserPhoto;
        @BindView(R.id.tv_user_nick_name) TextView tvUserNickName;
        @BindView(R.id.ll_user_name) LinearLayout llUserName;
        @BindView(R.id.ll_user_city) LinearLayout llUserCity;
        @BindView(R.id.tv_user_name) TextView tvUserName;
        @BindView(R.id.tv_user_city) TextView tvUserCity;
        @BindView(R.id.tv_activities) TextView tvActivities;
        @BindView(R.id.itv_user_has_paid_services) IconTextView itvUserHasPaidServices;
        @BindView(R.id.fl_user_online) FrameLayout flUserOnline;
        @BindView(R.id.ll_user_closed_profile) LinearLayout llUserClosedProfile;

        UserViewHolder(View view, OnItemClickListener listener) {
            super(view);
            this.listener = listener;
            ButterKnife.bind(this, view);
        }

        @OnClick({R.id.pwi_user_photo, R.id.ll_user})
        public void onUserClick(View view) {
            // Reports the position from the most recent setPosition call. Before any bind, this is
            // the default 0.
            listener.onUserClick(position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Holder for request rows, with accept and reject actions keyed by the position stored at bind
     * time.
     */
    static class RequestViewHolder extends RecyclerView.ViewHolder {
        private OnItemClickListener listener;
        private int position;

        @BindView(R.id.ll_user_request) LinearLayout llUserRequest;
        @BindView(R.id.pb_user_request) AccentProgressBar pbUserRequest;
        @BindView(R.id.tv_user_request_status) TextView tvUserRequestStatus;

        RequestViewHolder(View view, OnItemClickListener listener) {
            super(view);
            this.listener = listener;
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.tv_user_request_accept)
        public void onUserRequestAcceptClick(View view) {
            listener.onAcceptClick(position);
        }

        @OnClick(R.id.tv_user_request_reject)
        public void onUserRequestRejectClick(View view) {
            listener.onRejectClick(position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Appends to the shared item list without calling any notify method. The RecyclerView sees the
     * new row only after the adapter is notified.
     */
    public void addUserItem(UserShort userShort) {
        UserRequestUserItem uvi = new UserRequestUserItem(userItemViewType, userShort);
        items.add(uvi);
    }

    /**
     * The requesting flag chooses the progress-bar state in onBindViewHolder. Like addUserItem,
     * this method does not notify the adapter of the insertion.
     */
    public void addRequestItem(boolean requesting, UserShort userShort) {
        UserRequestRequestItem uvi = new UserRequestRequestItem(requestItemViewType, requesting, userShort);
        items.add(uvi);
    }
}
