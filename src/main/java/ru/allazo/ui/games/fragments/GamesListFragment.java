/*
 * Shows a paged list of games, mixed with additions placed at the positions the server gives and,
 * once every game is loaded, a trailing create item. Which job fetches the page depends on the
 * params set passed to newInstance. Responses come back over the event bus and are matched by job
 * id. The list and two id-keyed lookup maps are shared with the adapter by reference, so code
 * changes them in place and then calls notifyDataSetChanged. Across recreation they survive in
 * localCache; only their cache keys go into the saved Bundle. onCreate must build or restore these
 * objects before onActivityCreated hands them to the adapter.
 */
package ru.allazo.ui.games.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.common.internal.Sets;
import com.joanzapata.iconify.IconDrawable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.MyTextUtils;
import ru.allazo.R;
import ru.allazo.eventbus.ChangeTotalCountEvent;
import ru.allazo.eventbus.OpenFilterEvent;
import ru.allazo.model.Activity;
import ru.allazo.model.ActivityGroup;
import ru.allazo.model.Addition;
import ru.allazo.model.BaseModelObject;
import ru.allazo.model.City;
import ru.allazo.model.Game;
import ru.allazo.model.Place;
import ru.allazo.model.response.GamesResponse;
import ru.allazo.network.jobs.GetGamesJob;
import ru.allazo.network.jobs.GetUserCurrentGamesJob;
import ru.allazo.network.jobs.GetUserGamesJob;
import ru.allazo.network.jobs.live.addition.PostReadAdditionJob;
import ru.allazo.ui.BaseLoadingListFragment;
import ru.allazo.ui.EndlessRecyclerAdapter;
import ru.allazo.ui.EndlessRecyclerOnScrollListener;
import ru.allazo.ui.addition.AdditionUtils;
import ru.allazo.ui.addition.OnAdditionClickListener;
import ru.allazo.ui.city.activities.ChooseSingleCityActivity;
import ru.allazo.ui.decorators.DividerShadowItemDecorator;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.GamesFilterUtils;
import ru.allazo.ui.games.UpdatableGameFilterFragment;
import ru.allazo.ui.games.activities.GameCreateActivity;
import ru.allazo.ui.games.activities.GameInfoActivity;
import ru.allazo.ui.games.activities.GamesActivity;
import ru.allazo.ui.games.adapters.GameAdapter;
import ru.allazo.ui.games.adapters.viewholders.GameViewHolder;
import ru.allazo.ui.place.PlaceUtils;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.MyToast;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

/**
 * Also serves as the adapter's create-row, addition and game-click listener, and as the target
 * that receives filter changes from the hosting screen.
 */
public class GamesListFragment extends BaseLoadingListFragment implements EndlessRecyclerAdapter.OnCreateClickListener, OnAdditionClickListener, UpdatableGameFilterFragment, GameViewHolder.GameItemClickListener {
    private final String listGameBundleKey = "LIST_GAME_KEY";
    private final String activitiesBundleKey = "ACTIVITIES_KEY";
    private final String activityGroupsBundleKey = "ACTIVITY_GROUPS_KEY";
    private final String paramsBundleKey = "PARAMS";
    private final String showCreateItemBundleKey = "IS_SHOW_CREATE_ITEM";

    /**
     * Job slot shared by startJob, getJobId, showRefreshingState and handleResponseRefresh, so one
     * load per fragment is tracked at a time.
     */
    private final int loaderId = 1;

    @BindView(R.id.vwGamesEmpty)
    ViewContentInfo vwGamesEmpty;
    @BindView(R.id.rvwGames)
    RecyclerViewEmpty rvwGames;
    @BindView(R.id.fabGames)
    FloatingActionButton fabGames;
    @BindView(R.id.srlGames)
    CustomSwipeToRefreshLayout srlGames;

    private EndlessRecyclerOnScrollListener scrollListener;

    /**
     * Holds Game rows, Addition rows, a null loading placeholder while a page is fetched, and a
     * Game(0) create item at the end when the list is complete.
     */
    private List<BaseModelObject> games;
    private String gamesListKey;

    /**
     * Activities keyed by their id, filled from each response; the adapter and openGameInfo use it
     * to resolve a game's activity.
     */
    private SparseArray<Activity> activities;
    private String activitiesKey;

