/*
 * Shows one repeating game series: a header built from the series and a paged list of its games,
 * filtered by a selectable game state. The bundle keeps only localCache keys and small values.
 * onCreate either reloads the lists and maps from those keys or creates them and registers them to
 * get keys. The same lists and maps are then handed to GameRepeatInfoAdapter, so the fragment
 * changes what the adapter shows by changing those shared objects and calling
 * notifyDataSetChanged. Network and database results arrive as sticky EventBus events on the main
 * thread while the fragment is started, and each handler compares the event's id with getJobId of
 * one job slot to decide whether it belongs here.
 */
package ru.allazo.ui.games.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.common.internal.Sets;
import com.joanzapata.iconify.IconDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.MyTextUtils;
import ru.allazo.R;
import ru.allazo.Utils;
import ru.allazo.eventbus.NetworkConnectEvent;
import ru.allazo.eventbus.UpdateEvent;
import ru.allazo.eventbus.db.GetChatFromDbEvent;
import ru.allazo.eventbus.db.GetPrivateChatFromDbEvent;
import ru.allazo.model.Activity;
import ru.allazo.model.ActivityGroup;
import ru.allazo.model.Game;
import ru.allazo.model.GameRepeat;
import ru.allazo.model.InfoState;
import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;
import ru.allazo.model.item.recycler_view.game_repeat_info.GameRepeatInfoGameItem;
import ru.allazo.model.response.ChatResponse;
import ru.allazo.model.response.GameRepeatResponse;
import ru.allazo.model.response.GamesResponse;
import ru.allazo.model.response.errors.BaseError;
import ru.allazo.model.response.errors.ErrorNoResponse;
import ru.allazo.model.response.errors.ErrorResponse;
import ru.allazo.network.jobs.GetGameRepeatJob;
import ru.allazo.network.jobs.GetGamesJob;
import ru.allazo.network.jobs.PostChatsJob;
import ru.allazo.network.jobs.db.GetChatFromDbJob;
import ru.allazo.network.jobs.db.GetPrivateChatFromDbJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.EndlessRecyclerOnScrollListener;
import ru.allazo.ui.UpdatableCompleteFragment;
import ru.allazo.ui.chat.activities.ChatMessagesActivity;
import ru.allazo.ui.chat.fragments.ChatMessagesFragment;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GameRepeatUtils;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.UpdatableGameRepeatActivity;
import ru.allazo.ui.games.activities.GameInfoActivity;
import ru.allazo.ui.games.activities.GamesCalendarActivity;
import ru.allazo.ui.games.adapters.GameRepeatInfoAdapter;
import ru.allazo.ui.games.adapters.viewholders.GameViewHolder;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.ui.widget.MyToast;
import ru.allazo.ui.widget.ProgressLayout;

public class GameRepeatInfoFragment extends BaseFragment implements GameRepeatInfoAdapter.GameRepeatInfoListener, GameViewHolder.GameItemClickListener {
    //keys
    private final String       hasFullGameRepeatKey       = "HAS_FULL_GAME_REPEAT";
    /**
     * Names of the entries written in onSaveInstanceState and read back in onCreate. Most entries
     * hold a localCache key rather than the object, and the object is written to localCache under
     * that key first.
     */
    private final String       gameStateListKey           = "LIST_GAME_STATE_KEY";
    private final String       gameStateCountersKey       = "GAME_STATE_COUNTERS";
    private final String       gamesFilterStateKey        = "GAMES_FILTER_KEY";
    private final String       activitiesStateKey         = "ACTIVITIES_KEY";
    private final String       activityGroupsStateKey     = "ACTIVITY_GROUPS_KEY";
    private final String       totalCountKey              = "TOTAL_COUNT";
    private final String       gameRepeatItemStateKey     = "LIST_GAME_REPEAT_ITEM_KEY";
    private final String       showProgressGamesKey = "SHOW_PROGRESS_GAMES";
    //MenuItems
    private final        int          shareMenuId      = 1;
    /**
     * Menu ids checked in onOptionsItemSelected. shareMenuId and chatMenuId are top-level submenus
     * added in onPrepareOptionsMenu, while shareMenuItemId and copyMenuItemId are the two entries
     * inside the share submenu.
     */
    private final        int          chatMenuId      = 2;
    private final        int          shareMenuItemId    = 10;
    private final        int          copyMenuItemId    = 11;

