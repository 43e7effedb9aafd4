/*
 * Fills a RecyclerView with one row per UserSport entry. Each row shows the activity name, an
 * optional player level, a tinted activity logo and one role view per preferred role. The
 * constructor stores the three lists by reference, without copying them. getItemCount and
 * onBindViewHolder read the sport list directly, and UserSportUtils resolves names from the
 * activity group and sport level lists. The adapter has no way to replace the lists, so changes
 * made to the caller's lists show up once the adapter is notified.
 */
package ru.allazo.ui.user.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.ActivityGroup;
import ru.allazo.model.SportLevel;
import ru.allazo.model.UserSport;
import ru.allazo.model.UserSportRole;
import ru.allazo.ui.user.UserSportUtils;
import ru.allazo.ui.user.views.UserInfoSportRoleView;

/**
 * The adapter implements a click listener, but onClick does nothing and no view is given this
 * listener.
 */
public class UserInfoSportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<UserSport> userSports;
    private List<ActivityGroup> activityGroups;
    private List<SportLevel> sportLevels;


    public UserInfoSportAdapter(Context context, List<UserSport> userSports, List<ActivityGroup> activityGroups, List<SportLevel> sportLevels) {
        this.context = context;
        this.userSports = userSports;
        this.activityGroups = activityGroups;
        this.sportLevels = sportLevels;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Every view type inflates the same row layout. The viewType argument is ignored.
     */
    @NonNull
    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_info_sport, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only holders of the nested ViewHolder type are bound. Any other holder is left as it is.
        if (holder instanceof ViewHolder) {
            UserSport userSport = userSports.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tvUserInfoSportActivityName.setText(UserSportUtils.getActivityName(userSport));

            // Starts as empty, so the level line is hidden when the sport has no preferred player
            // role.
            String sportLevelName = "";
            // The level comes only from the preferred role matching the PLAYER game role. A null
            // result skips the lookup.
            UserSportRole userSportRole = UserSportUtils.findPreferredRole(userSport, UserSportRole.GameRole.PLAYER.name());
            if (userSportRole != null) {
                sportLevelName = UserSportUtils.getSportLevelName(sportLevels, userSportRole.getSport_level_id());
            }
            // TextUtils.isEmpty also treats null as empty, so a failed level lookup hides the view
            // instead of showing blank text.
            viewHolder.tvUserInfoSportLevelName.setVisibility(TextUtils.isEmpty(sportLevelName) ? View.GONE : View.VISIBLE);
            viewHolder.tvUserInfoSportLevelName.setText(sportLevelName);

            viewHolder.sdvUserInfoSportActivityLogo.setColorFilter(ContextCompat.getColor(context, R.color.chat_name_color));
            viewHolder.sdvUserInfoSportActivityLogo.setImageURI(UserSportUtils.getActivityLogoUri(userSport));

            // Recycled holders still carry the role views of their previous item. Without this
            // clear, role views would pile up on each rebind.
            viewHolder.llUserInfoSportRoles.removeAllViews();
            // Called with the resolved activity group name before any role views are built, so the
            // roles are prepared before setSportRole reads them.
            UserSportUtils.localizePreferredRoles(context, userSport, UserSportUtils.getActivityGroupName(userSport, activityGroups));
            // When the sport has no preferred roles, the role container stays empty after the
            // clear above.
            if (UserSportUtils.hasPreferredRoles(userSport)) {
                for (UserSportRole usr : userSport.getPreferred_roles()) {
                    UserInfoSportRoleView userInfoSportRoleView = new UserInfoSportRoleView(context);
                    userInfoSportRoleView.setSportRole(userSport, usr);
                    viewHolder.llUserInfoSportRoles.addView(userInfoSportRoleView);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return userSports.size();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * ButterKnife fills the annotated fields from the row view when the holder is constructed.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_user_info_sport_activity_name) TextView tvUserInfoSportActivityName;
        @BindView(R.id.tv_user_info_sport_level_name) TextView tvUserInfoSportLevelName;
        @BindView(R.id.ll_user_info_sport_roles) LinearLayout llUserInfoSportRoles;
        @BindView(R.id.sdv_user_info_sport_activity_logo) SimpleDraweeView sdvUserInfoSportActivityLogo;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