    /**
     * Activity groups keyed by their id, filled and used the same way as activities.
     */
    private SparseArray<ActivityGroup> activityGroups;
    private String activityGroupsKey;

    private GameAdapter adapter;

    private GamesFilter gamesFilter;
    private String gamesFilterKey;

    /**
     * Mixes GameParams.Type and GameParams.Flag values; nearly every branch in this class is
     * decided by which of these it contains.
     */
    private HashSet<Enum> params;

    /**
     * Counted as one extra row by the paging arithmetic in onLoadMore, so it must match whether
     * the create item is actually present in games.
     */
    private boolean showCreateItem;

    /**
     * The filter is not placed in the arguments; only the localCache key under which the caller
     * stored it is passed, and onCreate loads the filter back from that key.
     */
    public static GamesListFragment newInstance(@NonNull HashSet<Enum> params, @NonNull String gamesFilterKey) {
        GamesListFragment fragment = new GamesListFragment();

        Bundle args = new Bundle();
        args.putString("EXTRA_GAMES_FILTER_KEY", gamesFilterKey);
        args.putSerializable("EXTRA_PARAMS", params);
        fragment.setArguments(args);

        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The filter is always reloaded from the argument key, including on recreation; this works
        // because onSaveInstanceState writes the current filter back under that same key.
        gamesFilterKey = getArguments().getString("EXTRA_GAMES_FILTER_KEY");
        gamesFilter = (GamesFilter) localCache.loadLocalObject(gamesFilterKey);

        // On recreation the lists are read back through their saved keys. On a fresh start, empty
        // containers are registered with the cache first so that they get keys to save under
        // later.
        if (savedInstanceState != null) {
            params = (HashSet<Enum>) savedInstanceState.getSerializable(paramsBundleKey);

            gamesListKey = savedInstanceState.getString(listGameBundleKey);
            games = localCache.loadList(gamesListKey);

            activitiesKey = savedInstanceState.getString(activitiesBundleKey);
            activities = localCache.loadSparseArray(activitiesKey);

            activityGroupsKey = savedInstanceState.getString(activityGroupsBundleKey);
            activityGroups = localCache.loadSparseArray(activityGroupsKey);

            showCreateItem = savedInstanceState.getBoolean(showCreateItemBundleKey);
        } else {
            params = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS");

            games = new ArrayList<>();
            gamesListKey = localCache.saveList(games);

            activities = new SparseArray<>();
            activitiesKey = localCache.saveSparseArray(activities);

            activityGroups = new SparseArray<>();
            activityGroupsKey = localCache.saveSparseArray(activityGroups);

            // Only set on a fresh start, so a restored fragment keeps whatever search state the
            // base class holds.
            searchExpanded = params.contains(GameParams.Flag.Search);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the live objects back under their existing keys before the keys are saved, so a
        // restore sees the latest contents rather than the empty containers registered in
        // onCreate.
        localCache.putList(gamesListKey, games);
        outState.putString(listGameBundleKey, gamesListKey);

        outState.putSerializable(paramsBundleKey, params);
        localCache.putLocalObject(gamesFilterKey, gamesFilter);

        localCache.putSparseArray(activitiesKey, activities);
        outState.putString(activitiesBundleKey, activitiesKey);

        localCache.putSparseArray(activityGroupsKey, activityGroups);
        outState.putString(activityGroupsBundleKey, activityGroupsKey);

        outState.putBoolean(showCreateItemBundleKey, showCreateItem);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.item_fragment_games_list, null);
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The same layout manager goes to both the RecyclerView and the scroll listener, which
        // reads its positions to detect the end of the list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvwGames.setLayoutManager(layoutManager);

        // Only attaches the empty view once a load has already succeeded; otherwise
        // onEventMainThread attaches it through runOnFirstLoadSuccess.
        if (isFirstLoadSuccess()) {
            updateEmptyView();
        }

        // The second argument is whether a job recorded for loaderId is still valid, which tells
        // the listener whether a load is already under way as it is created.
        scrollListener = new EndlessRecyclerOnScrollListener(layoutManager, isValidJobId(getJobId(loaderId))) {
            @Override
            public void onLoadMore(int current_page) {
                int currentSize = games.size();

                // Stops when every row is present. Example: 45 games in total, 3 additions and no
                // create item means the list is full at 48 rows.
                if (currentSize == (totalObjectCount + additionCount + (showCreateItem ? 1 : 0))) {
                    return;
                }

                // Adds a null row as the loading placeholder; onEventMainThread removes it when
                // the response arrives.
                games.add(null);
                adapter.notifyDataSetChanged();

                // The server offset counts games only, so additions and the create item are
                // subtracted. For example, 43 rows with 3 additions gives offset 40, and the next
                // 20 games are requested. currentSize was taken before the placeholder was added.
                int offset = currentSize - additionCount - (showCreateItem ? 1 : 0);
                int limit = 20;
                loadGames(limit, offset);
            }
        };
        rvwGames.addOnScrollListener(scrollListener);

        // The adapter receives the very same list and map instances that onEventMainThread
        // changes, so a notifyDataSetChanged call is enough to refresh it.
        adapter = new GameAdapter(getActivity(), games, this, this, activities, activityGroups, params, this);
        rvwGames.addItemDecoration(new DividerShadowItemDecorator(getActivity()));
        rvwGames.setAdapter(adapter);
        rvwGames.updateEmptyView();

        srlGames.setOnRefreshListener(this);

        Drawable addIcon = new IconDrawable(getActivity(), AllaZoIcons.icon_plus)
                .color(Color.WHITE)
                .sizeRes(R.dimen.toolbar_menu_icon_size);
        fabGames.setImageDrawable(addIcon);
        // In user-event and search modes the floating create button is hidden.
        if (params.contains(GameParams.Type.UserEvent) || params.contains(GameParams.Flag.Search)) {
            fabGames.hide();
        } else {
            fabGames.show();
        }

        progressLayout.setTryAgainClickListener(params.contains(GameParams.Flag.Search) ? 1 : 17, this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restores the pull-to-refresh indicator if the loaderId job is still running. Because the
        // subscriber is sticky, a GamesResponse posted while the fragment was stopped is delivered
        // as soon as it registers.
        showRefreshingState(srlGames, loaderId);
        eventBus.register(this);

        // Search lists show no loading state up front.
        if (!params.contains(GameParams.Flag.Search)) {
            showLoading();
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
        switch (requestCode) {
            case 2010: // game info
                if (resultCode == android.app.Activity.RESULT_OK) {
                    // Reloads from the start with a limit that covers the rows already shown plus
                    // one more page, so the scroll position still has data after the refresh. For
                    // example, 43 rows gives a limit of 63. The count includes additions, so the
                    // limit can be a little larger than the number of games shown.
                    int limit = games.size() + 20;
                    loadGames(limit, null);
                }
                break;
            case 2016: // game creation
                if (resultCode == android.app.Activity.RESULT_OK) {
                    int limit = games.size() + 20;
                    loadGames(limit, null);
                }
                break;
            case 2022: // city choice
                if (resultCode == android.app.Activity.RESULT_OK) {
                    // The chosen city is set on the session's games filter, and then an all-events
                    // screen opens with that filter, saved under a new cache key.
                    String cityKey = data.getStringExtra("EXTRA_CITY_KEY");
                    City city = (City) localCache.loadModelObject(cityKey);
                    GamesFilter filter = userSession.getGamesFilter(getActivity());
                    filter.setCity(city);

                    Intent intent = new Intent(getActivity(), GamesActivity.class);
                    HashSet<GameParams.Type> params = Sets.newHashSet(GameParams.Type.AllEvent);
                    intent.putExtra("EXTRA_PARAMS", params);
                    String gamesFilterKey = localCache.saveLocalObject(filter);
                    intent.putExtra("EXTRA_GAME_FILTER_KEY", gamesFilterKey);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public String getTitle() {
        if (params.contains(GameParams.Flag.Search)) {
            // In search mode the title is a single space rather than null.
            return " ";
        }
        return null;
    }

    @Override
    protected int getMenuResId() {
        return params.contains(GameParams.Flag.Search) ? R.menu.choose_single_city_fragment_menu : -1;
    }

    /**
     * First-page load; the base class calls it for the initial load and for refreshes.
     */
    @Override
    protected void loadData() {
        int limit = 20;
        loadGames(limit, null);
    }

    @Override
    public void onItemClick7(int position) {
        // The bounds check drops clicks whose position no longer matches the list, for example
        // after it was cleared. The cast below assumes the clicked row holds a Game.
        if (position < 0 || position >= games.size()) {
            return;
        }

        // Logs an analytics event whose label depends on which list type this is.
        if (params.contains(GameParams.Type.MyEvent)) {
            analyticsTracker.trackEvent("\u0421\u043f\u0438\u0441\u043e\u043a \u043c\u043e\u0438 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f",
                    "\u043a\u043b\u0438\u043a \u043d\u0430 \u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f");
        } else if (params.contains(GameParams.Type.AllEvent)) {
            analyticsTracker.trackEvent("\u0421\u043f\u0438\u0441\u043e\u043a \u0432\u0441\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f",
                    "\u043a\u043b\u0438\u043a \u043d\u0430 \u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f");
        } else if (params.contains(GameParams.Type.UserEvent)) {
            analyticsTracker.trackEvent("\u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044f",
                    "\u043a\u043b\u0438\u043a \u043d\u0430 \u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f");
        }

        Game game = (Game) games.get(position);
        openGameInfo(game);
    }

    @Override
    public void applyFilter(GamesFilter filter) {
        // The empty-view icon and text are updated before the reload, because both depend on the
        // new filter. The reload then requests the first page, replacing the list through the
        // offset-0 branch in onEventMainThread.
        this.gamesFilter = filter;
        vwGamesEmpty.setContentInfoIcon(getEmptyIcon());
        vwGamesEmpty.setContentInfoText(getEmptyText());

        int limit = 20;
        loadGames(limit, null);

        progressShown = true;
        progressLayout.showProgress(true);
    }

    @Override
    public void onCreateClick2() {
        // Logs an event specific to the create row, then calls openCreateGame, which may log its
        // own event as well.
        if (params.contains(GameParams.Type.AllEvent)) {
            analyticsTracker.trackEvent("\u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f",
                    "\u043a\u043b\u0438\u043a \u043d\u0430 \u0421\u043e\u0437\u0434\u0430\u0442\u044c \u0432 \u043a\u043e\u043d\u0446\u0435 \u0441\u043f\u0438\u0441\u043a\u0430 \u0412\u0441\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f");
        } else if (params.contains(GameParams.Type.PlaceEvent)) {
            analyticsTracker.trackEvent("\u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f",
                    "\u043a\u043b\u0438\u043a \u043d\u0430 \u0421\u043e\u0437\u0434\u0430\u0442\u044c \u0432 \u043a\u043e\u043d\u0446\u0435 \u0441\u043f\u0438\u0441\u043a\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u043f\u043b\u043e\u0449\u0430\u0434\u043a\u0438");
        }

        openCreateGame();
    }

    @Override
    public void onPromoRequested(int position) {
        if (position < 0 || position >= games.size()) {
            return;
        }

        if (params.contains(GameParams.Type.AllEvent)) {
            analyticsTracker.trackEvent("\u0420\u0435\u043a\u043b\u0430\u043c\u0430",
                    "\u043f\u0440\u043e\u043c\u043e\u043a\u043e\u0434 \u0432 \u0441\u043f\u0438\u0441\u043a\u0435 \u0412\u0441\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f");
        } else if (params.contains(GameParams.Type.MyEvent)) {
            analyticsTracker.trackEvent("\u0420\u0435\u043a\u043b\u0430\u043c\u0430",
                    "\u043f\u0440\u043e\u043c\u043e\u043a\u043e\u0434 \u0432 \u0441\u043f\u0438\u0441\u043a\u0435 \u041c\u043e\u0438 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f");
        }

        // Marks the addition to reveal its promo code and reports it as read through a background
        // job.
        Addition addition = (Addition) games.get(position);
        addition.setShowPromoCode(true);

        jobManager.addJobInBackground(new PostReadAdditionJob(addition.getId()));
    }
    @Override
    public void onActionClicked(int position) {
        if (position < 0 || position >= games.size()) {
            return;
        }

        if (params.contains(GameParams.Type.AllEvent)) {
            analyticsTracker.trackEvent("\u0420\u0435\u043a\u043b\u0430\u043c\u0430",
                    "\u0432 \u043c\u0430\u0433\u0430\u0437\u0438\u043d \u0432 \u0441\u043f\u0438\u0441\u043a\u0435 \u0412\u0441\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f");
        } else if (params.contains(GameParams.Type.MyEvent)) {
            analyticsTracker.trackEvent("\u0420\u0435\u043a\u043b\u0430\u043c\u0430",
                    "\u0432 \u043c\u0430\u0433\u0430\u0437\u0438\u043d \u0432 \u0441\u043f\u0438\u0441\u043a\u0435 \u041c\u043e\u0438 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f");
        }

        Addition addition = (Addition) games.get(position);
        // Any failure to open the addition's URL is ignored, for example when no app can handle
        // it, so the tap does nothing instead of crashing.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(addition.getUrl())));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPromoCopied(int position) {
        if (position < 0 || position >= games.size()) {
            return;
        }

        Addition addition = (Addition) games.get(position);
        // Copies the addition's code to the clipboard and confirms it with a toast.
        MyTextUtils.copyToClipboard(getActivity(), AdditionUtils.getCode(addition));

        MyToast.show(getActivity(), R.string.games_list_fragment_text);
    }

    @OnClick(R.id.fabGames)
    public void onAddClick(View v) {
        openCreateGame();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GamesResponse response) {
        // Drops responses from jobs other than the one currently recorded for loaderId, for
        // example an older page request superseded by a refresh.
        if (getJobId(loaderId) != response.getJobId()) {
            return;
        }

        handleResponseRefresh(response, srlGames, loaderId);

        // Removes the null loading placeholder left by onLoadMore before any new rows are added.
        if (!games.isEmpty() && games.get(games.size() - 1) == null) {
            games.remove(games.size() - 1);
            adapter.notifyDataSetChanged();
        }

        // On a failed or empty response, only the scroll listener is released, so scrolling can
        // trigger another attempt.
        if (!response.hasResponseData()) {
            scrollListener.setLoading(false);
            return;
        }

        runOnFirstLoadSuccess(this::updateEmptyView);

        // A zero offset means a first page or a full reload, so all rows, lookup maps and the
        // addition count are reset before the new data is merged.
        if (response.result.getOffset() == 0) {
            games.clear();
            activities.clear();
            activityGroups.clear();

            additionCount = 0;
        }

        games.addAll(response.result.items);
        int insertedAdditions = 0;

        if (response.result.getAdditions() != null) {
            // Additions are inserted in the order received, at absolute list positions. Each
            // insert shifts the rows after it, and positions beyond the current size are skipped.
            // Example: 20 games with additions at 5 and 30 gives 21 rows, and the one at 30 is not
            // inserted.
            for (Addition addition : response.result.getAdditions()) {
                if (addition.getPosition() >= 0 && addition.getPosition() < games.size()) {
                    games.add(addition.getPosition(), addition);
                    insertedAdditions++;
                }
            }
        }

        for (Activity activity : response.result.activities) {
            activities.put(activity.getId(), activity);
        }

        for (ActivityGroup activityGroup : response.result.activityGroups) {
            activityGroups.put(activityGroup.getId(), activityGroup);
        }

        // These counters drive the paging arithmetic in onLoadMore.
        totalObjectCount = response.result.getTotalCount();

        additionCount += insertedAdditions;

        // Once everything is loaded, a create item is appended in place of the floating button
        if (!params.contains(GameParams.Flag.Search) && (params.contains(GameParams.Type.AllEvent) || params.contains(GameParams.Type.PlaceEvent)) && totalObjectCount > 0 && totalObjectCount == games.size() - additionCount) {
            // The create item is a Game with id 0. It also sets showCreateItem, so onLoadMore
            // counts it. For example, 20 games plus 1 addition make 21 rows; 21 minus 1 equals the
            // total of 20, so the item is added and the list ends at 22 rows.
            games.add(new Game(0));
            fabGames.setVisibility(View.INVISIBLE);
            showCreateItem = true;
        } else {
            showCreateItem = false;
        }

        adapter.notifyDataSetChanged();
        // Reports the new total to other subscribers, for example a header showing the count.
        eventBus.post(new ChangeTotalCountEvent(totalObjectCount));

        updateEmptyActionButton();

        scrollListener.setLoading(false);
    }

    /**
     * The job type depends on which params are present, checked in order: all, group, repeat and
     * place lists share the general games job, so it wins if several types are present. A null
     * offset starts from the beginning.
     */
    protected void loadGames(Integer limit, Integer offset) {
        startJob(loaderId,
                params.contains(GameParams.Type.AllEvent) || params.contains(GameParams.Type.GroupEvent) || params.contains(GameParams.Type.GameRepeatEvent) || params.contains(GameParams.Type.PlaceEvent)
                        ? new GetGamesJob(searchQuery, gamesFilter, limit, offset)
                        : params.contains(GameParams.Type.MyEvent)
                        ? new GetUserCurrentGamesJob(searchQuery, gamesFilter, limit, offset)
                        : params.contains(GameParams.Type.UserEvent)
                        ? new GetUserGamesJob(searchQuery, gamesFilter, limit, offset)
                        : new GetUserCurrentGamesJob(searchQuery, gamesFilter, limit, offset));
    }

    private void updateEmptyView() {
        // Search results align their empty view toward the top, while other lists center it.
        vwGamesEmpty.setGravity(params.contains(GameParams.Flag.Search) ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER);
        rvwGames.setEmptyView(vwGamesEmpty, getEmptyIcon(), getEmptyText());

        updateEmptyActionButton();
    }

    private void updateEmptyActionButton() {
        // Search lists leave the empty-view action unchanged. Otherwise the first matching case
        // below sets a button label and click handler.
        if (!params.contains(GameParams.Flag.Search)) {
            // An unfiltered empty my-events list offers to browse all events, first asking for a
            // city (request 2022) if the session filter has none.
            if (games.size() == 0 && params.contains(GameParams.Type.MyEvent) && !GamesFilterUtils.hasDisplayFilter(gamesFilter)) {
                vwGamesEmpty.setContentInfoActionButton(getString(R.string.games_list_fragment_text_3));
                vwGamesEmpty.setOnClickListener(v -> {
                    if (userSession.getGamesFilter(getActivity()).getCity() == null) {
                        startActivityForResult(new Intent(getActivity(), ChooseSingleCityActivity.class), 2022);
                    } else {
                        GamesFilter openFilter = userSession.getGamesFilter(getActivity());
                        Intent intent = new Intent(getActivity(), GamesActivity.class);
                        HashSet<GameParams.Type> params = Sets.newHashSet(GameParams.Type.AllEvent);
                        intent.putExtra("EXTRA_PARAMS", params);
                        String gamesFilterKey = localCache.saveLocalObject(openFilter);
                        intent.putExtra("EXTRA_GAME_FILTER_KEY", gamesFilterKey);
                        startActivity(intent);
                    }
                });
            } else if (games.size() == 0 && ((params.contains(GameParams.Type.MyEvent) && GamesFilterUtils.hasDisplayFilter(gamesFilter)) || (params.contains(GameParams.Type.AllEvent) && GamesFilterUtils.hasMapFilter(gamesFilter)))) {
                vwGamesEmpty.setContentInfoActionButton(getString(R.string.games_list_fragment_text_2));
                vwGamesEmpty.setOnClickListener(v -> eventBus.post(new OpenFilterEvent()));
            } else if (games.size() == 0 && params.contains(GameParams.Type.PlaceEvent) && !GamesFilterUtils.hasCalendarFilter(gamesFilter)) {
                vwGamesEmpty.setContentInfoActionButton(getString(R.string.games_list_fragment_text_9));
                vwGamesEmpty.setOnClickListener(v -> openCreateGame());
            } else {
                // Clears the label and listener so a handler from an earlier state does not stay
                // attached.
                vwGamesEmpty.setContentInfoActionButton("");
                vwGamesEmpty.setOnClickListener(null);
            }
        }
    }

    /**
     * Checks are made in priority order, and the first match wins. The state checks assume
     * gamesFilter is not null but allow its state to be null.
     */
    protected String getEmptyText() {
        if (params.contains(GameParams.Flag.Search)) {
            return getString(R.string.games_list_fragment_text_4);
        } else if (params.contains(GameParams.Type.MyEvent) && gamesFilter.getState() != null
                && (gamesFilter.getState().getState().equals(GamesFilter.ACTIVE_STATUSES) || gamesFilter.getState().getState().equals(GamesFilter.RECEPTION_STATUS))
                && !GamesFilterUtils.hasDisplayFilter(gamesFilter)) {
            return getString(R.string.games_list_fragment_text_7);
        } else if (params.contains(GameParams.Type.MyEvent) && gamesFilter.getState() != null && gamesFilter.getState().getState().equals(GamesFilter.FINISHED_STATUSES)
                && !GamesFilterUtils.hasDisplayFilter(gamesFilter)) {
            return getString(R.string.games_list_fragment_text_6);
        } else if (params.contains(GameParams.Type.GroupEvent)) {
            return getString(R.string.games_list_fragment_text_5);
        } else if (params.contains(GameParams.Type.PlaceEvent) && !GamesFilterUtils.hasCalendarFilter(gamesFilter)) {
            return getString(R.string.games_list_fragment_text_8);
        }

        return getString(R.string.games_list_fragment_text_4);
    }

    protected String getEmptyIcon() {
        // Because && binds tighter than ||, each line is a list-type and filter pair. Any active
        // filter for that list type, or search mode, selects the filtered-empty icon; otherwise
        // the no-events icon is used.
        if (params.contains(GameParams.Flag.Search)
                || params.contains(GameParams.Type.MyEvent) && GamesFilterUtils.hasDisplayFilter(gamesFilter)
                || params.contains(GameParams.Type.AllEvent) && GamesFilterUtils.hasMapFilter(gamesFilter)
                || params.contains(GameParams.Type.UserEvent) && GamesFilterUtils.hasListFilter(gamesFilter)
                || params.contains(GameParams.Type.PlaceEvent) && GamesFilterUtils.hasCalendarFilter(gamesFilter)) {
            return "{icon-empty @dimen/xXXlarge_icon_size}";
        }

        return "{icon-empty-event @dimen/xXXlarge_icon_size}";
    }

    private void openGameInfo(Game game) {
        // Links the game's activity objects from the lookup maps before caching, because the info
        // screen receives only the cache key. It opens with an empty params set.
        GameUtils.linkActivity(game, activities, activityGroups);
        String gameKey = localCache.saveModelObject(game);

        Intent intent = new Intent(getActivity(), GameInfoActivity.class);
        intent.putExtra("EXTRA_GAME_KEY", gameKey);
        HashSet<Enum> params = Sets.newHashSet();
        intent.putExtra("EXTRA_PARAMS", params);
        startActivityForResult(intent, 2010);
    }

    private void openCreateGame() {
        if (params.contains(GameParams.Type.MyEvent)) {
            analyticsTracker.trackEvent("\u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f",
                    "\u0441\u043f\u0438\u0441\u043e\u043a \u041c\u043e\u0438 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f");
        } else if (params.contains(GameParams.Type.AllEvent)) {
            analyticsTracker.trackEvent("\u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f",
                    "\u0441\u043f\u0438\u0441\u043e\u043a \u0412\u0441\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f");
        }

        // A Game with id -1 stands for the new, unsaved game handed to the create screen.
        Game game = new Game(-1);
        Place filterPlace = gamesFilter.getPlace();

        // On a place list whose filter place has activities, the form is prefilled with that
        // place. If the place has exactly one activity id, that activity is preselected too.
        if (params.contains(GameParams.Type.PlaceEvent) && filterPlace != null && PlaceUtils.hasActivities(filterPlace)) {
            game.setPlace(filterPlace);
            if (filterPlace.getActivity_ids().size() == 1) {
                game.setActivity(filterPlace.getActivities().get(0));
            }
        }

        // The draft travels by cache key, and a successful result (request 2016) reloads the list
        // in onActivityResult.
        String gameKey = localCache.saveModelObject(game);

        Intent intent = new Intent(getActivity(), GameCreateActivity.class);
        intent.putExtra("EXTRA_GAME_KEY", gameKey);
        startActivityForResult(intent, 2016);
    }
}
