/*
 * Loads a group's games through GetGamesJob in pages of 20 and feeds them to a
 * GroupInfoGamesAdapter that shares this fragment's list, activity map, filter, tab states and
 * counters by reference, so changes made here show after notifyDataSetChanged. Results arrive as
 * sticky GamesResponse events on the main thread: a page at offset 0 rebuilds the list, and any
 * other offset appends to it. The loading flag and the stored job error decide together whether a
 * progress row, an error message, an empty view or the games are shown. Tab changes, scroll
 * paging, returns from the game screen, update events and network events can each restart the same
 * job slot.
 */
package ru.allazo.ui.group.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.common.internal.Sets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.GroupInfoCreateGameEvent;
import ru.allazo.eventbus.NetworkConnectEvent;
import ru.allazo.eventbus.UpdateEvent;
import ru.allazo.model.Activity;
import ru.allazo.model.Game;
import ru.allazo.model.Group;
import ru.allazo.model.InfoState;
import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;
import ru.allazo.model.item.recycler_view.group_info_games.GroupInfoGamesGameItem;
import ru.allazo.model.response.GamesResponse;
import ru.allazo.model.response.errors.BaseError;
import ru.allazo.model.response.errors.ErrorNoResponse;
import ru.allazo.model.response.errors.ErrorResponse;
import ru.allazo.network.jobs.GetGamesJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.EndlessRecyclerOnScrollListener;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.activities.GameCreateActivity;
import ru.allazo.ui.games.activities.GameInfoActivity;
import ru.allazo.ui.games.activities.GamesCalendarActivity;
import ru.allazo.ui.games.adapters.viewholders.GameViewHolder;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.group.adapter.GroupInfoGamesAdapter;

/**
 * Shows a group's games split by participation state, with paging on scroll. The list, filter,
 * tabs, activities and counters outlive recreation: localCache holds them, and the Bundle keeps
 * only their keys.
 */
public class GroupInfoGamesFragment extends BaseFragment implements GameViewHolder.GameItemClickListener, GroupInfoGamesAdapter.GroupInfoGamesListener, UpdatableGroupFragment {

    @BindView(R.id.rvwGroupInfoGames)
    RecyclerView rvwGroupInfoGames;

    //saved state keys
    private final String gameItemKey = "LIST_GAME_ITEM_KEY";
    private final String gamesFilterKey = "GAMES_FILTER_KEY";
    private final String activitiesKey = "ACTIVITIES_KEY";
    private final String listGameStateKey = "LIST_GAME_STATE_KEY";
    private final String gameStateKey = "GAME_STATE_KEY";
    private final String gameStateCountersKey = "GAME_STATE_COUNTERS";
    private final String gamesTotalCountKey = "GAMES_TOTAL_COUNT";
    private final String showProgressGamesKey = "SHOW_PROGRESS_GAMES";

    //job key
    private final int gamesJobId = 1;

    //ids
    private final int noId = -1;

    /**
     * Built in onActivityCreated from the same instances held below, so those fields must not be
     * reassigned after that point or the adapter would keep showing the old ones.
     */
    private GroupInfoGamesAdapter adapter;
    private EndlessRecyclerOnScrollListener scrollListener;

    private Group group;
    /**
     * Holds game rows mixed with the header, shadow, divider and load-more rows added through the
     * adapter, so its size is not the game count; countGameItems gives that.
     */
    private List<BaseRecyclerViewItem> games;
    /**
     * Key returned by localCache.saveList; the Bundle stores this string and the list itself stays
     * in localCache.
     */
    private String gamesJson;
    /**
     * Activities keyed by id, merged from every response, emptied when a page at offset 0 arrives,
     * and used by GameUtils.linkActivity before a game is opened.
     */
    private SparseArray<Activity> activities;
    private String activitiesJson;
    /**
     * Server total for the current state; set to -1 between a tab switch and its first response,
     * so it can match neither a game count nor the zero that shows the empty view.
     */
    private int totalGamesCount;
    /**
     * Carries the group and the selected state; every GetGamesJob is built from this same
     * instance, which the adapter also holds.
     */
    private GamesFilter gamesFilter;
    private String gamesFilterJson;
    /**
     * Tabs in the order active, reception, finished; onStateSelected reads this list by the tapped
     * position.
     */
    private List<InfoState> states;
    private String gameStatesJson;
    private InfoState currentState;
    private String currentStateJson;
    private HashMap<String, Integer> gameStateCounters;
    /**
     * True from the start of a first-page load until a response with data; getErrorMessage reports
     * errors only while it is true.
     */
    private boolean loading;

