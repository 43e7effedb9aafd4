/*
 * Lets the user pick a person to start a private chat with, or open the shared-chat flow. A paged
 * user list is loaded through GetUsersJob, filtered by a UserFilter and the search query, and
 * grows by 20 as the list scrolls. Responses arrive as sticky EventBus events on the main thread.
 * Tapping a member first looks for an existing private chat in the local database; only if none is
 * found is a new chat posted to the server, and the found or created chat goes to the host
 * activity through ChatOnCreateListener. The member list, filter and chosen user id survive
 * recreation as localCache keys kept in the saved state bundle.
 */
package ru.allazo.ui.chat.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.db.GetPrivateChatFromDbEvent;
import ru.allazo.model.Chat;
import ru.allazo.model.UserShort;
import ru.allazo.model.response.ChatResponse;
import ru.allazo.model.response.UsersResponse;
import ru.allazo.network.jobs.GetUsersJob;
import ru.allazo.network.jobs.PostChatsJob;
import ru.allazo.network.jobs.db.GetPrivateChatFromDbJob;
import ru.allazo.ui.BaseLoadingListFragment;
import ru.allazo.ui.EndlessRecyclerOnScrollListener;
import ru.allazo.ui.chat.ChatSingleMemberAdapter;
import ru.allazo.ui.chat.activities.ChatSharedMembersActivity;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.user.UserFilter;
import ru.allazo.ui.user.UserFilterUtils;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.activities.UserFilterActivity;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

/**
 * The adapter reports avatar and row taps back through onMemberAvatarClick and onMemberClick,
 * which both check the position against members first.
 */
public class ChatsCreateFragment extends BaseLoadingListFragment implements ChatSingleMemberAdapter.OnItemClickListener {

    //region keys

    private final String userIdKey = "USER_ID";
    /**
     * The bundle holds only cache keys under these names, never the list or filter themselves.
     */
    private final String listUserKey = "LIST_USER_KEY";
    private final String userFilterKey = "USER_FILTER_KEY";

    //endregion

    //region view

    @BindView(R.id.rvwChatsCreateMembers)
    RecyclerViewEmpty rvwChatsCreateMembers;
    @BindView(R.id.srlChatsCreateMembers)
    CustomSwipeToRefreshLayout srlChatsCreateMembers;
    @BindView(R.id.vwChatsCreateMembersEmpty)
    ViewContentInfo vwChatsCreateMembersEmpty;

    /**
     * Kept in a field so the users response handler can clear its loading flag after each page
     * arrives.
     */
    private EndlessRecyclerOnScrollListener scrollListener;

    //endregion

    //region fields

    private int userId;
    /**
     * Restored from the cache on recreation and otherwise taken from the user session. A filter
     * picked in UserFilterActivity replaces it and is written back to the session.
     */
    private UserFilter userFilter;
    /**
     * Holds the shown rows in order. A trailing null entry stands for the loading footer while a
     * page request is pending.
     */
    private List<UserShort> members;
    /**
     * Created once in onCreate and reused on every save, so the same cache entry is overwritten
     * rather than a new one added.
     */
    private String membersJsonKey;
    private String userFilterJsonKey;

    private ChatSingleMemberAdapter memberAdapter;
    /**
     * Null when the host activity does not implement ChatOnCreateListener; found or created chats
     * are then not reported anywhere.
     */
    private ChatOnCreateListener listener;

    //endregion

    //region job ids

    private final int membersJobId = 1;
    /**
     * These are slots for getJobId and startJob. Slot 1 carries the chat creation post and the
     * try-again button, slot 2 the local private-chat lookup, and slot 3 the paged user list.
     */
    private final int chatJobId = 2;
    private final int privateChatJobId = 3;

    //endregion

