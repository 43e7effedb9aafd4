/*
 * Shows the games at one map point as pages of a swipeable pager inside a sliding-up panel owned
 * by the host activity. newInstance packs the event types, the point's game ids when it has any,
 * its coordinates and the filter cache key. loadGames turns these into one of six request jobs,
 * and the GamesResponse that arrives on the event bus refills the games list and the activity
 * lookup before the adapter refreshes. The lists survive re-creation through localCache keys kept
 * in the saved state. The host must implement UpdatablePanelActivity; it is told which game is on
 * screen and when pager drags should lock the panel.
 */
package ru.allazo.ui.games.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.NetworkConnectEvent;
import ru.allazo.model.Activity;
import ru.allazo.model.Game;
import ru.allazo.model.GameShort;
import ru.allazo.model.response.GamesResponse;
import ru.allazo.network.jobs.BaseRequestJob;
import ru.allazo.network.jobs.GetGamesJob;
import ru.allazo.network.jobs.GetUserCurrentGamesJob;
import ru.allazo.network.jobs.GetUserGamesJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GameShortUtils;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.adapters.viewholders.GameViewHolder;
import ru.allazo.ui.widget.ProgressLayout;
import ru.allazo.ui.widget.ViewStatePagerAdapter;
import ru.allazo.ui.widget.infinity_page_indicator.InfinityPageIndicator;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelActivity;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelFragment;