    /**
     * The group key must already be stored in localCache, because onCreate loads the group from
     * it.
     */
    public static GroupInfoGamesFragment newInstance(@NonNull String groupKey) {
        GroupInfoGamesFragment fragment = new GroupInfoGamesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_GROUP_KEY", groupKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The group comes from localCache under the key that newInstance put into the arguments.
        group = (Group) localCache.loadModelObject(getArguments().getString("EXTRA_GROUP_KEY"));

        if (savedInstanceState != null) {
            //load from storage savedInstance
            gamesJson = savedInstanceState.getString(gameItemKey);
            games = localCache.loadList(gamesJson);
            // The counters come back as a Serializable and are cast to the map type without a
            // check.
            gameStateCounters = (HashMap<String, Integer>) savedInstanceState.getSerializable(gameStateCountersKey);
            gameStatesJson = savedInstanceState.getString(listGameStateKey);
            states = localCache.loadList(gameStatesJson);
            currentStateJson = savedInstanceState.getString(gameStateKey);
            currentState = (InfoState) localCache.loadModelObject(currentStateJson);
            gamesFilterJson = savedInstanceState.getString(gamesFilterKey);
            gamesFilter = (GamesFilter) localCache.loadLocalObject(gamesFilterJson);
            activitiesJson = savedInstanceState.getString(activitiesKey);
            activities = localCache.loadSparseArray(activitiesJson);
            totalGamesCount = savedInstanceState.getInt(gamesTotalCountKey);
            // Restoring the flag keeps the progress row for a first page that was still pending
            // when the state was saved.
            loading = savedInstanceState.getBoolean(showProgressGamesKey);
        } else {
            //initial state
            games = new ArrayList<>();
            // saveList here only obtains a key for the still empty list; onSaveInstanceState later
            // stores the current contents under the same key.
            gamesJson = localCache.saveList(games);

            gameStateCounters = new HashMap<>();

            states = new ArrayList<>();
            // The key is taken before the three states are added; their later contents are written
            // under it by putList when the state is saved.
            gameStatesJson = localCache.saveList(states);

            // The active state is built first and becomes the filter's default below, so the first
            // tab is preselected.
            final InfoState activeState = new InfoState(GamesFilter.ACTIVE_STATUSES, getString(R.string.participation_active));
            states.add(activeState);

            final InfoState receptionState = new InfoState(GamesFilter.RECEPTION_STATUS, getString(R.string.participation_reception));
            states.add(receptionState);

            final InfoState finishedState = new InfoState(GamesFilter.FINISHED_STATUSES, getString(R.string.finished_games));
            states.add(finishedState);

            gamesFilter = new GamesFilter();
            gamesFilter.setGroup(group);
            gamesFilter.setState(activeState);
            gamesFilterJson = localCache.saveLocalObject(gamesFilter);

            //set current tab
            if (gamesFilter.getState() != null) {
                currentState = gamesFilter.getState();
            }
            currentStateJson = localCache.saveModelObject(currentState);

            //map for caching linked activities
            activities = new SparseArray<>();
            activitiesJson = localCache.saveSparseArray(activities);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Each put writes the current object under the key made in onCreate, and only that key
        // goes into the Bundle.
        localCache.putList(gamesJson, games);
        outState.putString(gameItemKey, gamesJson);

        localCache.putLocalObject(gamesFilterJson, gamesFilter);
        outState.putString(gamesFilterKey, gamesFilterJson);

        localCache.putSparseArray(activitiesJson, activities);
        outState.putString(activitiesKey, activitiesJson);

        // The counters go into the Bundle directly as a Serializable, not through localCache.
        outState.putSerializable(gameStateCountersKey, gameStateCounters);

        localCache.putList(gameStatesJson, states);
        outState.putString(listGameStateKey, gameStatesJson);

        localCache.putModelObject(currentStateJson, currentState);
        outState.putString(gameStateKey, currentStateJson);

        outState.putInt(gamesTotalCountKey, totalGamesCount);

        outState.putBoolean(showProgressGamesKey, loading);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_group_info_games, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvwGroupInfoGames.setLayoutManager(linearLayoutManager);

        // The listener is created with whether a games job id is currently valid, and its loading
        // flag is reset after every matching response.
        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager, isValidJobId(getJobId(gamesJobId))) {
            @Override
            public void onLoadMore(int current_page) {
                // The offset for the next page is the number of game rows alone, skipping headers
                // and dividers.
                final int gameItems = countGameItems();

                BaseError error = getJobError(gamesJobId);
                // No page is requested while a first page is pending, once all games are loaded,
                // or while an error is stored; with 20 games shown and a total of 45, the next
                // call requests limit 20 at offset 20.
                if (loading || totalGamesCount == gameItems || error != null)
                    return;

                // A divider and a load-more row are appended before the request; the response
                // handler removes the load-more row first thing.
                adapter.addDividerAlt();
                adapter.addLoadMore();
                adapter.notifyDataSetChanged();
                loadGames(20, gameItems);
            }
        };
        rvwGroupInfoGames.addOnScrollListener(scrollListener);

        // Item animations are off because every update redraws the whole list with
        // notifyDataSetChanged.
        rvwGroupInfoGames.setItemAnimator(null);

        adapter = new GroupInfoGamesAdapter(getActivity(), games, activities, gamesFilter, states, gameStateCounters, this, this);
        rvwGroupInfoGames.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        eventBus.register(this);

        // loadGames starts the job, then loading is set before bindGames, since bindGames reads
        // the flag to show the progress row instead of the empty view.
        runOnFirstLoad(() -> {
            loadGames(20, 0);
            loading = true;
            bindGames(new ArrayList<>(), true);
        });

        final boolean validJobId = isValidJobId(getJobId(gamesJobId));
        final BaseError gamesError = getJobError(gamesJobId);

        // Recomputing the message here lets a restored screen show the same progress or error
        // state it had before.
        final String message = getErrorMessage(validJobId, gamesError);

        adapter.updateHeaderCount(totalGamesCount);
        adapter.setProgressState(loading, validJobId, message, isOfflineMessage(message));
        adapter.showEmptyText(getEmptyIcon(), getEmptyMessage());

        // When isConnectedErrorMessage accepts the message, the list reloads from the first page,
        // and that reload redraws the adapter itself.
        if (isConnectedErrorMessage(message)) {
            reloadGames();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2010 comes from onItemClick7; on success every row count plus one page is
        // reloaded, so 15 rows give limit 35.
        if (requestCode == 2010 && resultCode == android.app.Activity.RESULT_OK) {
            int limit = games.size() + 20;
            loadGames(limit, null);
        }
    }

    @Override
    public void updateGroup(Group group) {
        // gamesFilter keeps the group set in onCreate; this only changes later uses of the field,
        // such as onAddClick, canAddGame and the create-game event.
        this.group = group;
    }

    @Override
    public void onItemClick7(int position) {
        // Positions outside the list are ignored.
        if (position < 0 || position >= games.size()) {
            return;
        }
        final BaseRecyclerViewItem item = games.get(position);

        // Only game rows open the game screen; taps on headers, dividers and other rows do
        // nothing.
        if (item instanceof GroupInfoGamesGameItem) {
            final Game game = ((GroupInfoGamesGameItem) item).getGame();

            // The game is linked to the cached activities before it is stored in localCache, so
            // the next screen receives it with those activities.
            GameUtils.linkActivity(game, activities, null);
            final String gameContentKey = localCache.saveModelObject(game);

            final Intent intent = new Intent(getActivity(), GameInfoActivity.class);

            intent.putExtra("EXTRA_GAME_KEY", gameContentKey);
            intent.putExtra("EXTRA_PARAMS", Sets.newHashSet());
            startActivityForResult(intent, 2010);
        }
    }

    @Override
    public void onStateSelected(int position) {
        final InfoState state = states.get(position);
        // States are compared by their state value, so tapping the current tab does nothing.
        if (!gamesFilter.getState().getState().equals(state.getState())) {

            loading = true;
            gameStateCounters.clear();
            // The counters and total are reset before the new state is loaded, and the empty
            // rebind below shows progress because loading is true.
            totalGamesCount = -1;

            gamesFilter.setState(state);
            loadGames(20, 0);
            bindGames(new ArrayList<>(), true);
        }
    }

    @Override
    public void onAddClick() {
        // This is the session's filter, not the field of the same name, with this group set on it
        // before it is passed to the calendar.
        final GamesFilter gamesFilter = userSession.getGamesFilter(getActivity());
        gamesFilter.setGroup(group);

        final Intent intent = new Intent(getActivity(), GamesCalendarActivity.class);
        final HashSet<Enum> hashSet = Sets.newHashSet(GameParams.Type.GroupCalendarEvent);

        if (canAddGame()) {
            hashSet.add(GameParams.Flag.CanAddGame);
        }

        intent.putExtra("EXTRA_PARAMS", hashSet);
        intent.putExtra("EXTRA_GAMES_FILTER_KEY", localCache.saveLocalObject(gamesFilter));
        getActivity().startActivity(intent);
    }

    @Override
    public String getTitle() {
        return null;
    }

    /*EventBus*/

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GamesResponse response) {
        // Only responses for the current games job id are handled; the event is sticky, so one
        // posted while the fragment was stopped is delivered on register.
        if (getJobId(gamesJobId) == response.getJobId()) {
            adapter.removeLoadMore();

            // While no first page is pending, handleResponseWithError is used; otherwise a failed
            // first page stores its error and rebinds an empty list so that getErrorMessage can
            // show it.
            if (!loading) {
                handleResponseWithError(response, gamesJobId);
            } else {
                handleResponse(response, gamesJobId);
                if (response.hasNoResponse()) {
                    final BaseError errorNoResponse = response.getErrorNoResponse();
                    putJobError(gamesJobId, errorNoResponse);
                    bindGames(new ArrayList<>(), true);
                } else if (!response.success) {
                    putJobError(gamesJobId, response.error);
                    bindGames(new ArrayList<>(), true);
                }
            }

            // Any response with data clears the error and ends loading before the total and the
            // activities are updated.
            if (response.hasResponseData()) {
                removeJobError(gamesJobId);
                loading = false;

                totalGamesCount = response.result.getTotalCount();

                if (response.result.getOffset() == 0) {
                    activities.clear();
                }

                for (Activity activity : response.result.activities) {
                    // SparseArray.append keeps a single entry per id, so an activity seen again
                    // replaces the earlier one.
                    activities.append(activity.getId(), activity);
                }

                // Offset 0 rebuilds the list; any other offset appends the page after the rows
                // already shown.
                bindGames(response.result.items, response.result.getOffset() == 0);
            }

            // Resetting the listener's flag lets scrolling request the next page again.
            scrollListener.setLoading(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GroupInfoCreateGameEvent event) {
        // The new game starts with this group's id and activity ids and is passed to
        // GameCreateActivity through localCache under request 2016.
        final Game game = new Game();
        game.setGroup_id(group.getId());
        game.setTop_activity_ids(group.getActivity_ids());
        final String gameContentKey = localCache.saveModelObject(game);

        final Intent intent = new Intent(getActivity(), GameCreateActivity.class);
        intent.putExtra("EXTRA_GAME_KEY", gameContentKey);
        startActivityForResult(intent, 2016);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateEvent event) {
        int limit = games.size() + 20;
        loadGames(limit, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkConnectEvent event) {
        // The list reloads only when the stored error produces a message that
        // isConnectedErrorMessage accepts.
        final boolean validJobId = isValidJobId(getJobId(gamesJobId));
        final BaseError gamesError = getJobError(gamesJobId);
        final String message = getErrorMessage(validJobId, gamesError);
        if (isConnectedErrorMessage(message)) {
            reloadGames();
        }
    }

    /*helpers*/

    private void reloadGames() {
        // loading is set before bindGames so the rebind shows the progress row.
        loading = true;
        loadGames(20, 0);
        bindGames(new ArrayList<>(), true);
    }

    /**
     * With rebind the rows are cleared and rebuilt as a header, a shadow, then progress or the
     * empty view and the games; without it the header count is updated and the games are appended.
     */
    private void bindGames(List<Game> items, boolean rebind) {
        final boolean validJobId = isValidJobId(getJobId(gamesJobId));
        final BaseError gamesError = getJobError(gamesJobId);
        final String message = getErrorMessage(validJobId, gamesError);

        if (rebind) {
            games.clear();

            adapter.addHeader(totalGamesCount);
            adapter.addShadow();

            if (loading) {
                // reloadGames binds again by itself, so this call returns and adds none of its own
                // rows.
                if (isConnectedErrorMessage(message)) {
                    reloadGames();
                    return;
                } else {
                    adapter.showProgress(true, validJobId, message, isOfflineMessage(message), () -> reloadGames());
                }
            } else if (totalGamesCount == 0 && gamesError == null) {
                adapter.showEmpty(getEmptyIcon(), getEmptyMessage());
            }

            for (Game game : items) {
                adapter.addGame(game);
                // A divider follows each game except the last, so three games give game, divider,
                // game, divider, game.
                if (!(items.indexOf(game) == items.size() - 1))
                    adapter.addDividerAlt();
            }
        } else {
            adapter.updateHeaderCount(totalGamesCount);
            // A non-empty page first gets a divider that separates it from the games already
            // shown.
            if (items.size() > 0) {
                adapter.addDividerAlt();
            }

            for (Game game : items) {
                adapter.addGame(game);
                if (!(items.indexOf(game) == items.size() - 1))
                    adapter.addDividerAlt();
            }
        }

        adapter.notifyDataSetChanged();
    }

    private String getEmptyMessage() {
        return getString(R.string.text_games_empty);
    }

    private boolean canAddGame() {
        // The result adds the CanAddGame flag in onAddClick.
        return GroupUtils.isCurrentUserAccepted(getActivity(), group);
    }

    private void loadGames(Integer limit, Integer offset) {
        // Every load uses the shared filter under the same job id, and responses are matched
        // against getJobId(gamesJobId).
        startJob(gamesJobId, new GetGamesJob("", gamesFilter, limit, offset));
    }

    /**
     * Counts only GroupInfoGamesGameItem rows; with 3 games and 2 dividers the result is 3.
     */
    private int countGameItems() {
        int count = 0;
        for (BaseRecyclerViewItem item : games) {
            if (item instanceof GroupInfoGamesGameItem) {
                ++count;
            }
        }
        return count;
    }

    @Nullable
    private String getErrorMessage(boolean validJobId, BaseError gamesError) {
        String message = null;
        // A message is built only while loading, with no valid games job and a stored error; other
        // BaseError types and every other case give null.
        if (loading && !validJobId && gamesError != null) {
            if (gamesError instanceof ErrorNoResponse) {
                final ErrorNoResponse errorNoResponse = (ErrorNoResponse) gamesError;
                // Messages for ErrorNoResponse come from the base class overload, and
                // ErrorResponse uses its own error_msg.
                message = getErrorMessage(errorNoResponse);
            } else if (gamesError instanceof ErrorResponse) {
                final ErrorResponse errorResponse = (ErrorResponse) gamesError;
                message = errorResponse.error_msg;
            }
        }
        return message;
    }

    private String getEmptyIcon() {
        return "{icon-empty-event @dimen/xXXlarge_icon_size}";
    }
}
