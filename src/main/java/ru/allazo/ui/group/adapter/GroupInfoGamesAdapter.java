/*
 * Feeds a RecyclerView with a group's games: a header row that holds a state spinner and an
 * add-game action, followed by game rows drawn by GameViewHolder. The spinner uses an
 * InfoStateAdapter built from the infoStates list and the stateCounts map given to this adapter.
 * Each header bind reselects the spinner entry that matches the filter's state and rebuilds the
 * counts from the header's total. Spinner picks and add taps go to GroupInfoGamesListener, and
 * game taps go to the GameItemClickListener.
 */
package ru.allazo.ui.group.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.model.Game;
import ru.allazo.model.InfoState;
import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;
import ru.allazo.model.item.recycler_view.group_info_games.GroupInfoGamesGameItem;
import ru.allazo.model.item.recycler_view.group_info_games.GroupInfoGamesHeaderItem;
import ru.allazo.ui.BaseRecyclerViewAdapter;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.adapters.InfoStateAdapter;
import ru.allazo.ui.games.adapters.viewholders.GameViewHolder;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

/**
 * Адаптер для списка игр группы
 */
public class GroupInfoGamesAdapter extends BaseRecyclerViewAdapter {

    private final int headerViewType = 1000;
    private final int gameViewType = 1001;

    /**
     * Passes the chosen spinner index to listener. The field is read at call time, so its
     * assignment later in the constructor is already in effect. Clearing the selection does
     * nothing.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            listener.onStateSelected(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    private GamesFilter filter;
    private List<InfoState> infoStates;
    private InfoStateAdapter infoStateAdapter;
    private HashMap<String, Integer> stateCounts;
    private GroupInfoGamesListener listener;
    private Context context;
    private SparseArray<Activity> activities;
    private GameViewHolder.GameItemClickListener gameItemClickListener;

    public GroupInfoGamesAdapter(Context context, List<BaseRecyclerViewItem> items, SparseArray<Activity> activities, GamesFilter filter,
                                 List<InfoState> infoStates, HashMap<String, Integer> stateCounts,
                                 GameViewHolder.GameItemClickListener gameItemClickListener, GroupInfoGamesListener listener) {
        super(items);
        this.context = context;
        this.activities = activities;
        this.filter = filter;
        this.infoStates = infoStates;
        this.stateCounts = stateCounts;
        this.gameItemClickListener = gameItemClickListener;
        this.listener = listener;

        // Created once and shared by every header bind, which calls notifyDataSetChanged on it
        // after rewriting stateCounts.
        this.infoStateAdapter = new InfoStateAdapter(context, infoStates, stateCounts);
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == headerViewType) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_info_games_header, parent, false);
            return new HeaderViewHolder(headerView);
        }
        else if (viewType == gameViewType) {
            View gameView = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_list_item, parent, false);
            return new GameViewHolder(gameView, context, activities, null, gameItemClickListener);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The item at position must be a GroupInfoGamesGameItem for a game holder, or a
        // GroupInfoGamesHeaderItem for a header holder, or the cast throws.
        if (holder instanceof GameViewHolder) {
            Game game = ((GroupInfoGamesGameItem) items.get(position)).getGame();
            GameViewHolder gameViewHolder = (GameViewHolder) holder;
            gameViewHolder.bind(game, position);
        }
        else if (holder instanceof HeaderViewHolder) {
            GroupInfoGamesHeaderItem headerItem = (GroupInfoGamesHeaderItem) items.get(position);
            int gamesTotalCount = headerItem.getGamesTotalCount();
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

            // The spinner adapter and listener are set again on every bind, so a recycled header
            // gets them too.
            headerViewHolder.asvGroupInfoGamesHeader.setSpinnerAdapter(ActionStripeView.Gravity.Left, infoStateAdapter, itemSelectedListener);

            // Selects the first entry whose state string equals the filter's state; if none
            // matches, the selection is left as it was. For example, a match at infoStates[2]
            // selects index 2. filter.getState() must not be null here.
            for (int i = 0; i < infoStates.size(); i++){
                InfoState infoState = infoStates.get(i);
                if (filter.getState().getState().equals(infoState.getState())) {
                    headerViewHolder.asvGroupInfoGamesHeader.selectItem(ActionStripeView.Gravity.Left, i);
                    break;
                }
            }

            // Unlike the expenses header, the add action is shown on every bind with no role
            // check.
            headerViewHolder.asvGroupInfoGamesHeader.addIconWithText(ActionStripeView.Gravity.Right, "{icon-calendar @dimen/medium_icon_size}", R.string.group_info_add_game_label, v -> {
                listener.onAddClick();
            });

            // The counts come only from this header: with gamesTotalCount 5 the map becomes
            // {filter state: 5}, and with 0 it stays empty, so no state shows a count.
            stateCounts.clear();
            if (gamesTotalCount > 0) {
                stateCounts.put(filter.getState().getState(), gamesTotalCount);
            }
            infoStateAdapter.notifyDataSetChanged();
        }
        else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * The header stores the count given here, whatever number of addGame calls follow.
     */
    public void addHeader(int gamesTotalCount) {
        GroupInfoGamesHeaderItem headerItem = new GroupInfoGamesHeaderItem(headerViewType, gamesTotalCount);
        items.add(headerItem);
    }

    /**
     * Changes every header item's count in place without notifying the adapter; the spinner counts
     * pick up the new value at the next header bind.
     */
    public void updateHeaderCount(int gamesTotalCount) {
        for (BaseRecyclerViewItem item : items) {
            if (item.getItemType() == headerViewType) {
                ((GroupInfoGamesHeaderItem) item).setGamesTotalCount(gamesTotalCount);
            }
        }
    }

    /**
     * Appends one game row after the existing items, without notifying the adapter.
     */
    public void addGame(Game game) {
        GroupInfoGamesGameItem itemGame = new GroupInfoGamesGameItem(gameViewType, game);
        items.add(itemGame);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.asv_group_info_games_header)
        ActionStripeView asvGroupInfoGamesHeader;

        HeaderViewHolder(View headerView) {
            super(headerView);
            ButterKnife.bind(this, headerView);
        }
    }

    public interface GroupInfoGamesListener {
        void onStateSelected(int index);

        void onAddClick();
    }
}
