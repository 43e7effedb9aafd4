/*
 * Fills one large game card from a Game: activity photo, logo and name from the activity lookup,
 * status text and colour, a date block, repeat info, a team score row, the current user's role,
 * the place and the closed and disabled overlays. The constructor fills the view fields through
 * ButterKnife and keeps the lookups and the click listener. The adapter then calls bind for each
 * item. Recycled holders keep the state of their last item, so every branch sets visibility both
 * ways. The click handlers report the position saved at the end of bind, so a click before the
 * first bind reports 0.
 */
package ru.allazo.ui.games.adapters.viewholders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.model.ActivityGroup;
import ru.allazo.model.Game;
import ru.allazo.ui.IViewHolderBinder;
import ru.allazo.ui.games.ActivityUtils;
import ru.allazo.ui.games.GameUtils;

/**
 * Uses the listener type nested in GameViewHolder, so both card layouts report clicks through one
 * interface.
 */
public class GameLargeViewHolder extends RecyclerView.ViewHolder implements IViewHolderBinder<Game> {

    @BindView(R.id.sdvActivityLogo)
    SimpleDraweeView sdvActivityLogo;
    @BindView(R.id.tvActivityName)
    TextView tvActivityName;
    @BindView(R.id.tvGameStatus)
    TextView tvGameStatus;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.itvPlace)
    IconTextView itvPlace;
    @BindView(R.id.tvPlace)
    TextView tvPlace;
    @BindView(R.id.vwGameDisable)
    View vwGameDisable;
    @BindView(R.id.itvGameClosed)
    IconTextView itvGameClosed;
    @BindView(R.id.sdvGame)
    SimpleDraweeView sdvGame;
    @BindView(R.id.tvGameSmallTime)
    TextView tvGameSmallTime;
    @BindView(R.id.llGameSmallTime)
    LinearLayout llGameSmallTime;
    @BindView(R.id.llGameTime)
    LinearLayout llGameTime;
    @BindView(R.id.tvGameStartDateDayNumber)
    TextView tvGameStartDateDayNumber;
    @BindView(R.id.tvGameStartDateMonth)
    TextView tvGameStartDateMonth;
    @BindView(R.id.tvGameStartDateDayOfWeek)
    TextView tvGameStartDateDayOfWeek;
    @BindView(R.id.tvGameStartDateTime)
    TextView tvGameStartDateTime;
    @BindView(R.id.llGameRepeat)
    LinearLayout llGameRepeat;
    @BindView(R.id.tvGameRepeatInterval)
    TextView tvGameRepeatInterval;
    @BindView(R.id.llGameRole)
    LinearLayout llGameRole;
    @BindView(R.id.itvGameRoleIcon)
    IconTextView itvGameRoleIcon;
    @BindView(R.id.tvGameRoleText)
    TextView tvGameRoleText;
    @BindView(R.id.itvRepeat)
    IconTextView itvRepeat;

    @BindView(R.id.llGameScore)
    LinearLayout llGameScore;
    @BindView(R.id.tvGameTeam1)
    TextView tvGameTeam1;
    @BindView(R.id.tvGameTeam2)
    TextView tvGameTeam2;
    @BindView(R.id.tvGameScore1)
    TextView tvGameScore1;
    @BindView(R.id.tvGameScore2)
    TextView tvGameScore2;


    /**
     * Lookups keyed by id, used by ActivityUtils and passed with the groups to
     * GameUtils.isFinishedCommandGame to tell whether the score row is shown.
     */
    private SparseArray<Activity> activities;
    private SparseArray<ActivityGroup> activityGroups;
    private GameViewHolder.GameItemClickListener itemClickListener;

    private Context context;
    /**
     * Position from the most recent bind; both click handlers report it.
     */
    private int position;

    public GameLargeViewHolder(View itemView, Context context, SparseArray<Activity> activities, SparseArray<ActivityGroup> activityGroups, GameViewHolder.GameItemClickListener itemClickListener) {
        super(itemView);
        // Fills every @BindView field from itemView, so it must run before bind touches any view.
        ButterKnife.bind(this, itemView);
        this.context = context;
        this.activities = activities;
        this.activityGroups = activityGroups;
        this.itemClickListener = itemClickListener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bind(Game item, int position) {
        // Uses the full activity photo, where the compact GameViewHolder uses the cropped one.
        sdvGame.setImageURI(ActivityUtils.getActivityPhotoFull(activities, item.getActivity_id()));
        // Tints the logo gray whatever image the activity supplies.
        sdvActivityLogo.setColorFilter(ContextCompat.getColor(context, R.color.colorIconGray));
        sdvActivityLogo.setImageURI(ActivityUtils.getActivityLogo(activities, item.getActivity_id()));

        tvActivityName.setText(ActivityUtils.getActivityName(activities, item.getActivity_id()));
        tvGameStatus.setText(GameUtils.getStatusText(context, item));
        tvGameStatus.setTextColor(GameUtils.getStatusColor(context, item));

        // Picks the date layout. An inactive game or a finished one gets the one-line compact
        // date. Any other non-empty status gets the split block. A null or empty status hides
        // both. For example, an active game with status equal to the finish constant's name shows
        // the compact line.
        if (item.isNot_active()) {
            llGameSmallTime.setVisibility(View.VISIBLE);
            llGameTime.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(item.getStatus())) {
            // Compares the raw status string with the enum constant's name, so it must match
            // exactly, including case.
            if (item.getStatus().equals(Game.Status.finish.name())) {
                llGameSmallTime.setVisibility(View.VISIBLE);
                llGameTime.setVisibility(View.GONE);
            } else {
                llGameSmallTime.setVisibility(View.GONE);
                llGameTime.setVisibility(View.VISIBLE);
            }
        } else {
            llGameSmallTime.setVisibility(View.GONE);
            llGameTime.setVisibility(View.GONE);
        }
        // Both date layouts are filled on every bind, whichever one is visible.
        tvGameStartDateDayNumber.setText(GameUtils.getStartTimeText(item, "dd"));
        // Keeps only the first three characters of the full month name, so "September" becomes
        // "Sep".
        tvGameStartDateMonth.setText(GameUtils.getStartTimeText(item, "MMMM").substring(0, 3));
        tvGameStartDateDayOfWeek.setText(GameUtils.getStartTimeText(item, "EE"));
        tvGameStartDateTime.setText(GameUtils.getStartTimeText(item, "HH:mm"));

        // The compact line puts the dd.MM.yyyy date and the HH:mm time into the string template.
        tvGameSmallTime.setText(context.getString(R.string.template_format_date_comma_time,
                GameUtils.getStartTimeText(item, "dd.MM.yyyy"),
                GameUtils.getStartTimeText(item, "HH:mm")));

        // The repeat icon depends only on a positive repeat id, so it stays visible on finished
        // games, where the repeat row below is hidden.
        itvRepeat.setVisibility(item.getGame_repeat_id() > 0 ? View.VISIBLE : View.GONE);

        // The repeat row is hidden for finished games. Otherwise it needs an active game with a
        // non-null repeat object, and only then is the interval text set.
        if (!TextUtils.isEmpty(item.getStatus()) && item.getStatus().equals(Game.Status.finish.name())) {
            llGameRepeat.setVisibility(View.GONE);
        } else {
            if (!item.isNot_active() && item.getGame_repeat() != null) {
                llGameRepeat.setVisibility(View.VISIBLE);
                tvGameRepeatInterval.setText(GameUtils.getRepeatIntervalText(context, item));
            } else {
                llGameRepeat.setVisibility(View.GONE);
            }
        }

        // set score
        if (GameUtils.isFinishedCommandGame(item, activities, activityGroups)) {
            // Passed to getTeamResult for each team along with the item and the team number.
            String score = context.getString(R.string.label_dash);

            tvGameTeam1.setText(GameUtils.getTeamName(context, item, 1));
            tvGameTeam2.setText(GameUtils.getTeamName(context, item, 2));

            tvGameScore1.setText(GameUtils.getTeamResult(item, 1, score));
            tvGameScore2.setText(GameUtils.getTeamResult(item, 2, score));

            llGameScore.setVisibility(View.VISIBLE);
        } else {
            llGameScore.setVisibility(View.GONE);
        }

        // All three start unset. A value of -1 means no colour was chosen, so the role row stays
        // hidden.
        String icon = null;
        String text = null;

        int statusColor = -1;

        boolean isCurrentUserIsAuthor = GameUtils.isCurrentUserAuthor(context, item);

        // The author case comes first, so an author who is also a member gets the organizer icon,
        // label and blue colour, not their member roles.
        if (isCurrentUserIsAuthor) {
            icon = "{icon-organizer @dimen/medium_icon_size}";
            text = context.getString(R.string.label_organizer);
            statusColor = ContextCompat.getColor(context, R.color.colorIconBlue);
        } else if (item.getCurrent_game_member() != null) {
            icon = GameUtils.getRoleIconsText(item.getCurrent_game_member());
            // Role names are joined with the string game_large_view_holder_text padded by spaces,
            // lowercased, then passed through the capitalising template.
            text = context.getString(R.string.template_capitalize_with_space, GameUtils.getRolesText(context, item, item.getCurrent_game_member(), " " + context.getString(R.string.game_large_view_holder_text) + " ").toLowerCase());
            statusColor = GameUtils.getMemberStateColor(context, item.getCurrent_game_member());
        }

        // The role row needs all three values. A non-author with no current member leaves them
        // unset, so the row is hidden.
        if (!TextUtils.isEmpty(icon) && !TextUtils.isEmpty(text) && statusColor != -1) {
            llGameRole.setVisibility(View.VISIBLE);

            itvGameRoleIcon.setText(icon);
            itvGameRoleIcon.setTextColor(statusColor);

            tvGameRoleText.setText(text);
            tvGameRoleText.setTextColor(statusColor);
        } else {
            llGameRole.setVisibility(View.GONE);
        }

        tvName.setText(GameUtils.getGameName(item));
        // Shows a playing-field icon when the game has a Place and a city icon otherwise. The text
        // beside it comes from getLocationName in both cases.
        if (item.getPlace() != null) {
            itvPlace.setText("{icon-my-playing-field @color/colorIconGray @dimen/small_icon_size}");
        } else {
            itvPlace.setText("{icon-city @color/colorIconGray @dimen/small_icon_size}");
        }
        tvPlace.setText(GameUtils.getLocationName(item));

        // The closed icon and the disabled overlay each follow their own flag, so an inactive
        // closed game shows both.
        itvGameClosed.setVisibility(item.isClosed() ? View.VISIBLE : View.GONE);
        vwGameDisable.setVisibility(item.isNot_active() ? View.VISIBLE : View.GONE);

        // Saved last so that clicks report the position of the item just bound.
        this.position = position;
    }

    /**
     * Forwards the stored position, and ignores the click when no listener was given.
     */
    @OnClick({R.id.llGameRoot})
    public void onItemClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick7(position);
        }
    }

    /**
     * The view game_large_view_holder_id gets the same callback as the root. Both report the
     * stored position.
     */
    @OnClick({R.id.game_large_view_holder_id})
    public void onPhotoClick(View v) {
        // Does the same as onItemClick, so both views lead the listener to one action.
        if (itemClickListener != null) {
            itemClickListener.onItemClick7(position);
        }
    }
}