    /**
     * localCache key from the arguments; gameRepeat is loaded from it in onCreate and written back
     * under the same key in onSaveInstanceState, so recreation sees the latest loaded series.
     */
    private String gameRepeatKey;
    /**
     * Set to true only when the initial or the refresh GameRepeatResponse carries data (the update
     * branch leaves it alone). Until then onStart requests the series, the options menu stays
     * empty and the host activity is not notified.
     */
    private boolean hasFullGameRepeat;
    private GameRepeat               gameRepeat;
    private List<InfoState>          gameStates;
    /**
     * Shared by reference with the adapter; this class only clears it when the state changes and
     * stores it in the bundle directly as a Serializable.
     */
    private HashMap<String, Integer> gameStateCounters;

    private String         gamesFilterKey;
    private GamesFilter    gamesFilter;
    private String         activitiesKey;
    /**
     * Activities indexed by their id, rebuilt from every series response and from the first page
     * of every games response; the adapter gets this same instance.
     */
    private SparseArray<Activity>      activities;
    private String                activityGroupsKey;
    private SparseArray<ActivityGroup> activityGroups;
    private String                    gameRepeatItemsKey;
    /**
     * Rows of the RecyclerView; the adapter is built on this same list, so adapter positions index
     * it directly in onItemClick7, and countGameItems counts the game rows in it.
     */
    private List<BaseRecyclerViewItem> items;

    private String                     gameStatesKey;

    private EndlessRecyclerOnScrollListener scrollListener;
    /**
     * Total number of games for the current state as reported by the server; -1 means not known
     * yet and is the value after a state change.
     */
    private int                             totalCount;
    /**
     * True while the first page for the current state is loading. While it is true onLoadMore does
     * nothing, showGames shows a progress or error row, and getErrorMessage can return a message.
     */
    private boolean                         showProgressGames;

    private GameRepeatInfoAdapter adapter;

    /**
     * Host activity, cast in onAttach; its onUpdateCompleted is called for every series response
     * and on every real state change.
     */
    private UpdatableCompleteFragment updatableParent;

    @BindView(R.id.plGameRepeatInfo)
    ProgressLayout plGameRepeatInfo;

    @BindView(R.id.rvwGameRepeatInfoGames)
    RecyclerView    rvwGameRepeatInfoGames;

    //JobId
    private final int gameRepeatJobId   = 1;
    /**
     * Job slots for startJob and getJobId. The three series slots all run GetGameRepeatJob but
     * their responses are handled differently: the first drives the full-screen progress layout,
     * the refresh slot is used for UpdateEvent, and the update slot is used after returning from a
     * game or the chat.
     */
    private final int gameRepeatRefreshJobId  = 2;
    private final int gameRepeatUpdateJobId   = 3;
    private final int privateChatFromDbJobId   = 4;
    private final int chatFromDbJobId   = 5;
    private final int postChatJobId  = 6;
    private final int gamesJobId              = 7;

