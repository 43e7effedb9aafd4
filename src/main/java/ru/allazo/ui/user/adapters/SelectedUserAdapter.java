/*
 * Lists users with a checkbox on each row for picking several of them. Checked states live in a
 * SparseArray keyed by user id that the caller supplies. The adapter only reads that array while
 * binding and reports every toggle by row position through OnItemCheckListener, so the caller must
 * update the array itself for a state to survive scrolling. Tapping the row toggles the checkbox,
 * while tapping the photo goes through OnItemClickListener.
 */
package ru.allazo.ui.user.adapters;

import android.support.annotation.NonNull;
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

import ru.allazo.model.UserShort;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.uikit.R;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class SelectedUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<UserShort> users;
    /**
     * Raw SparseArray keyed by user id; each value is read back as a boolean, and a missing key
     * counts as unchecked.
     */
    private SparseArray checkedStates;
    private OnItemClickListener clickListener;
    private OnItemCheckListener checkListener;

    public interface OnItemClickListener {

        void onItemClick(int position);
    }

    public interface OnItemCheckListener {

        void onItemChecked(int position, boolean isChecked);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // Every row uses the same holder type, whatever viewType is.
        return inflateViewHolder(parent, viewType);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.pwi_selected_user)
        PhotoWithIcon pwiSelectedUser;
        @BindView(R.id.tv_selected_user_nickname)
        TextView tvSelectedUserNickname;
        @BindView(R.id.tv_selected_user_roles)
        TextView tvSelectedUserRoles;
        @BindView(R.id.tv_selected_user_name)
        TextView tvSelectedUserName;
        @BindView(R.id.chb_selected_user)
        AppCompatCheckBox chbSelectedUser;
        @BindView(R.id.ll_selected_user_root)
        LinearLayout llSelectedUserRoot;
        @BindView(R.id.fl_selected_user_online)
        FrameLayout flSelectedUserOnline;
        /**
         * Set at every bind, so the photo click reports the row this recycled holder currently
         * shows.
         */
        private int position;
        private OnItemClickListener clickListener;

        public ViewHolder(final View itemView, final OnItemClickListener clickListener) {
            super(itemView);

            this.clickListener = clickListener;

            ButterKnife.bind(this, itemView);
        }

        public void setPosition(final int position) {
            this.position = position;
        }

        @OnClick(R.id.pwi_selected_user)
        public void onSelectedUser(final View view) {
            clickListener.onItemClick(position);
        }
    }

    public SelectedUserAdapter(final List<UserShort> users, final SparseArray checkedStates,
                               final OnItemClickListener clickListener, final OnItemCheckListener checkListener) {
        this.users = users;
        this.checkedStates = checkedStates;
        this.clickListener = clickListener;
        this.checkListener = checkListener;
    }

    /**
     * Inflates with attachToRoot false, since RecyclerView attaches the row itself; every holder
     * shares the adapter's click listener.
     */
    @NonNull
    public ViewHolder inflateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_user, parent, false);

        return new ViewHolder(itemView, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Any other holder type is left untouched.
        if (holder instanceof SelectedUserAdapter.ViewHolder) {
            final UserShort user = users.get(position);
            final SelectedUserAdapter.ViewHolder userHolder = (ViewHolder) holder;

            userHolder.pwiSelectedUser.setPhoto(UserUtils.getUserAvatarUrl(user));
            userHolder.pwiSelectedUser.setIcon(UserUtils.getFriendIconTag(user));
            userHolder.tvSelectedUserNickname.setText(UserUtils.getNicknameOrEmpty(user));

            userHolder.flSelectedUserOnline.setVisibility(UserUtils.isNicknameOnline(user) ? View.VISIBLE : View.GONE);
            userHolder.tvSelectedUserName.setText(UserUtils.getFullName(user));
            // The roles line is always blanked, so text left from a recycled row never shows.
            userHolder.tvSelectedUserRoles.setText("");

            userHolder.chbSelectedUser.setVisibility(View.VISIBLE);
            // The old listener is removed before setChecked; otherwise restoring a recycled row's
            // state would report a change to checkListener for a row the user never touched.
            userHolder.chbSelectedUser.setOnCheckedChangeListener(null);
            // Example: if checkedStates holds 42 mapped to true, the row for user id 42 shows
            // checked, and a user id absent from the array shows unchecked.
            userHolder.chbSelectedUser.setChecked((boolean) checkedStates.get(user.getId(), false));
            userHolder.chbSelectedUser.setOnCheckedChangeListener((chb, b) -> checkListener.onItemChecked(position, b));
            userHolder.llSelectedUserRoot.setClickable(true);
            // A row click only flips the checkbox; the listener set above then reports the new
            // state, so both ways of toggling go through checkListener.
            userHolder.llSelectedUserRoot.setOnClickListener((view) -> userHolder.chbSelectedUser.setChecked(!userHolder.chbSelectedUser.isChecked()));

            userHolder.setPosition(position);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