    //region constructor
    public ChatsCreateFragment() {
    }

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static ChatsCreateFragment newInstance() {
        ChatsCreateFragment fragment = new ChatsCreateFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    //endregion

    //region lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, state comes back from the cache through the saved keys. The same keys are
        // kept, so later saves overwrite those entries.
        if (savedInstanceState != null) {
            this.userId = savedInstanceState.getInt(this.userIdKey);
            this.membersJsonKey = savedInstanceState.getString(this.listUserKey);
            this.members = localCache.loadList(membersJsonKey);
            this.userFilterJsonKey = savedInstanceState.getString(this.userFilterKey);
            this.userFilter = (UserFilter) localCache.loadLocalObject(userFilterJsonKey);
        } else {
            // On first creation, an empty list and the session filter are stored right away, so
            // their keys exist before the first onSaveInstanceState.
            this.members = new ArrayList<>();
            this.membersJsonKey = localCache.saveList(members);
            this.userFilter = userSession.getUserFilter();
            this.userFilterJsonKey = localCache.saveLocalObject(userFilter);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // userId is saved so that a chat post following the database lookup still targets the
        // chosen member after recreation.
        outState.putInt(this.userIdKey, this.userId);
        // The cache entry is refreshed with the current content before its unchanged key goes into
        // the bundle.
        localCache.putList(membersJsonKey, members);
        outState.putString(this.listUserKey, this.membersJsonKey);
        localCache.putLocalObject(userFilterJsonKey, userFilter);
        outState.putString(this.userFilterKey, this.userFilterJsonKey);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chats_create, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvwChatsCreateMembers.setLayoutManager(linearLayoutManager);
        // The empty view is attached here only once a first load has succeeded. Otherwise the
        // users response handler attaches it, so an empty list is not shown before any data
        // arrives.
        if (isFirstLoadSuccess()) {
            rvwChatsCreateMembers.setEmptyView(vwChatsCreateMembersEmpty);
        }
        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager, isValidJobId(getJobId(privateChatJobId))) {
            @Override
            public void onLoadMore(int current_page) {
                // The count is read before the placeholder is added, so it serves as the next
                // offset. With 20 members loaded and a total of 45, a null is appended and 20
                // users are requested from offset 20.
                int lCount = members.size();
                // Once as many rows are shown as the server counted, no further page is requested.
                if (totalObjectCount == lCount) {
                    return;
                }
                // placeholder item for the loading footer
                members.add(null);
                memberAdapter.notifyDataSetChanged();
                loadUsers(20, lCount);
            }
        };
        rvwChatsCreateMembers.addOnScrollListener(scrollListener);
        memberAdapter = new ChatSingleMemberAdapter(getActivity(), members, this);
        rvwChatsCreateMembers.setAdapter(memberAdapter);
        rvwChatsCreateMembers.addItemDecoration(new DividerItemDecorator(getActivity()));
        // With no item animator, the full notifyDataSetChanged calls redraw rows without change
        // animations.
        rvwChatsCreateMembers.setItemAnimator(null);

        srlChatsCreateMembers.setOnRefreshListener(this);
        progressLayout.setTryAgainClickListener(membersJobId, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getActivity() instanceof ChatOnCreateListener) {
            listener = (ChatOnCreateListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        showRefreshingState(srlChatsCreateMembers, privateChatJobId);
        // Registering delivers any sticky response posted while the fragment was stopped, so jobs
        // that finished in the background are still handled.
        eventBus.register(this);
        showLoading();
    }

    @Override
    public void onStop() {
        // While unregistered, responses stay sticky and are delivered on the next onStart.
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (getActivity() == null || menu == null) {
            return;
        }
        // The tuning icon shows whether the current filter has a basic filter set. It is rebuilt
        // when invalidateOptionsMenu runs after a filter change.
        int drawableResId = UserFilterUtils.hasBasicFilter(userFilter) ? R.drawable.ic_tuning_yes : R.drawable.ic_tuning_no;
        // The drawable is cast to BitmapDrawable and scaled to a square whose side is
        // bitmap_size_user_filter pixels.
        Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(getActivity(), drawableResId)).getBitmap();
        int bitmapSize = getResources().getDimensionPixelOffset(R.dimen.bitmap_size_user_filter);
        BitmapDrawable icon = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, bitmapSize, bitmapSize, true));
        MenuItem tuningItem = menu.findItem(R.id.tuningChatsCreate);
        tuningItem.setVisible(true);
        tuningItem.setIcon(icon);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int i = menuItem.getItemId();
        if (i != R.id.tuningChatsCreate) {
            return super.onOptionsItemSelected(menuItem);
        }
        Intent intent = new Intent(getActivity(), UserFilterActivity.class);
        // The filter is stored in the cache and only its key travels in the intent. Request code
        // 6001 is matched in onActivityResult.
        intent.putExtra("EXTRA_USER_FILTER_KEY", localCache.saveLocalObject(userFilter));
        startActivityForResult(intent, 6001);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // user filter selected
            case 6001:
                if (resultCode == Activity.RESULT_OK) {
                    // The filter activity returns a cache key under the same extra name. The
                    // loaded filter becomes the current one and is stored in the session.
                    String userFilterKey = data.getStringExtra("EXTRA_USER_FILTER_KEY");
                    userFilter = (UserFilter) localCache.loadLocalObject(userFilterKey);
                    userSession.setUserFilter(userFilter);
                    // The list restarts with a null offset, and the progress layout stays up until
                    // the response arrives. The menu is invalidated so the tuning icon is swapped.
                    loadUsers(20, null);
                    progressShown = true;
                    progressLayout.showProgress(progressShown);
                    getActivity().invalidateOptionsMenu();
                }
                break;
            // shared chat created
            case 1002:
                if (resultCode == Activity.RESULT_OK) {
                    // The shared chat comes back as a cache key and is reported with isCreated
                    // true.
                    Chat chat = (Chat) localCache.loadModelObject(data.getStringExtra("EXTRA_CHAT_KEY"));
                    if (listener != null) {
                        listener.onChatCreated(chat, true);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_chats_create);
    }
    //endregion