@SuppressWarnings("unchecked")
public class GamesPanelFragment extends BaseFragment implements ProgressLayout.TryAgainClickListener,
        UpdatablePanelFragment {
    @BindView(R.id.plGamesPanel)
    ProgressLayout plGamesPanel;

    @BindView(R.id.vpGamesPanel)
    ViewPager vpGamesPanel;

    @BindView(R.id.ipiGamesPanelIndicator)
    InfinityPageIndicator ipiGamesPanelIndicator;

    /**
     * Set in onAttach; used to lock and unlock the panel, show a game's page, hide the panel and
     * expand it.
     */
    private UpdatablePanelActivity panelActivity;

    private HashSet<Enum> eventTypes;
    /**
     * The adapter reads this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<Game> games;
    /**
     * Index of the page last reported to the panel; restored from state and updated when a swipe
     * comes to rest.
     */
    private int lastPosition;
    private GamesFilter filter;
    private GamesPagerAdapter pagerAdapter;
    private SparseArray<Activity> activitiesById;
    private final String activitiesKeyName = "ACTIVITIES_KEY";
    private final String gamesKeyName = "LIST_GAMES_KEY";
    private final String lastPositionKeyName = "VIEW_PAGER_LAST_POSTION";
    /**
     * The lists live in localCache under these keys, and only the keys go into the Bundle.
     */
    private String gamesKey;
    private String activitiesKey;
    /**
     * Slot id shared by startJob, getJobId, showJobState and the retry listener.
     */
    private final int LOAD_OBJECTS_JOB_ID = 1;

    public static GamesPanelFragment newInstance(@NonNull HashSet<Enum> eventTypes,
                                                 @NonNull GameShort gameShort,
                                                 @NonNull String filterKey) {
        GamesPanelFragment fragment = new GamesPanelFragment();

        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PARAMS", eventTypes);

        // Ids are stored only when the point has games, and loadGames uses their presence to
        // choose between an id request and a coordinate request; putIntegerArrayList requires
        // getGame_ids to return an ArrayList.
        if (GameShortUtils.hasGames(gameShort)) {
            args.putIntegerArrayList("EXTRA_GAME_IDS", (ArrayList<Integer>) gameShort.getGame_ids());
        }

        args.putDouble("EXTRA_LAT", gameShort.getLat());
        args.putDouble("EXTRA_LNG", gameShort.getLng());
        args.putString("EXTRA_GAME_FILTER_KEY", filterKey);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.eventTypes = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS");
        String filterKey = getArguments().getString("EXTRA_GAME_FILTER_KEY");
        // Loaded from the same key as the map fragment, so this is the filter as stored when the
        // panel is created.
        filter = (GamesFilter) localCache.loadLocalObject(filterKey);

        // After re-creation, the lists come back from localCache by their saved keys; on first
        // creation, empty ones are made and stored to obtain keys.
        if (savedInstanceState != null) {
            activitiesKey = savedInstanceState.getString(activitiesKeyName);
            activitiesById = localCache.loadSparseArray(activitiesKey);

            gamesKey = savedInstanceState.getString(gamesKeyName);
            games = localCache.loadList(gamesKey);

            lastPosition = savedInstanceState.getInt(lastPositionKeyName);
        } else {
            activitiesById = new SparseArray<>();
            activitiesKey = localCache.saveSparseArray(activitiesById);
            games = new ArrayList<>();
            gamesKey = localCache.saveList(games);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lists are put back under their existing keys so the keys saved in outState stay valid.
        localCache.putSparseArray(activitiesKey, activitiesById);
        outState.putString(activitiesKeyName, activitiesKey);

        localCache.putList(gamesKey, games);
        outState.putString(gamesKeyName, gamesKey);

        // The pager's current item is saved instead of lastPosition, so a page swiped to but not
        // yet settled is kept.
        outState.putInt(lastPositionKeyName, vpGamesPanel.getCurrentItem());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragmentgamespanel, container, false);
        ButterKnife.bind(this, contentView);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pagerAdapter = new GamesPagerAdapter();

        // The retry button is tied to the same job slot, and clicking it calls onTryAgainClick.
        plGamesPanel.setTryAgainClickListener(LOAD_OBJECTS_JOB_ID, this);

        vpGamesPanel.setAdapter(pagerAdapter);

        ipiGamesPanelIndicator.setViewPager(vpGamesPanel);

        // The listener compares each scroll state with the previous one. Going from idle to
        // dragging locks the panel. Settling unlocks it. Returning to idle unlocks it, stores the
        // page as lastPosition and reports that game. For example, idle, dragging, settling, idle
        // gives a lock, an unlock, then an unlock plus a report.
        vpGamesPanel.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int lastState = ViewPager.SCROLL_STATE_IDLE;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

                if (lastState == ViewPager.SCROLL_STATE_IDLE) {
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        panelActivity.setPanelEnabled(false);
                    }
                } else {
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        panelActivity.setPanelEnabled(true);

                        lastPosition = vpGamesPanel.getCurrentItem();
                        selectActiveGame();
                    } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                        panelActivity.setPanelEnabled(true);
                    }

                }

                lastState = state;
            }
        });

        // Lifting the finger also unlocks the panel; returning false leaves the touch to the
        // ViewPager.
        vpGamesPanel.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                panelActivity.setPanelEnabled(true);
            }

            return false;
        });

        // Reports the restored page and sets the indicator for the cached list before any response
        // arrives.
        selectActiveGame();
        updateIndicatorVisibility();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement UpdatablePanelActivity fails here with a message
            // naming the context.
            panelActivity = (UpdatablePanelActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement UpdatablePanelActivity");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Job state is shown before registering, so a sticky GamesResponse delivered on
        // registration updates an already prepared layout.
        showJobState(plGamesPanel, LOAD_OBJECTS_JOB_ID);

        eventBus.register(this);

        // The first request and its progress spinner are passed to runOnFirstLoad rather than run
        // on every start.
        runOnFirstLoad(() -> {
            loadGames();
            plGamesPanel.showProgress(true);
        });
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);

        super.onStop();
    }

    @Override
    public void onTryAgainClick() {
        loadGames();
        // showProgress is posted to the layout's message queue instead of being called directly.
        plGamesPanel.post(() -> plGamesPanel.showProgress(true));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GamesResponse gamesResponse) {
        // Responses for other jobs are ignored; every matching one updates the layout state, and
        // the data is used only when present.
        if (getJobId(LOAD_OBJECTS_JOB_ID) == gamesResponse.getJobId()) {
            handleResponseForLayout(gamesResponse, plGamesPanel, LOAD_OBJECTS_JOB_ID);

            if (gamesResponse.hasResponseData()) {
                // The lookup is rebuilt keyed by activity id, so a repeated id keeps the last
                // activity.
                activitiesById.clear();
                for (Activity activity : gamesResponse.result.activities) {
                    activitiesById.put(activity.getId(), activity);
                }

                games.clear();
                games.addAll(gamesResponse.result.items);

                // The adapter must be notified after the list changes. selectActiveGame then
                // reports the game at the kept lastPosition; for example, lastPosition 3 with two
                // new games reports nothing.
                pagerAdapter.notifyDataSetChanged();

                panelActivity.hidePanel();

                updateIndicatorVisibility();

                selectActiveGame();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkConnectEvent event) {
        plGamesPanel.onNetworkConnected();
    }

    @Override
    public String getTitle() {
        return null;
    }

    private void updateIndicatorVisibility() {
        // INVISIBLE hides the indicator for zero or one game but keeps its space in the layout.
        ipiGamesPanelIndicator.setVisibility(games.size() > 1 ? View.VISIBLE : View.INVISIBLE);
    }

    private void selectActiveGame() {
        // The bounds check skips reporting when the list is empty or shorter than the stored
        // position.
        if (lastPosition < games.size()) {
            panelActivity.showPanelPage(games.get(lastPosition).getId());
        }
    }

    private void loadGames() {
        BaseRequestJob loadGamesJob;

        // With ids, the listed games are requested; otherwise, games around the stored coordinates
        // are requested under the filter. The event-type order matches the map fragment, and the
        // UserEvent id request reads the user id from the filter.
        if (getArguments().containsKey("EXTRA_GAME_IDS")) {
            ArrayList<Integer> ids = getArguments().getIntegerArrayList("EXTRA_GAME_IDS");

            if (eventTypes.contains(GameParams.Type.AllEvent) || eventTypes.contains(GameParams.Type.PlaceEvent)) {
                // request games
                loadGamesJob = new GetGamesJob(ids);
            } else if (eventTypes.contains(GameParams.Type.UserEvent)) {
                // request user games
                loadGamesJob = new GetUserGamesJob(filter.getUser().getId(), ids);
            } else {
                // request current user games
                loadGamesJob = new GetUserCurrentGamesJob(ids);
            }
        } else {
            double latitude = getArguments().getDouble("EXTRA_LAT");
            double longitude = getArguments().getDouble("EXTRA_LNG");

            if (eventTypes.contains(GameParams.Type.AllEvent) || eventTypes.contains(GameParams.Type.PlaceEvent)) {
                // request games
                loadGamesJob = new GetGamesJob(filter, latitude, longitude);
            } else if (eventTypes.contains(GameParams.Type.UserEvent)) {
                // request user games
                loadGamesJob = new GetUserGamesJob(filter, latitude, longitude);
            } else {
                // request current user games
                loadGamesJob = new GetUserCurrentGamesJob(filter, latitude, longitude);
            }
        }


        startJob(LOAD_OBJECTS_JOB_ID, loadGamesJob);
    }

    @Override
    public void onPanelShown() {
    }

    @Override
    public void onPanelHidden() {
    }

    @Override
    public void onPanelRefresh() {
    }

    /**
     * Builds each page from games and activitiesById; the count follows the size of games.
     */
    private class GamesPagerAdapter extends ViewStatePagerAdapter {

        @Override
        protected View createView(ViewGroup container, int position) {
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.itemgamepager, null, false);

            // Each page's holder gets a callback that ignores the item position and expands the
            // panel.
            GameViewHolder gameViewHolder = new GameViewHolder(view, getActivity(),
                    activitiesById, eventTypes, itemPosition -> panelActivity.expandPanel());

            gameViewHolder.bind(games.get(position), position);
            gameViewHolder.clearBackgrounds();

            return view;
        }

        @Override
        public int getCount() {
            return games.size();
        }
    }
}