    /**
     * Both arguments are localCache keys: repeatKey must lead to a GameRepeat model object and
     * gamesFilterKey to a GamesFilter local object, since onCreate casts what it loads to those
     * types.
     */
    public static GameRepeatInfoFragment newInstance(@NonNull String repeatKey, @NonNull String gamesFilterKey) {
        GameRepeatInfoFragment fragment = new GameRepeatInfoFragment();
        Bundle                 b        = new Bundle();
        b.putString("EXTRA_GAME_REPEAT_KEY", repeatKey);
        b.putString("EXTRA_GAMES_FILTER_KEY", gamesFilterKey);
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override public String getTitle() {
        return null;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gameRepeatKey = getArguments().getString("EXTRA_GAME_REPEAT_KEY");
        // Loaded on both paths. After recreation this reads the copy that onSaveInstanceState put
        // under the same key.
        gameRepeat = (GameRepeat) localCache.loadModelObject(gameRepeatKey);

        if (savedInstanceState != null) {
            hasFullGameRepeat = savedInstanceState.getBoolean(hasFullGameRepeatKey);

            gameStateCounters = (HashMap<String, Integer>) savedInstanceState.getSerializable(gameStateCountersKey);
            gameStatesKey = savedInstanceState.getString(gameStateListKey);
            gameStates = localCache.loadList(gameStatesKey);
            gamesFilterKey = savedInstanceState.getString(gamesFilterStateKey);
            gamesFilter = (GamesFilter) localCache.loadLocalObject(gamesFilterKey);

            activitiesKey = savedInstanceState.getString(activitiesStateKey);
            activities = localCache.loadSparseArray(activitiesKey);

            activityGroupsKey = savedInstanceState.getString(activityGroupsStateKey);
            activityGroups = localCache.loadSparseArray(activityGroupsKey);

            // -1 is used when the entry is absent, matching the not-yet-known value.
            totalCount = savedInstanceState.getInt(totalCountKey, -1);

            gameRepeatItemsKey = savedInstanceState.getString(gameRepeatItemStateKey);
            items = localCache.loadList(gameRepeatItemsKey);

            showProgressGames = savedInstanceState.getBoolean(showProgressGamesKey);

        } else {
            // First creation: make empty containers and register each with localCache so that the
            // returned keys can be saved later.
            items = new ArrayList<>();
            gameRepeatItemsKey = localCache.saveList(items);

            activities = new SparseArray<>();
            activitiesKey = localCache.saveSparseArray(activities);

            activityGroups = new SparseArray<>();
            activityGroupsKey = localCache.saveSparseArray(activityGroups);

            totalCount = -1;

            gamesFilterKey = getArguments().getString("EXTRA_GAMES_FILTER_KEY");
            gamesFilter = (GamesFilter) localCache.loadLocalObject(gamesFilterKey);

            gameStates = new ArrayList<>();
            gameStatesKey = localCache.saveList(gameStates);

            // The order here is the position order used by onStateSelected, which indexes
            // gameStates by position: active, reception, finished.
            InfoState fInfoState1 = new InfoState(GamesFilter.ACTIVE_STATUSES, getString(R.string.game_state_active));
            gameStates.add(fInfoState1);
            InfoState fInfoState2 = new InfoState(GamesFilter.RECEPTION_STATUS, getString(R.string.game_state_reception));
            gameStates.add(fInfoState2);
            InfoState fInfoState3 = new InfoState(GamesFilter.FINISHED_STATUSES, getString(R.string.game_state_finished));
            gameStates.add(fInfoState3);

            gameStateCounters = new HashMap<>();

            // The list starts with active games; getEmptyStateText also compares against
            // ACTIVE_STATUSES.
            gamesFilter.setState(fInfoState1);
        }
    }

    /**
     * Objects go back into localCache under their existing keys, and the bundle gets only those
     * keys plus the flags, the count and the counters map.
     */
    @Override public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        //keys
        localCache.putModelObject(gameRepeatKey, gameRepeat);
        localCache.putList(gameStatesKey, gameStates);
        localCache.putLocalObject(gamesFilterKey, gamesFilter);
        localCache.putSparseArray(activitiesKey, activities);
        localCache.putSparseArray(activityGroupsKey, activityGroups);
        localCache.putList(gameRepeatItemsKey, items);

        //values
        outState.putBoolean(hasFullGameRepeatKey, hasFullGameRepeat);
        outState.putSerializable(gameStateCountersKey, gameStateCounters);
        outState.putString(gameStateListKey, gameStatesKey);
        outState.putString(gamesFilterStateKey, gamesFilterKey);
        outState.putString(activitiesStateKey, activitiesKey);
        outState.putString(activityGroupsStateKey, activityGroupsKey);
        outState.putInt(totalCountKey, totalCount);
        outState.putString(gameRepeatItemStateKey, gameRepeatItemsKey);
        outState.putBoolean(showProgressGamesKey, showProgressGames);
    }

