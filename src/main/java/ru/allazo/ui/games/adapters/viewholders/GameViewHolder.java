/*
 * Fills one compact game row from a Game: activity logo, name and cropped photo, game name, status
 * text and colour, a one-line start description, and repeat, place, closed and disabled
 * indicators. A role icon for the current user shows unless the filter set contains the user-event
 * type. The file also declares the click listener interface that GameLargeViewHolder reuses.
 * clearBackgrounds lets callers remove the row's backgrounds, which bind never sets.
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

import java.util.Calendar;
import java.util.HashSet;

import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.model.Game;
import ru.allazo.ui.IViewHolderBinder;
import ru.allazo.ui.games.ActivityUtils;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GameUtils;

/**
 * Unlike the large card, it takes a filter set and no activity groups, so it has no score row.
 */
public class GameViewHolder extends RecyclerView.ViewHolder implements IViewHolderBinder<Game> {

    @BindView(R.id.sdvActivityLogo)
    SimpleDraweeView sdvActivityLogo;
    @BindView(R.id.tvActivityName)
    TextView tvActivityName;
    @BindView(R.id.tvGameStatus)
    TextView tvGameStatus;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvFullDate)
    TextView tvFullDate;
    @BindView(R.id.itvPlace)
    IconTextView itvPlace;
    @BindView(R.id.tvPlace)
    TextView tvPlace;
    @BindView(R.id.itvStatus)
    IconTextView itvStatus;
    @BindView(R.id.vwGameDisable)
    View vwGameDisable;
    @BindView(R.id.itvRepeat)
    IconTextView itvRepeat;
    @BindView(R.id.llGameRoot)
    LinearLayout llGameRoot;
    @BindView(R.id.vwGamePhotoBackground)
    View vwGamePhotoBackground;
    @BindView(R.id.itvGameClosed)
    IconTextView itvGameClosed;
    @BindView(R.id.sdvGame)
    SimpleDraweeView sdvGame;


    /**
     * Only membership of GameParams.Type.UserEvent is checked. A null set counts as not filtered.
     */
    private HashSet<Enum> filterTypes;
    private SparseArray<Activity> activities;
    private GameItemClickListener itemClickListener;

    private Context context;
    private int position;

    public GameViewHolder(View itemView, Context context, SparseArray<Activity> activities, HashSet<Enum> filterTypes, GameItemClickListener itemClickListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
        this.activities = activities;
        this.filterTypes = filterTypes;
        this.itemClickListener = itemClickListener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bind(Game item, int position) {
        // Decides whether the role icon is skipped for this row.
        boolean isUserEvent = filterTypes != null && filterTypes.contains(GameParams.Type.UserEvent);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(item.getStart_time());

        sdvActivityLogo.setColorFilter(ContextCompat.getColor(context, R.color.colorIconGray));
        sdvActivityLogo.setImageURI(ActivityUtils.getActivityLogo(activities, item.getActivity_id()));

        tvActivityName.setText(ActivityUtils.getActivityName(activities, item.getActivity_id()));
        // The cropped photo fits the smaller image slot of this row.
        sdvGame.setImageURI(ActivityUtils.getActivityPhotoCrop(activities, item.getActivity_id()));

        tvName.setText(GameUtils.getGameName(item));


        // A value of -1 marks that no colour was chosen, so the status icon stays hidden.
        String statusIconText = null;
        int statusColor = -1;
        // In user-event lists both values stay unset, so the icon is hidden. Otherwise the author
        // wins over membership, as in the large card.
        if (!isUserEvent) {
            boolean isCurrentUserIsAuthor = GameUtils.isCurrentUserAuthor(context, item);
            if (isCurrentUserIsAuthor) {
                statusIconText = "{icon-organizer @dimen/medium_icon_size}";
                statusColor = ContextCompat.getColor(context, R.color.colorIconBlue);
            } else if (item.getCurrent_game_member() != null) {
                statusIconText = GameUtils.getRoleIconsText(item.getCurrent_game_member());
                statusColor = GameUtils.getMemberStateColor(context, item.getCurrent_game_member());
            }
        }
        // Needs both icon text and a colour. A non-author with no current member hides the icon.
        if (!TextUtils.isEmpty(statusIconText) && statusColor != -1) {
            itvStatus.setVisibility(View.VISIBLE);
            itvStatus.setText(statusIconText);
            itvStatus.setTextColor(statusColor);
        } else {
            itvStatus.setVisibility(View.GONE);
        }

        tvGameStatus.setText(GameUtils.getStatusText(context, item));
        tvGameStatus.setTextColor(GameUtils.getStatusColor(context, item));
        // One descriptive line replaces the split date block and the compact date of the large
        // card.
        tvFullDate.setText(GameUtils.getStartTimeDescription(context, item));

        // Follows only a positive repeat id, whatever the status.
        itvRepeat.setVisibility(item.getGame_repeat_id() > 0 ? View.VISIBLE : View.GONE);

        // Shows a playing-field icon when a Place is set and a city icon otherwise. The location
        // text is set either way.
        if (item.getPlace() != null) {
            itvPlace.setText("{icon-my-playing-field @color/colorIconGray @dimen/small_icon_size}");
        } else {
            itvPlace.setText("{icon-city @color/colorIconGray @dimen/small_icon_size}");
        }

        tvPlace.setText(GameUtils.getLocationName(item));

        // The closed icon and the disabled overlay each follow their own flag and can show
        // together.
        itvGameClosed.setVisibility(item.isClosed() ? View.VISIBLE : View.GONE);
        vwGameDisable.setVisibility(item.isNot_active() ? View.VISIBLE : View.GONE);


        // Saved last so that clicks report this item's position.
        this.position = position;
    }

    /**
     * The root and the view game_large_view_holder_id both lead to the same handler.
     */
    @OnClick({R.id.llGameRoot, R.id.game_large_view_holder_id})
    public void onItemClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick7(position);
        }
    }

    /**
     * Removes the backgrounds of the photo-background view and the root. bind never sets them, so
     * they stay cleared on a recycled holder.
     */
    public void clearBackgrounds() {
        vwGamePhotoBackground.setBackground(null);
        llGameRoot.setBackground(null);
    }

    /**
     * Receives the position stored by bind, not the Game itself.
     */
    public interface GameItemClickListener {
        void onItemClick7(int item);
    }
}