    //region action
    @Override
    protected int getMenuResId() {
        return R.menu.menu_chats_create;
    }

    @Override
    protected void loadData() {
        // Used for the first load and full refreshes: 20 users, no offset.
        loadUsers(20, null);
    }

    @Override
    protected void onSearchClick() {
        // Only an analytics event is recorded here.
        analyticsTracker.trackEvent("Поиск", "Создание чата");
    }

    @Override
    public void onMemberAvatarClick(int position) {
        // Positions outside the list are ignored.
        if (position < 0 || position >= members.size()){
            return;
        }
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        // The tapped user is passed to UserInfoActivity as a cache key.
        intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(members.get(position)));
        startActivity(intent);
    }

    @Override
    public void onMemberClick(int position) {
        if (position < 0 || position >= members.size()){
            return;
        }
        // Remembered for the chat post that follows if the database lookup finds nothing.
        this.userId = members.get(position).getId();
        startJob(chatJobId, new GetPrivateChatFromDbJob(userId));
    }

    @OnClick(R.id.llChatsCreateShared)
    public void chatsCreateSharedClick(View view) {
        // A new empty Chat goes to ChatSharedMembersActivity as a cache key, and the result
        // returns under request code 1002.
        Chat chat = new Chat();
        String chatKey = localCache.saveModelObject(chat);
        Intent intent = new Intent(getActivity(), ChatSharedMembersActivity.class);
        intent.putExtra("EXTRA_CHAT_KEY", chatKey);
        startActivityForResult(intent, 1002);
    }
    //endregion

    //region api
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UsersResponse event) {
        // Only the response whose job id matches the one held for slot 3, the users request, is
        // handled.
        if (this.getJobId(privateChatJobId) != event.getJobId()) {
            return;
        }
        handleResponseRefresh(event, srlChatsCreateMembers, privateChatJobId);
        // drop the loading footer placeholder
        if (!members.isEmpty() && members.get(members.size() - 1) == null) {
            members.remove(members.size() - 1);
            memberAdapter.notifyDataSetChanged();
        }
        // Without data, the loading flag is still cleared and the list is left as it is.
        if (!event.hasResponseData()) {
            scrollListener.setLoading(false);
            return;
        }
        runOnFirstLoadSuccess(() -> rvwChatsCreateMembers.setEmptyView(vwChatsCreateMembersEmpty));
        int offset = event.result.getOffset();
        // Offset 0 marks a first page, from loadData or a filter change, so earlier rows are
        // replaced rather than appended.
        if (offset == 0) {
            members.clear();
        }
        members.addAll(event.result.items);
        // totalObjectCount drives the stop check in onLoadMore.
        this.totalObjectCount = event.result.getTotalCount();
        memberAdapter.notifyDataSetChanged();
        scrollListener.setLoading(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ChatResponse event) {
        // Only slot 1 is handled here: the chat post started after the database lookup found no
        // chat.
        if (this.getJobId(membersJobId) != event.getJobId()) {
            return;
        }
        handleResponseWithProgress(event, membersJobId);
        if (!event.hasResponseData()) {
            return;
        }
        if (listener != null) {
            // isCreated is true because the chat came back from the server post.
            listener.onChatCreated(event.result.chat, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetPrivateChatFromDbEvent event) {
        // Database events carry their job id in getCode.
        if (this.getJobId(chatJobId) != event.getCode()) {
            return;
        }
        handleDbEvent(event, chatJobId);
        Chat chat = event.getChat();
        // An existing private chat is reported with isCreated false and no server request is made.
        // Otherwise a PostChatsJob for userId runs with progress under slot 1, and its
        // ChatResponse completes the flow.
        if (chat != null) {
            if (listener != null) {
                listener.onChatCreated(event.getChat(), false);
            }
            return;
        }
        // no private chat stored locally, create it on the server
        startJobWithProgress(membersJobId, new PostChatsJob(userId));
    }
    //endregion

    //region private
    private void loadUsers(Integer countPerPage, Integer offset) {
        // Uses the current searchQuery and filter with invite type CHAT. First loads pass a null
        // offset, and scroll pages pass the current row count.
        this.startJob(privateChatJobId, new GetUsersJob(searchQuery, userFilter, UserParams.Invite.CHAT, countPerPage, offset));
    }
    //endregion

    //region interface
    public interface ChatOnCreateListener {
        /**
         * isCreated is true when the chat came from the server post or the shared-chat flow, and
         * false when an existing chat was found in the local database.
         */
        void onChatCreated(Chat chat, boolean isCreated);
    }
    //endregion
}