    @Nullable @Override public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_game_repeat_info, null);
        ButterKnife.bind(this, v);

        return v;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Retry from the progress layout re-runs the initial series request; showProgress is
        // posted so it runs after the current click handling.
        plGameRepeatInfo.setTryAgainClickListener(gameRepeatJobId, () -> {
            startJob(gameRepeatJobId, new GetGameRepeatJob(gameRepeat.getId(), gamesFilter));
            plGameRepeatInfo.post(() -> plGameRepeatInfo.showProgress(true));
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvwGameRepeatInfoGames.setLayoutManager(mLayoutManager);
        scrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager, isValidJobId(getJobId(gamesJobId))) {
            @Override
            public void onLoadMore(int current_page) {
                // Pages are requested only when no first-page load is running, the loaded game
                // count differs from totalCount and no games error is stored. For example, with
                // totalCount 45 and 40 game rows it calls loadGames(20, 40). With totalCount still
                // -1 the count never matches, so loading goes ahead. The divider and load-more
                // rows added here are removed by removeLoadMore in the GamesResponse handler.
                int count = countGameItems();
                BaseError error = getJobError(gamesJobId);
                if (!showProgressGames && totalCount != count && error == null) {
                    //add Footer
                    adapter.addDividerAlt();
                    adapter.addLoadMore();
                    adapter.notifyDataSetChanged();

                    // load 20 more games
                    loadGames(20, count);
                }
            }
        };
        // Adds the scroll listener to RecyclerView
        rvwGameRepeatInfoGames.addOnScrollListener(scrollListener);

        // The adapter works on the same items, activities, gamesFilter, gameStates and
        // gameStateCounters objects, and this fragment serves as both its listener and the
        // game-click listener.
        adapter = new GameRepeatInfoAdapter(getActivity(), items, activities, gamesFilter, gameStates, gameStateCounters, this, this);

        rvwGameRepeatInfoGames.setAdapter(adapter);

        updateUi();

    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement UpdatableCompleteFragment; a host that does not fails here
            // with a message naming the context.
            updatableParent = (UpdatableCompleteFragment) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement UpdatableCompleteFragment");
        }
    }

    @Override public void onStart() {
        super.onStart();

        // Restores the progress layout from the stored state of the initial job before events are
        // received.
        showJobState(plGameRepeatInfo, gameRepeatJobId);

        // Subscribers are sticky, so responses posted while the fragment was stopped are delivered
        // when it registers here.
        eventBus.register(this);

        // Without a full series the initial request goes through runOnFirstLoad. With a full
        // series that has a chat, the chat is re-read from the database so the menu icon can
        // reflect its unread count.
        if (!hasFullGameRepeat) {
            runOnFirstLoad(() -> {
                startJob(gameRepeatJobId, new GetGameRepeatJob(gameRepeat.getId(), gamesFilter));
                plGameRepeatInfo.showProgress(true);
            });

        } else if (gameRepeat.getChat() != null) {
            startJob(chatFromDbJobId, new GetChatFromDbJob(gameRepeat.getChat().getId()));
        }

        //Показать данные для фрагмента "Игры"
        boolean     isValid      = isValidJobId(getJobId(gamesJobId));
        BaseError   error        = getJobError(gamesJobId);
        String      errorMessage = getErrorMessage(isValid, error);

        adapter.updateHeader(gameRepeat, totalCount);
        adapter.setProgressState(showProgressGames, isValid, errorMessage, isOfflineMessage(errorMessage));
        adapter.showEmptyText(getEmptyIconText(), getEmptyStateText());
        if (isConnectedErrorMessage(errorMessage)) {
            reloadGames();

        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @Override public void onStop() {

        // Unregistered before super so no event handler runs after the fragment stops.
        eventBus.unregister(this);

        super.onStop();
    }

    @Override public void onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch on every invalidateOptionsMenu call, and nothing is
        // added before the full series is loaded.
        menu.clear();

        if (hasFullGameRepeat && getActivity() != null) {
            // The chat entry appears only for the owner or a member of a series that has a chat.
            // The green icon is used when new_messages_count is above zero, scaled to a square of
            // largeicon_size.
            if ((GameRepeatUtils.isOwnRepeat(getActivity(), gameRepeat) || GameRepeatUtils.isMember(getActivity(), gameRepeat)) && gameRepeat.getChat() != null) {
                Bitmap icon = ((BitmapDrawable) ContextCompat.getDrawable(getActivity(), gameRepeat.getChat().getNew_messages_count() > 0 ? R.drawable.ic_action_event_chat_small_green : R.drawable.ic_action_event_chat_small)).getBitmap();
                icon = Bitmap.createScaledBitmap(icon, getResources().getDimensionPixelOffset(R.dimen.largeicon_size), getResources().getDimensionPixelOffset(R.dimen.largeicon_size), true);
                menu.addSubMenu(0, chatMenuId, 0, R.string.menu_item_title__chat).setIcon(new BitmapDrawable(getResources(), icon));
                // The item just added by addSubMenu is the last one in the menu, so it is fetched
                // by size minus one to set its action flag.
                menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }

            // The share submenu holds two entries, share and copy link, handled by shareMenuItemId
            // and copyMenuItemId.
            SubMenu share = menu.addSubMenu(0, shareMenuId, 0, R.string.menu_item_title__share).setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_menu_wall).colorRes(R.color.ic_white).sizeRes(R.dimen.medium_icon_size));
            menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            share.add(0, shareMenuItemId, 0, R.string.item_share_game_repeat_context_menu);
            share.add(0, copyMenuItemId, 0, R.string.item_copy_game_repeat_context_menu_title);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case copyMenuItemId:
                String url = GameRepeatUtils.getRepeatUrl(gameRepeat);
                MyTextUtils.copyToClipboard(getActivity(), url);
                MyToast.show(getActivity(), R.string.message_toast__copy_link);
                return true;

            case shareMenuItemId:
                String shareText = GameRepeatUtils.getShareText(getActivity(), gameRepeat);
                startActivity(Utils.shareText(getActivity(), shareText));
                return true;

            case chatMenuId:
                // The chat is opened for result 2021, and onActivityResult reloads the series
                // through the update slot when the chat closes.
                String key = localCache.saveModelObject(gameRepeat.getChat());
                Intent chat = new Intent(getActivity(), ChatMessagesActivity.class);
                chat.putExtra("EXTRA_CHAT_KEY", key);
                chat.putExtra("EXTRA_PARAMS", ChatMessagesFragment.Param.NotFullChat);
                startActivityForResult(chat, 2021);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2010 comes from openGameInfo and reloads the series only on RESULT_OK; 2021 comes from
        // the chat menu entry. Each reload first calls resetLoadingState, which clears the
        // progress flag and the job ids.
        switch (requestCode) {
            case 2010:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    resetLoadingState();
                    startJob(gameRepeatUpdateJobId, new GetGameRepeatJob(gameRepeat.getId(), gamesFilter));
                }
                break;
            case 2021:
                resetLoadingState();
                startJob(gameRepeatUpdateJobId, new GetGameRepeatJob(gameRepeat.getId(), gamesFilter));
                if (resultCode == android.app.Activity.RESULT_OK) {
                    resetLoadingState();
                    startJob(gameRepeatUpdateJobId, new GetGameRepeatJob(gameRepeat.getId(), gamesFilter));
                }
                break;
        }
    }

    @Override
    public void onItemClick7(int position) {
        // Positions outside items are ignored, and only game rows open a game; header, divider and
        // other rows do nothing.
        if (position >= 0 && position < items.size()) {
            BaseRecyclerViewItem baseItem = items.get(position);
            if (baseItem instanceof GameRepeatInfoGameItem) {
                Game game = ((GameRepeatInfoGameItem) baseItem).getGame();
                openGameInfo(game);
            }
        }
    }

    @Override public void onPhoneClick() {
        if (gameRepeat.getOrganizer() != null) {
            // Dials the organizer's contact phone through a chooser; with no app able to handle
            // it, a toast is shown instead.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + UserUtils.getContactPhoneText(gameRepeat.getOrganizer())));
            try {
                startActivity(Intent.createChooser(intent, getString(R.string.message_contact_choise)));
            } catch (ActivityNotFoundException ex) {
                MyToast.show(getActivity(), R.string.message_error__contact_action);
            }
        }
    }

    @Override public void onWriteClick() {
        if (gameRepeat.getOrganizer() != null) {
            // First looks for an existing private chat with the organizer in the database; the
            // GetPrivateChatFromDbEvent handler opens it or creates one.
            startJob(privateChatFromDbJobId, new GetPrivateChatFromDbJob(gameRepeat.getOrganizer().getId()));
        }
    }

    @Override public void onOrganizerClick() {
        if (gameRepeat.getOrganizer() != null) {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(gameRepeat.getOrganizer()));
            startActivity(intent);
        }
    }

    @Override public void onCalendarClick() {
        Intent intent = new Intent(getActivity(), GamesCalendarActivity.class);
        // The calendar gets a new GamesFilter that only sets the series id, not this fragment's
        // state-filtered filter, plus flags marking it as a series view without a filter.
        HashSet<Enum> params = Sets.newHashSet(new Enum[]{GameParams.Type.GameRepeatEvent, GameParams.Flag.IsNotShowFilter});
        intent.putExtra("EXTRA_PARAMS", params);
        GamesFilter gamesFilter = new GamesFilter();
        gamesFilter.setGameRepeatId(gameRepeat.getId());
        intent.putExtra("EXTRA_GAMES_FILTER_KEY", localCache.saveLocalObject(gamesFilter));
        startActivity(intent);
    }

    @Override public void onStateSelected(int position) {
        InfoState selectedState = gameStates.get(position);
        // Selecting the state already shown does nothing, since states are compared by their state
        // value. Otherwise the flag is set before showGames so the list shows the header and a
        // progress row instead of the empty text, counters and totalCount are reset, and the first
        // page of 20 is requested for the new state.
        if (!gamesFilter.getState().getState().equals(selectedState.getState())) {
            resetLoadingState();
            updatableParent.onUpdateCompleted();
            
            //установка состояния списка игр
            showProgressGames = true;

            gameStateCounters.clear();
            totalCount = -1;
            gamesFilter.setState(selectedState);
            loadGames(20, 0);
            showGames(new ArrayList<>(), true);
            updateUi();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GameRepeatResponse response) {
        // Called for every series response, including ones whose id matches none of the slots.
        updatableParent.onUpdateCompleted();
        if (getJobId(gameRepeatJobId) == response.getJobId()) {
            // Initial slot: result and errors are reflected in the full-screen progress layout.
            handleResponseForLayout(response, plGameRepeatInfo, gameRepeatJobId);

            if (response.hasResponseData()) {
                hasFullGameRepeat = true;
                gameRepeat = response.result.game_repeat;
                totalCount = response.result.getTotalCount();

                // Maps are cleared before refilling so entries missing from the new response
                // disappear; games are shown with clear set, replacing the whole list.
                activities.clear();
                activityGroups.clear();
                for (Activity activity : response.result.activities) {
                    activities.put(activity.getId(), activity);
                }
                for (ActivityGroup activityGroup : response.result.activityGroups) {
                    activityGroups.put(activityGroup.getId(), activityGroup);
                }
                showGames(response.result.games, true);
                updateUi();
            }

        } else if (getJobId(gameRepeatRefreshJobId) == response.getJobId()) {
            // Refresh slot: errors are reported through handleResponseWithError; on data the
            // initial job's layout state is cleared, so a full-screen error from the first load
            // goes away.
            handleResponseWithError(response, gameRepeatRefreshJobId);

            if (response.hasResponseData()) {
                clearJobState(plGameRepeatInfo, gameRepeatJobId);

                hasFullGameRepeat = true;
                gameRepeat = response.result.game_repeat;
                totalCount = response.result.getTotalCount();

                activities.clear();
                activityGroups.clear();
                for (Activity activity : response.result.activities) {
                    activities.put(activity.getId(), activity);
                }
                for (ActivityGroup activityGroup : response.result.activityGroups) {
                    activityGroups.put(activityGroup.getId(), activityGroup);
                }
                showGames(response.result.games, true);
                updateUi();
            }

        } else if (getJobId(gameRepeatUpdateJobId) == response.getJobId()) {
            // Update slot: applies the same data but does not set hasFullGameRepeat.
            handleResponse(response, gameRepeatUpdateJobId);

            if (response.hasResponseData()) {
                gameRepeat = response.result.game_repeat;
                totalCount = response.result.getTotalCount();

                activities.clear();
                activityGroups.clear();
                for (Activity activity : response.result.activities) {
                    activities.put(activity.getId(), activity);
                }
                for (ActivityGroup activityGroup : response.result.activityGroups) {
                    activityGroups.put(activityGroup.getId(), activityGroup);
                }
                showGames(response.result.games, true);
                updateUi();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetChatFromDbEvent event) {
        // Replaces the series chat with the database copy and rebuilds the menu so the chat icon
        // matches its unread count.
        if (getJobId(chatFromDbJobId) == event.getCode()) {
            handleDbEvent(event, chatFromDbJobId);

            if (event.getChat() != null) {
                gameRepeat.setChat(event.getChat());
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetPrivateChatFromDbEvent event) {
        if (getJobId(privateChatFromDbJobId) == event.getCode()) {
            handleDbEvent(event, privateChatFromDbJobId);

            // An existing chat opens at once; otherwise PostChatsJob creates one with the
            // organizer, and the ChatResponse handler opens it.
            if (event.getChat() != null) {
                String key = localCache.saveModelObject(event.getChat());
                Intent chat = new Intent(getActivity(), ChatMessagesActivity.class);
                chat.putExtra("EXTRA_CHAT_KEY", key);
                chat.putExtra("EXTRA_PARAMS", ChatMessagesFragment.Param.NotFullChat);
                startActivity(chat);
            } else {
                startJobWithProgress(postChatJobId, new PostChatsJob(gameRepeat.getOrganizer().getId()));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ChatResponse response) {
        // Opens the chat created for the organizer once the server returns it.
        if (getJobId(postChatJobId) == response.getJobId()) {
            handleResponseWithProgress(response, postChatJobId);

            if (response.hasResponseData()) {
                String key = localCache.saveModelObject(response.result.chat);
                Intent chat = new Intent(getActivity(), ChatMessagesActivity.class);
                chat.putExtra("EXTRA_CHAT_KEY", key);
                chat.putExtra("EXTRA_PARAMS", ChatMessagesFragment.Param.NotFullChat);
                startActivity(chat);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GamesResponse response) {
        if (getJobId(gamesJobId) == response.getJobId()) {

            // The load-more footer is removed first, whatever the outcome.
            adapter.removeLoadMore();

            // During a first-page load a missing or failed response is stored as the games error
            // and the list is rebuilt, so showGames shows the error row. Errors for later pages go
            // only to handleResponseWithError.
            if (showProgressGames) {
                handleResponse(response, gamesJobId);
                if (response.hasNoResponse()) {
                    putJobError(gamesJobId, response.getErrorNoResponse());
                    showGames(new ArrayList<>(), true);
                } else if (!response.success) {
                    putJobError(gamesJobId, response.error);
                    showGames(new ArrayList<>(), true);
                }
            }else {
                handleResponseWithError(response, gamesJobId);
            }

            // On data the error is dropped and progress ends. Offset 0 marks a first page: the
            // maps are cleared and the list is replaced; any other offset appends.
            if (response.hasResponseData()) {
               removeJobError(gamesJobId);

               showProgressGames = false;

               totalCount = response.result.getTotalCount();
               if (response.result.getOffset() == 0) {
                   activities.clear();
                   activityGroups.clear();
               }
               for (Activity activity : response.result.activities) {
                   activities.put(activity.getId(), activity);
               }
               for (ActivityGroup activityGroup : response.result.activityGroups) {
                   activityGroups.put(activityGroup.getId(), activityGroup);
               }
                showGames(response.result.items, response.result.getOffset() == 0);
               updateUi();

            }
            // Clears the scroll listener's loading flag so the next scroll can request another
            // page, whether or not data arrived.
            scrollListener.setLoading(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateEvent event) {
        // Not sticky, so only updates posted while started trigger a refresh through the refresh
        // slot.
        resetLoadingState();
        startJob(gameRepeatRefreshJobId, new GetGameRepeatJob(gameRepeat.getId(), gamesFilter));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkConnectEvent event) {
        // After reconnecting, a stored connection-type games error leads to a full games reload.
        plGameRepeatInfo.onNetworkConnected();
        
        //Показать данные для фрагмента "Игры"
        boolean     isValid      = isValidJobId(getJobId(gamesJobId));
        BaseError   error        = getJobError(gamesJobId);
        String      errorMessage = getErrorMessage(isValid, error);
        if (isConnectedErrorMessage(errorMessage)) {
            reloadGames();
        }
    }

    /**
     * Notifies the host activity, then rebuilds the options menu; getActivity must be non-null
     * here.
     */
    private void updateUi() {
        notifyActivityUpdated();
        getActivity().invalidateOptionsMenu();
    }

    private void notifyActivityUpdated() {
        // The host is told only once a full series is loaded, and only if it implements
        // UpdatableGameRepeatActivity.
        if (hasFullGameRepeat) {
           if (getActivity() instanceof UpdatableGameRepeatActivity) {
                ((UpdatableGameRepeatActivity) getActivity()).updateRepeat(gameRepeat);
           }
        }
    }

    /**
     * Sets the progress flag before showGames so the list becomes header plus progress row, then
     * requests the first 20 games at offset 0.
     */
    private void reloadGames() {
        //установка состояния списка игр
        showProgressGames = true;

        loadGames(20, 0);
        showGames(new ArrayList<>(), true);
        updateUi();
    }

    /**
     * The parameter items shadows the field; this.items is the adapter's row list. With clear set,
     * the rows are rebuilt as the header, then a progress or error row, or the empty row, then the
     * games unless the organizer is blocked. Without clear, the header is updated and games are
     * appended after a separating divider. Dividers go only between games: three games give game,
     * divider, game, divider, game.
     */
    private void showGames(List<Game> items, boolean clear) {

        boolean isOrganizerBlocked = GameRepeatUtils.isOrganizerBlocked(gameRepeat);
        //Показать данные для фрагмента "Игры"
        boolean     isValid      = isValidJobId(getJobId(gamesJobId));
        BaseError   error        = getJobError(gamesJobId);
        String      errorMessage = getErrorMessage(isValid, error);

        if (clear) {
            this.items.clear();
            adapter.addHeader(gameRepeat, totalCount);
            if (showProgressGames) {
                // A connection-type error during a first-page load restarts the load instead of
                // showing it.
                if (isConnectedErrorMessage(errorMessage)) {
                    reloadGames();
                    return;
                }
                adapter.showProgress(showProgressGames, isValid, errorMessage, isOfflineMessage(errorMessage), () -> {
                    reloadGames();
                });

            } else if (totalCount == 0 && error == null) {
                adapter.showEmpty(getEmptyIconText(), getEmptyStateText());
            }

            if (!isOrganizerBlocked) {
                for (Game game : items) {
                    adapter.addGame(game);
                    if (items.indexOf(game) != items.size() - 1) {
                        adapter.addDividerAlt();
                    }
                }
            }
        } else {
            adapter.updateHeader(gameRepeat, totalCount);

            if (items.size() > 0){
                adapter.addDividerAlt();
            }
            for (Game game : items) {
                adapter.addGame(game);
                if (items.indexOf(game) != items.size() - 1) {
                    adapter.addDividerAlt();
                }
            }
        }

        adapter.notifyDataSetChanged();

    }

    private void loadGames(Integer limit, Integer offset) {

        // Requests games for the current filter and state, starting at offset and returning at
        // most limit games.
        startJob(gamesJobId, new GetGamesJob(null, gamesFilter, limit, offset));
    }

    private void openGameInfo(Game game) {
        String key = localCache.saveModelObject(game);
        Intent intent = new Intent(getActivity(), GameInfoActivity.class);
        intent.putExtra("EXTRA_GAME_KEY", key);
        intent.putExtra("EXTRA_PARAMS", Sets.newHashSet());
        // Request code 2010 makes onActivityResult reload the series when the game screen returns
        // RESULT_OK.
        startActivityForResult(intent, 2010);

    }

    /**
     * Counts only game rows, ignoring header, dividers, progress and footer rows, so the result
     * works as the paging offset: a header plus 20 games and 19 dividers gives 20.
     */
    private int countGameItems() {
        int c = 0;
        for (BaseRecyclerViewItem item : items) {
            if (item instanceof GameRepeatInfoGameItem) {
                c++;
            }
        }
        return c;
    }

    private String getEmptyStateText() {
        String text;
        // Only the active state has its own text; reception and finished states both get the
        // finished-games text.
        if (gamesFilter.getState().getState().equals(GamesFilter.ACTIVE_STATUSES)) {
            text = getString(R.string.message_empty_state_active_games);
        } else {
            text = getString(R.string.message_empty_state_finished_games);
        }
        return text;
    }

    /**
     * Returns null unless a first-page load is running, the games job id is not valid and an error
     * is stored. ErrorNoResponse goes through the base-class overload, ErrorResponse gives its
     * error_msg, and other error types give null.
     */
    @Nullable private String getErrorMessage(boolean isValid, BaseError error) {
        String errorMessage = null;
        if (showProgressGames && !isValid && error != null) {
            if (error instanceof ErrorNoResponse) {
                errorMessage = getErrorMessage((ErrorNoResponse) error);
            } else if (error instanceof ErrorResponse) {
                errorMessage = ((ErrorResponse) error).error_msg;
            }
        }
        return errorMessage;
    }

    private void resetLoadingState() {
        // Clears the progress flag along with all job ids before a new series request is started.
        showProgressGames = false;
        clearJobIds();
    }

    private String getEmptyIconText() {
        // Markup for the adapter's empty row, naming an icon and a dimension resource for its
        // size.
        return "{icon-empty-event @dimen/xXXlarge_icon_size}";
    }
}
