/*
 * Shows the user's chats as a list ordered by newest last message, fills it from local-database
 * jobs and keeps it current from event-bus events. onStart starts a database load, and each
 * GetChatsFromDbEvent is routed by matching its code against the ids of running jobs: initial
 * load, next page, batch refresh, single-chat refresh or an extra load. Each branch merges chats
 * into the list, stores members and asks for the online status of private-chat partners. The
 * chats, members and onlineMembers collections are handed to the adapter and changed in place
 * before each notify call, and their contents survive recreation through localCache keys kept in
 * the Bundle. A long press enters a selection mode whose toolbar offers delete, and typing events
 * keep per-chat, per-user timers that clear the typing indicator five seconds after a user's last
 * typing event.
 */
package ru.allazo.ui.chat.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.IconDrawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.FragmentUtils;
import ru.allazo.MyTextUtils;
import ru.allazo.R;
import ru.allazo.eventbus.ActualizationChatMessagesEvent;
import ru.allazo.eventbus.ChatMessageActionEvent;
import ru.allazo.eventbus.ChatMessageEvent;
import ru.allazo.eventbus.ChatReadEvent;
import ru.allazo.eventbus.CloseSocketConnectionEvent;
import ru.allazo.eventbus.GetChatsFromServerEvent;
import ru.allazo.eventbus.UsersUpdateEvent;
import ru.allazo.eventbus.db.GetChatMembersFromDbOrServerEvent;
import ru.allazo.eventbus.db.GetChatsFromDbEvent;
import ru.allazo.fcm.PushMessageUtils;
import ru.allazo.model.Chat;
import ru.allazo.model.ChatMessage;
import ru.allazo.model.ChatMessageAction;
import ru.allazo.model.PushMessageData;
import ru.allazo.model.UserSetting;
import ru.allazo.model.UserShort;
import ru.allazo.model.response.ChatClearResponse;
import ru.allazo.model.response.UsersOnlineResponse;
import ru.allazo.model.socket.chat.event.ChatTypingSocketEvent;
import ru.allazo.network.jobs.GetLoadMoreChatsGroupJob;
import ru.allazo.network.jobs.GetUsersOnlineJob;
import ru.allazo.network.jobs.PostChatClearJob;
import ru.allazo.network.jobs.db.ActualizeChatsFromDbJob;
import ru.allazo.network.jobs.db.GetChatMembersFromDbOrServerGroupJob;
import ru.allazo.network.jobs.db.GetChatsFromDbGroupJob;
import ru.allazo.network.jobs.db.GetChatsFromDbJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.EndlessRecyclerOnScrollListener;
import ru.allazo.ui.UpdatableOnBackPressedFragment;
import ru.allazo.ui.chat.ChatAdapter;
import ru.allazo.ui.chat.ChatMessageUtils;
import ru.allazo.ui.chat.activities.ChatMessagesActivity;
import ru.allazo.ui.chat.activities.ChatsCreateActivity;
import ru.allazo.ui.chat.activities.ChatsSearchActivity;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.activities.UserSettingsTypeActivity;
import ru.allazo.ui.widget.AccentProgressBar;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class ChatsFragment extends BaseFragment implements UpdatableOnBackPressedFragment, ChatAdapter.OnItemClickListener, BaseActionAlertDialogFragment.OnActionAlertListener {
    /**
     * Bundle keys for saved state. The chat list and both member arrays are stored in localCache,
     * and only their cache keys go into the Bundle.
     */
    private final String listChatsKey = "LIST_CHATS_KEY";
    private final String loadMoreCompleteKey = "LOAD_MORE_COMPLETE";
    private final String membersKey = "MEMBERS_KEY";
    private final String membersOnlineKey = "MEMBERS_ONLINE_KEY";

    private final String selectedChatIdKey = "SELECTED_CHAT_ID";
    private final String parallelActualizationJobIdsKey = "PARALLEL_ACTUALIZATION_JOB_IDS";

    /**
     * Keys passed to startJob and getJobId for the paging and initial-load jobs, or used as the
     * type in parallelActualizationJobIds for batch refresh jobs.
     */
    private final int loadMoreJobType = 1;
    private final int initialLoadJobType = 2;
    private final int actualizationJobType = 3;

    public final String alertDeleteTag = "ALERT_DIALOG_DELETE";

    /**
     * The first three values are also menu item ids in onPrepareOptionsMenu and
     * onOptionsItemSelected. typingJobType is a type key in parallelActualizationJobIds, and the
     * rest go to startJob. The values used with startJob (1, 2, 5, 6, 7) do not overlap, so
     * getJobId lookups stay distinct.
     */
    private final int searchJobType = 1;
    private final int deleteChatJobType = 2;
    private final int settingsJobType = 3;
    private final int typingJobType = 4;
    private final int clearChatJobType = 5;
    private final int usersOnlineJobType = 6;
    private final int chatsFromDbJobType = 7;

    @BindView(R.id.rvwChats)
    RecyclerViewEmpty rvwChats;

    @BindView(R.id.vwChatsEmpty)
    ViewContentInfo vwChatsEmpty;

    @BindView(R.id.fabChats)
    FloatingActionButton fabChats;

    @BindView(R.id.pbChats)
    AccentProgressBar pbChats;

    /**
     * The adapter receives chats, members and onlineMembers by reference. This class therefore
     * changes them in place (clear, add, put) and never reassigns them once the adapter exists.
     */
    private ChatAdapter adapter;
    private List<Chat> chats;
    /**
     * Set when a load returned fewer than 50 chats, or after the extra database load. While it is
     * true, onLoadMore returns at once.
     */
    private boolean loadMoreComplete;
    private SparseArray<UserShort> members;
    private SparseArray<UserShort> onlineMembers;

    private String membersStateKey;
    private String onlineMembersStateKey;
    private String chatsStateKey;

    /**
     * -1 when nothing is selected. Any value above 0 is the id of the long-pressed chat and
     * switches the menu, title and back handling into selection mode.
     */
    private int selectedChatId;
    private EndlessRecyclerOnScrollListener scrollListener;
    /**
     * Job ids of refresh jobs still running, grouped under actualizationJobType or typingJobType
     * through FragmentUtils. Several jobs of one type can run at once here, unlike the one id per
     * type kept by startJob.
     */
    private Map<Integer, Map<Integer, Integer>> parallelActualizationJobIds;
    /**
     * Chat id to user id to the pending TypingRunnable instances for that user. A user counts as
     * typing while their list is non-empty.
     */
    private SparseArray<SparseArray<List<Runnable>>> typingRunnables = new SparseArray<>();

    /**
     * Typing timers use their own handler so that onStop can drop all of them with
     * removeCallbacksAndMessages(null), while refreshChatsRunnable is removed separately from
     * mainHandler.
     */
    private Handler mainHandler = new Handler();
    private Handler typingHandler = new Handler();

    /**
     * Null entries, such as the one added while the next page loads, sort last. Chats without a
     * last message come after those with one, and the rest are ordered by last message id, highest
     * first. Example: ids 10 and 7 give Integer.compare(7, 10) = -1, so the chat with message 10
     * comes first.
     */
    private Comparator<Chat> chatOrder = (first, second) -> {
        if (first == null || second == null) {
            return first == second ? 0 : (first == null ? 1 : -1);
        }
        if (first.getLast_message() == null && second.getLast_message() == null) {
            return 0;
        } else if (first.getLast_message() == null) {
            return 1;
        } else if (second.getLast_message() == null) {
            return -1;
        } else {
            return Integer.compare(second.getLast_message().getId(), first.getLast_message().getId());
        }
    };

    public ChatsFragment() {
    }

    /**
     * Attaches an empty arguments Bundle so that later code reading the arguments finds a Bundle.
     */
    public static ChatsFragment newInstance() {
        ChatsFragment fragment = new ChatsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the branch so that the restore path has a map to putAll into.
        parallelActualizationJobIds = new HashMap<>();

        // On restore, the cache keys are read back and the objects reloaded from localCache. On a
        // fresh start, empty containers are saved first to get keys, and onSaveInstanceState later
        // overwrites the contents under those same keys.
        if (savedInstanceState != null) {
            chatsStateKey = savedInstanceState.getString(listChatsKey);
            chats = localCache.loadList(chatsStateKey);
            loadMoreComplete = savedInstanceState.getBoolean(loadMoreCompleteKey, false);

            membersStateKey = savedInstanceState.getString(membersKey);
            members = localCache.loadSparseArray(membersStateKey);

            onlineMembersStateKey = savedInstanceState.getString(membersOnlineKey);
            onlineMembers = localCache.loadSparseArray(onlineMembersStateKey);

            selectedChatId = savedInstanceState.getInt(selectedChatIdKey);
            // The cast matches what onSaveInstanceState puts under this key.
            parallelActualizationJobIds.putAll((Map<Integer, Map<Integer, Integer>>) savedInstanceState.getSerializable(parallelActualizationJobIdsKey));
        } else {
            chats = new ArrayList<>();
            chatsStateKey = localCache.saveList(chats);
            loadMoreComplete = false;

            members = new SparseArray<>();
            membersStateKey = localCache.saveSparseArray(members);

            onlineMembers = new SparseArray<>();
            onlineMembersStateKey = localCache.saveSparseArray(onlineMembers);

            // No chat is selected on a fresh start.
            selectedChatId = -1;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current contents are written under the existing keys before the keys themselves go
        // into the Bundle, so a restore reloads the latest list.
        localCache.putList(chatsStateKey, chats);
        outState.putString(listChatsKey, chatsStateKey);
        outState.putBoolean(loadMoreCompleteKey, loadMoreComplete);

        localCache.putSparseArray(membersStateKey, members);
        outState.putString(membersKey, membersStateKey);

        localCache.putSparseArray(onlineMembersStateKey, onlineMembers);
        outState.putString(membersOnlineKey, onlineMembersStateKey);

        outState.putInt(selectedChatIdKey, selectedChatId);

        // parallelActualizationJobIds is always a HashMap, which implements Serializable, so the
        // cast holds.
        outState.putSerializable(parallelActualizationJobIdsKey, (Serializable) parallelActualizationJobIds);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. ButterKnife then binds the @BindView fields and the fab click
        // handler to this view.
        View view = inflater.inflate(R.layout.fragment_chats, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvwChats.setLayoutManager(layoutManager);
        // If a first load already succeeded, for example after recreation, the empty view is set
        // at once. Otherwise the load event handlers set it once LAST_CHATS_UPDATED_AT is above 0.
        if (isFirstLoadSuccess()) {
            showEmptyView();
        }

        // The second argument reports whether a next-page job is still running, for example after
        // a restore, so that the listener starts in a loading state and does not request a second
        // page.
        scrollListener = new EndlessRecyclerOnScrollListener(layoutManager, isValidJobId(getJobId(loadMoreJobType))) {
            @Override
            public void onLoadMore(int current_page) {
                if (loadMoreComplete) return;

                // The cursor for the next page is the last message id of the bottom chat, which is
                // the lowest id because the list is sorted descending. It stays 0 when the list is
                // empty or the bottom chat has no last message.
                int lastId = 0;
                if (chats.size() > 0) {
                    Chat lastChat = chats.get(chats.size() - 1);
                    if (lastChat != null) {
                        ChatMessage chatMessage = lastChat.getLast_message();
                        if (chatMessage != null) {
                            lastId = chatMessage.getId();
                        }
                    }
                }

                // A null entry marks the pending page. The next-page branch of the
                // GetChatsFromDbEvent handler removes it, and every loop and the comparator skip
                // null entries.
                chats.add(null);
                adapter.notifyDataSetChanged();
                // Pages are 50 chats. The handler compares the result size with 50 to decide
                // whether more remain.
                startJob(loadMoreJobType, new GetLoadMoreChatsGroupJob(50, lastId));
            }
        };
        rvwChats.addOnScrollListener(scrollListener);

        // The adapter gets the same collections that the event handlers change, so every change
        // must be followed by an adapter notify call.
        adapter = new ChatAdapter(getActivity(), chats, members, onlineMembers, this);
        rvwChats.setAdapter(adapter);
        rvwChats.addItemDecoration(new DividerItemDecorator(getActivity()));

        ((SimpleItemAnimator) rvwChats.getItemAnimator()).setSupportsChangeAnimations(false);

        fabChats.setImageDrawable(new IconDrawable(getActivity(), AllaZoIcons.icon_plus)
                .color(Color.WHITE)
                .sizeRes(R.dimen.mediumxSmall_smallXLarge_icon_size)
        );

        // Sets the title and rebuilds the menu to match the current selection state.
        refreshToolbar();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Cancels chat-message notifications while the list is on screen. The -1 argument is
        // passed as it stands.
        PushMessageUtils.cancelNotification(getActivity(), PushMessageData.NotificationType.CHAT_MESSAGE.getValue(), -1);
        eventBus.register(this);

        // Reloads at least 50 chats, or the current count if more were already paged in, so
        // returning to the screen keeps the loaded depth. Example: with 120 chats loaded, the job
        // asks for 120.
        startJob(initialLoadJobType, new GetChatsFromDbGroupJob(chats.size() > 50 ? chats.size() : 50));
        // The extra 50-chat load handed to runOnFirstLoad is answered through the
        // chatsFromDbJobType branch of the GetChatsFromDbEvent handler.
        runOnFirstLoad(() -> startJob(chatsFromDbJobType, new GetChatsFromDbJob(50)));

        // Removing before posting keeps a single pending check. The progress bar starts hidden and
        // the runnable decides after one second whether to show it.
        mainHandler.removeCallbacks(refreshChatsRunnable);
        pbChats.setVisibility(View.GONE);
        updateSubtitle();
        mainHandler.postDelayed(refreshChatsRunnable, 1000);
    }

    /**
     * Only ever shows the progress bar and the "preparing" subtitle, when the service is unbound,
     * the socket is not connected, the initial load is still running or chats were never updated
     * (the preference is 0). Hiding it is left to the event handlers.
     */
    private Runnable refreshChatsRunnable = new Runnable() {
        @Override
        public void run() {
            long updatedAt = PreferenceManager.getDefaultSharedPreferences(getActivity()).getLong("LAST_CHATS_UPDATED_AT", 0);
            if (!serviceBound ||
                    !socketBindingService.isConnected() ||
                    isValidJobId(getJobId(initialLoadJobType)) ||
                    updatedAt == 0) {
                pbChats.setVisibility(View.VISIBLE);
                updateSubtitle();
            }
        }
    };

    @Override
    public void onStop() {
        // Pending timers are dropped because the fragment stops receiving events. Typing
        // indicators are then cleared on every chat, since the timers that would have cleared them
        // will no longer run.
        mainHandler.removeCallbacks(refreshChatsRunnable);
        typingHandler.removeCallbacksAndMessages(null);
        if (typingRunnables.size() > 0) {
            typingRunnables.clear();
            clearTypingMembers();
        }

        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch each time invalidateOptionsMenu runs in
        // updateToolbarTitle. Selection mode shows only delete, and normal mode shows search and
        // settings.
        menu.clear();
        if (getActivity() != null) {
            if (selectedChatId > 0) {
                SubMenu item = menu.addSubMenu(Menu.NONE, deleteChatJobType, Menu.NONE, R.string.menu_delete);
                item.setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_trash)
                        .colorRes(R.color.primary_text_toolbar_color)
                        .sizeRes(R.dimen.mediumxSmall_smallXLarge_icon_size));
                // The last item is the submenu just added, so its show-as-action flag is set right
                // after it is created.
                menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            } else {
                SubMenu itemSearch = menu.addSubMenu(Menu.NONE, searchJobType, Menu.NONE, R.string.menu_search);
                itemSearch.setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_loupe)
                        .colorRes(R.color.primary_text_toolbar_color)
                        .sizeRes(R.dimen.mediumxSmall_smallXLarge_icon_size));
                menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

                SubMenu itemSettings = menu.addSubMenu(Menu.NONE, settingsJobType, Menu.NONE, R.string.action_settings_header);
                itemSettings.setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_settings)
                        .colorRes(R.color.primary_text_toolbar_color)
                        .sizeRes(R.dimen.mediumxSmall_smallXLarge_icon_size));
                menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case searchJobType:
                analyticsTracker.trackEvent("\u041f\u043e\u0438\u0441\u043a", "\u0427\u0430\u0442\u044b");
                Intent intentSearch = new Intent(getActivity(), ChatsSearchActivity.class);
                intentSearch.putExtra("EXTRA_PARAM_ACTION", ChatsSearchFragment.Param.FromChats);
                startActivity(intentSearch);
                return true;
            case deleteChatJobType:
                // The dialog reports back through onPositive, which starts the clear job for
                // selectedChatId.
                showConfirmDialog(alertDeleteTag, getString(R.string.alert_delete_chat_title), getString(R.string.alert_delete_positive), getString(R.string.alert_delete_negative));
                return true;
            case settingsJobType:
                Intent intent = new Intent(getActivity(), UserSettingsTypeActivity.class);
                intent.putExtra("EXTRA_TYPE", UserParams.SettingType.Notify);
                intent.putExtra("EXTRA_SCROLL_TO_KEY", UserSetting.Key.notify_chat.name());
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode and restores the toolbar. Only with nothing selected
        // does it finish the activity.
        if (selectedChatId > 0) {
            updateSelectedChat(false);
            refreshToolbar();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_chat);
    }

    @Override
    public void onItemClick2(int position) {
        // Positions outside the list are ignored. In selection mode a tap toggles or moves the
        // selection, and otherwise the tap opens the chat.
        if (position >= 0 && position < chats.size()) {
            Chat chat = chats.get(position);

            if (selectedChatId > 0) {
                if (chat.getId() == selectedChatId) {
                    chat.setSelected(false);
                    adapter.notifyItemChanged(position);
                    selectedChatId = -1;
                } else {
                    // updateSelectedChat(false) unmarks the previous chat and resets the id to -1,
                    // and the new chat's id is assigned right after.
                    updateSelectedChat(false);
                    chat.setSelected(true);
                    adapter.notifyItemChanged(position);
                    selectedChatId = chat.getId();
                }
                refreshToolbar();
            } else {
                // The chat object goes into localCache, and only its key travels in the Intent.
                String key = localCache.saveModelObject(chat);
                Intent intent = new Intent(getActivity(), ChatMessagesActivity.class);
                intent.putExtra("EXTRA_CHAT_KEY", key);
                intent.putExtra("EXTRA_PARAMS", ChatMessagesFragment.Param.NotFullChat);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemLongClick(int position) {
        if (position >= 0 && position < chats.size()) {
            Chat chat = chats.get(position);
            // A long press on the chat that is already selected does nothing. Otherwise the device
            // vibrates for 50 ms and the selection moves to this chat.
            if (chat.getId() != selectedChatId) {
                Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);

                updateSelectedChat(false);
                chat.setSelected(true);
                adapter.notifyItemChanged(position);
                selectedChatId = chat.getId();
                refreshToolbar();
            }
        }
    }

    @Override
    public void onUserMissing(int userId) {
        // Ids of 0 or below are ignored. The loaded members arrive later as a
        // GetChatMembersFromDbOrServerEvent, which merges them and refreshes the list.
        if (userId > 0) {
            jobManager.addJobInBackground(new GetChatMembersFromDbOrServerGroupJob(userId));
        }
    }

    @OnClick(R.id.fabChats)
    public void onAddClick(View v) {
        startActivity(new Intent(getActivity(), ChatsCreateActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UsersOnlineResponse response) {
        // Only the response to the job started by requestPrivateChatsOnline is handled, and a
        // sticky response for another job id is ignored.
        if (getJobId(usersOnlineJobType) == response.getJobId()) {
            handleResponse(response, usersOnlineJobType);
            if (response.hasResponseData() && response.result.items.size() > 0) {
                // Only users already in members get the new online flag and status. Their updated
                // objects are also put into onlineMembers.
                for (Map.Entry<Integer, UserShort> user : response.result.items.entrySet()) {
                    Integer userId = user.getKey();
                    UserShort userShort = members.get(userId);
                    if (userShort != null) {
                        userShort.setOnline(user.getValue().isOnline());
                        userShort.setStatus(user.getValue().getStatus());

                        onlineMembers.put(userShort.getId(), userShort);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ChatClearResponse response) {
        // When the clear succeeds, the chat is removed locally and the toolbar leaves selection
        // mode.
        if (getJobId(clearChatJobType) == response.getJobId()) {
            handleResponseWithProgress(response, clearChatJobType);
            if (response.hasResponseData()) {
                removeSelectedChat();
                refreshToolbar();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetChatsFromDbEvent event) {
        // The event code decides the branch, matched first against the initial-load id, then the
        // next-page id, then the batch and single-chat refresh ids, and last the extra-load id.
        if (getJobId(initialLoadJobType) == event.getCode()) {
            // The initial load has finished: the progress bar is hidden and the refresh check runs
            // again at once, showing the bar only if the socket state still calls for it.
            removeJobId(initialLoadJobType);
            pbChats.setVisibility(View.GONE);
            updateSubtitle();
            mainHandler.post(refreshChatsRunnable);

            long updatedAt = PreferenceManager.getDefaultSharedPreferences(getActivity()).getLong("LAST_CHATS_UPDATED_AT", 0);
            if (updatedAt > 0) {
                runOnFirstLoadSuccess(() -> showEmptyView());
            }

            // The list is replaced. mergeChats into an empty list adds everything, then sorts and
            // reapplies the selection.
            chats.clear();
            mergeChats(event.getChats());

            putMembers(event.getMembers());
            // A full page means more may exist. Example: 50 chats leave paging enabled, while 37
            // set loadMoreComplete to true.
            loadMoreComplete = !(event.getChats().size() >= 50);
            adapter.notifyDataSetChanged();

            requestPrivateChatsOnline(event.getChats());

            scrollListener.setLoading(false);
        } else if (getJobId(loadMoreJobType) == event.getCode()) {
            removeJobId(loadMoreJobType);
            // Removes the null entry added by onLoadMore before merging the new page.
            if (!chats.isEmpty() && chats.get(chats.size() - 1) == null) {
                chats.remove(chats.size() - 1);
                adapter.notifyDataSetChanged();
            }
            // A non-empty query on this event is shown through showErrorMessage, and nothing is
            // merged.
            if (TextUtils.isEmpty(event.getQuery())) {
                mergeChats(event.getChats());
                putMembers(event.getMembers());
                loadMoreComplete = !(event.getChats().size() >= 50);
                adapter.notifyDataSetChanged();

                requestPrivateChatsOnline(event.getChats());
            } else {
                showErrorMessage(event.getQuery());
            }

            scrollListener.setLoading(false);
        } else if (FragmentUtils.contains(parallelActualizationJobIds, actualizationJobType, event.getCode())) {
            FragmentUtils.removeMapping(parallelActualizationJobIds, actualizationJobType, event.getCode());

            mergeChats(event.getChats());
            putMembers(event.getMembers());
            adapter.notifyDataSetChanged();
            requestPrivateChatsOnline(event.getChats());

            scrollListener.setLoading(false);
        } else if (FragmentUtils.contains(parallelActualizationJobIds, typingJobType, event.getCode())) {
            FragmentUtils.removeMapping(parallelActualizationJobIds, typingJobType, event.getCode());

            if (event.getChats().size() == 1) {
                Chat chat = event.getChats().get(0);
                putMembers(event.getMembers());
                markPrivateChatOnline(chat);

                int position = -1;
                boolean scrollToTop = false;
                for (int i = 0; i < chats.size(); i++) {
                    if (chats.get(i) != null && chats.get(i).getId() == chat.getId()) {
                        position = i;
                        break;
                    }
                }

                // The position is checked after insertion: the list scrolls to the new top only if
                // the first item is still fully visible, so a user who scrolled down is not moved.
                if (position < 0) {
                    chats.add(0, chat);
                    adapter.notifyItemInserted(0);
                    adapter.notifyItemRangeChanged(0, chats.size());
                    scrollToTop = ((LinearLayoutManager) rvwChats.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
                } else if (position == 0) {
                    chats.set(position, chat);
                    adapter.notifyItemChanged(position);
                } else {
                    chats.remove(position);
                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged(position, chats.size());
                    chats.add(0, chat);
                    adapter.notifyItemInserted(0);
                    adapter.notifyItemRangeChanged(0, chats.size());
                    scrollToTop = ((LinearLayoutManager) rvwChats.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
                }

                if (scrollToTop) {
                    rvwChats.scrollToPosition(0);
                }
            }
        } else if (getJobId(chatsFromDbJobType) == event.getCode() && event.getChats().size() > 0) {
            chats.clear();
            mergeChats(event.getChats());

            putMembers(event.getMembers());
            loadMoreComplete = true;
            adapter.notifyDataSetChanged();

            scrollListener.setLoading(false);
        }
        // The extra-load id is cleared after every GetChatsFromDbEvent, whichever branch ran.
        removeJobId(chatsFromDbJobType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetChatsFromServerEvent event) {
        // A server result replaces the whole list. Unlike the database branches, it does not touch
        // loadMoreComplete.
        long updatedAt = PreferenceManager.getDefaultSharedPreferences(getActivity()).getLong("LAST_CHATS_UPDATED_AT", 0);
        if (updatedAt > 0) {
            runOnFirstLoadSuccess(() -> showEmptyView());
        }

        chats.clear();
        mergeChats(event.getChats());

        putMembers(event.getUserShorts());
        adapter.notifyDataSetChanged();

        requestPrivateChatsOnline(event.getChats());

        scrollListener.setLoading(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActualizationChatMessagesEvent event) {
        // A sync result has arrived, so the pending progress check is cancelled and the bar is
        // hidden.
        mainHandler.removeCallbacks(refreshChatsRunnable);
        pbChats.setVisibility(View.GONE);
        updateSubtitle();

        // SparseIntArray serves as a set of chat ids, so repeats collapse. Example: three messages
        // in chat 5 and an update in chat 8 produce one job for [5, 8], with keyAt giving
        // ascending ids.
        SparseIntArray chatsForUpdate = new SparseIntArray();
        if (event.getChatMessageActions().size() > 0) {
            for (ChatMessageAction action : event.getChatMessageActions()) {
                // Closed or cleared chats are removed locally at once, with no database job.
                if (action.getType().equals(ChatMessage.Type.TYPE_CLOSE.getValue()) ||
                        action.getType().equals(ChatMessage.Type.TYPE_CLEAR.getValue())) {
                    removeChat(action.getChat_id());
                } else if (action.getType().equals(ChatMessage.Type.TYPE_UPDATE.getValue())) {
                    chatsForUpdate.put(action.getChat_id(), action.getChat_id());
                } else if (action.getType().equals(ChatMessage.Type.TYPE_DELETE.getValue())) {
                    chatsForUpdate.put(action.getChat_id(), action.getChat_id());
                } else if (action.getType().equals(ChatMessage.Type.TYPE_MESSAGE_UPDATE.getValue())) {
                    chatsForUpdate.put(action.getChat_id(), action.getChat_id());
                }
            }
        }

        if (event.getChatMessages().size() > 0) {
            for (ChatMessage message : event.getChatMessages()) {
                chatsForUpdate.put(message.getChat_id(), message.getChat_id());
            }
        }

        if (chatsForUpdate.size() > 0) {
            List<Integer> chat_ids = new ArrayList<>();
            for (int i = 0; i < chatsForUpdate.size(); i++) {
                chat_ids.add(chatsForUpdate.keyAt(i));
            }

            // One job covers all the ids. Its id is recorded under actualizationJobType, so
            // several batches can be pending at the same time.
            ActualizeChatsFromDbJob actualizeChatsFromDbJob = new ActualizeChatsFromDbJob(chat_ids);
            FragmentUtils.addMapping(parallelActualizationJobIds, actualizationJobType, actualizeChatsFromDbJob.getJobId());
            jobManager.addJobInBackground(actualizeChatsFromDbJob);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatMessageEvent event) {
        ChatMessage chatMessage = event.getChatMessage();
        // Own messages refresh the chat but skip the typing cleanup below.
        boolean selfMessage = ChatMessageUtils.isOwnMessage(getActivity(), chatMessage);

        int chatId = chatMessage.getChat_id();
        int from = chatMessage.getFrom();
        // Every message triggers a single-chat refresh, whose result moves that chat to the top.
        actualizeChat(chatId);

        if (!selfMessage && from > 0) {
            // A message from another user ends their typing state, so their pending timers are
            // cancelled and their entry is removed.
            SparseArray<List<Runnable>> userRunnables = typingRunnables.get(chatId, new SparseArray<>());
            List<Runnable> runnables = userRunnables.get(from, new ArrayList<>());

            for (Runnable runnable : runnables) {
                typingHandler.removeCallbacks(runnable);
            }
            userRunnables.delete(from);

            // Emptied chat entries are deleted, so typingRunnables.size() > 0 in onStop only when
            // someone is still marked as typing.
            if (userRunnables.size() == 0) {
                typingRunnables.delete(chatId);
            } else {
                typingRunnables.put(chatId, userRunnables);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatMessageActionEvent event) {
        ChatMessageAction chatMessageAction = event.chatMessageAction;
        // Applies the same type rules as the batch handler to a single action: close or clear
        // removes the chat, and update, delete or message update refreshes it.
        if (chatMessageAction.getType().equals(ChatMessage.Type.TYPE_CLOSE.getValue()) ||
                chatMessageAction.getType().equals(ChatMessage.Type.TYPE_CLEAR.getValue())) {
            removeChat(chatMessageAction.getChat_id());
        } else if (chatMessageAction.getType().equals(ChatMessage.Type.TYPE_UPDATE.getValue()) ||
                chatMessageAction.getType().equals(ChatMessage.Type.TYPE_DELETE.getValue()) ||
                chatMessageAction.getType().equals(ChatMessage.Type.TYPE_MESSAGE_UPDATE.getValue())) {
            int chatId = chatMessageAction.getChat_id();
            actualizeChat(chatId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatReadEvent event) {
        actualizeChat(event.getChatId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseSocketConnectionEvent event) {
        // After the socket closes, the progress check runs again one second later and shows the
        // bar if the socket is not reported connected.
        mainHandler.removeCallbacks(refreshChatsRunnable);
        mainHandler.postDelayed(refreshChatsRunnable, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetChatMembersFromDbOrServerEvent event) {
        // Null or empty member lists cause no refresh.
        if (event.getMembers() != null && event.getMembers().size() > 0) {
            putMembers(event.getMembers());
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatTypingSocketEvent event) {
        int chatId = event.getChat_id();
        int userId = event.data.from;

        // Each typing event adds a new timer instead of replacing the old one, so a user stays
        // typing until five seconds after their latest event. Example: events at 0 s and 3 s queue
        // timers for 5 s and 8 s. The first one only removes itself, and the indicator clears at 8
        // s.
        SparseArray<List<Runnable>> userRunnables = typingRunnables.get(chatId, new SparseArray<>());
        List<Runnable> runnables = userRunnables.get(userId, new ArrayList<>());
        TypingRunnable typingRunnable = new TypingRunnable(chatId, userId);
        runnables.add(typingRunnable);

        userRunnables.put(userId, runnables);
        typingRunnables.put(chatId, userRunnables);

        // The indicator is shown at once, before the timer is posted.
        updateTypingMembers(chatId, userRunnables);

        typingHandler.postDelayed(typingRunnable, 5 * 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UsersUpdateEvent event) {
        // Only users already present in members are replaced, so unrelated users never enter the
        // map, and the list refreshes only if at least one was replaced.
        boolean notify = false;
        for (UserShort user : event.getUsers()) {
            if (members.get(user.getId()) != null) {
                notify = true;
                members.put(user.getId(), user);
            }
        }

        if (notify) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Relies on identity equality, so runnables.remove(this) removes exactly this timer even when
     * the same user has several pending.
     */
    private class TypingRunnable implements Runnable {
        private int chatId;
        private int userId;

        TypingRunnable(int chatId, int userId) {
            this.chatId = chatId;
            this.userId = userId;
        }

        @Override
        public void run() {
            // Defaults cover the case where the entries were already removed. The removal is then
            // a no-op and the code falls through to the delete path.
            SparseArray<List<Runnable>> userRunnables = typingRunnables.get(chatId, new SparseArray<>());
            List<Runnable> runnables = userRunnables.get(userId, new ArrayList<>());
            runnables.remove(this);

            if (runnables.size() > 0) {
                userRunnables.put(userId, runnables);
                typingRunnables.put(chatId, userRunnables);
            } else {
                userRunnables.delete(userId);
                if (userRunnables.size() == 0) {
                    typingRunnables.delete(chatId);
                } else {
                    typingRunnables.put(chatId, userRunnables);
                }

                // The indicator is refreshed only when the user's last timer expires.
                // userRunnables may be empty here, which gives the chat an empty typing list.
                updateTypingMembers(chatId, userRunnables);
            }
        }
    }

    private void refreshToolbar() {
        updateToolbarTitle();
    }

    private void showEmptyView() {
        vwChatsEmpty.setGravity(Gravity.CENTER);
        // The empty-state view is attached to the RecyclerView with an icon markup string and the
        // no-chats text.
        rvwChats.setEmptyView(vwChatsEmpty, "{icon-empty-chat @dimen/xXXlarge_icon_size}", getString(R.string.server_error_no_chats));
    }

    private void updateSubtitle() {
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // The subtitle follows the progress bar's visibility, so it must be called after every
            // visibility change.
            if (pbChats.getVisibility() == View.VISIBLE) {
                actionBar.setSubtitle(getString(R.string.preparing));
            } else {
                actionBar.setSubtitle("");
            }
        }
    }

    /**
     * Updates the first chat with a matching id. A null userRunnables leaves the chat with a null
     * typing list, and a non-null one gives the user ids in key order.
     */
    private void updateTypingMembers(int chatId, SparseArray<List<Runnable>> userRunnables) {
        for (int i = 0; i < chats.size(); i++) {
            Chat chat = chats.get(i);
            if (chat != null && chat.getId() == chatId) {
                List<Integer> userIds = null;
                if (userRunnables != null) {
                    userIds = new ArrayList<>();
                    for (int j = 0; j < userRunnables.size(); j++) {
                        userIds.add(userRunnables.keyAt(j));
                    }
                }
                chat.setTypingMembers(userIds);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Resets typing lists on all non-null chats, then refreshes the whole list.
     */
    private void clearTypingMembers() {
        for (int i = 0; i < chats.size(); i++) {
            Chat chat = chats.get(i);
            if (chat != null) {
                chat.setTypingMembers(null);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The id is recorded under typingJobType, so the result takes the move-to-top branch of the
     * GetChatsFromDbEvent handler.
     */
    private void actualizeChat(int chatId) {
        ActualizeChatsFromDbJob actualizeChatsFromDbJob = new ActualizeChatsFromDbJob(chatId);
        FragmentUtils.addMapping(parallelActualizationJobIds, typingJobType, actualizeChatsFromDbJob.getJobId());
        jobManager.addJobInBackground(actualizeChatsFromDbJob);
    }

    /**
     * The parameter shadows the chats field, so only the just-loaded chats are scanned. Each
     * private chat's source id is added once, and no job starts when none are private.
     */
    private void requestPrivateChatsOnline(List<Chat> chats) {
        SparseIntArray userIds = new SparseIntArray();
        for (Chat chat : chats) {
            if (chat.getType().equals(Chat.Type.TYPE_PRIVATE.getValue())) {
                userIds.put(chat.getSource_id(), chat.getSource_id());
            }
        }

        if (userIds.size() > 0) {
            // Started through startJob, so the UsersOnlineResponse handler can match the response
            // by usersOnlineJobType.
            startJob(usersOnlineJobType, new GetUsersOnlineJob(MyTextUtils.joinKeys(userIds)));
        }
    }

    /**
     * Marks the partner of a private chat as online locally, with no server request. Partners
     * missing from members are skipped.
     */
    private void markPrivateChatOnline(Chat chat) {
        if (chat.getType().equals(Chat.Type.TYPE_PRIVATE.getValue())) {
            UserShort userShort = members.get(chat.getSource_id());
            if (userShort != null) {
                userShort.setStatus(getString(R.string.online));
                userShort.setOnline(true);
                onlineMembers.put(userShort.getId(), userShort);
            }
        }
    }

    /**
     * Each incoming chat replaces the existing one with the same id, or is appended if none
     * matches. The list is then sorted, and updateSelectedChat(true) marks the selection on the
     * new objects or drops it if the chat is gone. Null or empty input changes nothing.
     */
    private void mergeChats(List<Chat> mergeChats) {
        if (mergeChats != null && mergeChats.size() > 0) {
            if (chats.isEmpty()) {
                chats.addAll(mergeChats);
            } else {
                for (int i = 0; i < mergeChats.size(); i++) {
                    Chat addChat = mergeChats.get(i);
                    boolean merged = false;
                    for (int j = 0; j < chats.size(); j++) {
                        if (chats.get(j) != null && chats.get(j).getId() == addChat.getId()) {
                            chats.set(j, addChat);
                            merged = true;
                            break;
                        }
                    }

                    if (!merged) {
                        chats.add(addChat);
                    }
                }
            }

            Collections.sort(chats, chatOrder);
            updateSelectedChat(true);
        }
    }

    /**
     * Removes only the first chat with a matching id. The range notification refreshes the
     * positions after it, which move up by one.
     */
    private void removeChat(int chatId) {
        for (int i = 0; i < chats.size(); i++) {
            if (chats.get(i) != null && chats.get(i).getId() == chatId) {
                chats.remove(i);
                adapter.notifyItemRemoved(i);
                adapter.notifyItemRangeChanged(i, chats.size() - i);
                break;
            }
        }
    }

    /**
     * With update true, the selected chat is marked and the id kept. With false, it is unmarked
     * and the id reset.
     */
    private void updateSelectedChat(boolean update) {
        if (selectedChatId > 0) {
            boolean result = false;
            for (int i = 0; i < chats.size(); i++) {
                Chat chat = chats.get(i);
                if (chat != null && chat.getId() == selectedChatId) {
                    chat.setSelected(update);
                    adapter.notifyItemChanged(i);
                    result = true;
                    break;
                }
            }

            // A selection that is no longer in the list is dropped in either case. Example:
            // selectedChatId 12 and a merge without chat 12 give result false, so the id becomes
            // -1.
            if (!result || !update) {
                selectedChatId = -1;
            }
        }
    }

    /**
     * Runs after a successful clear. Resetting the id returns the menu to normal mode on the next
     * refreshToolbar.
     */
    private void removeSelectedChat() {
        if (selectedChatId > 0) {
            removeChat(selectedChatId);
            selectedChatId = -1;
        }
    }

    @Override
    public void onPositive() {
        // Runs when the delete dialog is confirmed. The ChatClearResponse handler matches the
        // result by clearChatJobType and removes the chat.
        startJobWithProgress(clearChatJobType, new PostChatClearJob(selectedChatId));
    }

    @Override
    public void onNegative() {

    }

    @Override
    public void onCancelled() {

    }

    private void updateToolbarTitle() {
        // A single space blanks the title while a chat is selected
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(selectedChatId > 0 ? " " : getString(R.string.title_chat));
        }
        // Triggers onPrepareOptionsMenu, which swaps between the delete menu and the search and
        // settings menu.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Entries are keyed by user id, so a later user with the same id overwrites an earlier one. A
     * null list is ignored.
     */
    private void putMembers(List<UserShort> userShorts) {
        if (userShorts != null) {
            for (UserShort user : userShorts) {
                members.put(user.getId(), user);
            }
        }
    }
}
