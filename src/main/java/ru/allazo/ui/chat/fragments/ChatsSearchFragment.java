/*
 * Shows chats found by the search query, paged 20 at a time through GetChatsSearchJob, in one of
 * two modes chosen by a Param argument. In FromChats mode a tapped chat opens in
 * ChatMessagesActivity, and the list reloads when that screen returns OK. In FromChat mode the
 * tapped chat goes to the host activity through ChatOnSelectListener. Each response adds chats to
 * a list and merges users into id-keyed member and online-member SparseArrays that the adapter
 * reads. All three survive recreation as localCache keys in the saved bundle.
 */
package ru.allazo.ui.chat.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.model.Chat;
import ru.allazo.model.UserShort;
import ru.allazo.model.response.ChatsResponse;
import ru.allazo.network.jobs.GetChatsSearchJob;
import ru.allazo.ui.BaseLoadingListFragment;
import ru.allazo.ui.EndlessRecyclerOnScrollListener;
import ru.allazo.ui.chat.ChatAdapter;
import ru.allazo.ui.chat.activities.ChatMessagesActivity;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class ChatsSearchFragment extends BaseLoadingListFragment implements ChatAdapter.OnItemClickListener {

    //region keys

    private final String titleKey = "ChatsSearchFragment";
    private final String chatsKey = "LIST_CHATS_KEY";
    private final String membersKey = "MEMBERS_KEY";
    private final String membersOnlineKey = "MEMBERS_ONLINE_KEY";

    //endregion

    //region view

    @BindView(R.id.rvwChatsSearch)
    RecyclerViewEmpty rvwChatsSearch;
    @BindView(R.id.srlChatsSearch)
    CustomSwipeToRefreshLayout srlChatsSearch;
    @BindView(R.id.vwChatsSearchEmpty)
    ViewContentInfo vwChatsSearchEmpty;
    /**
     * Kept so the response handler can reset its loading flag.
     */
    EndlessRecyclerOnScrollListener scrollListener;

    //endregion

    //region fields

    private String chatsJsonKey;
    private String membersJsonKey;
    private String membersOnlineJsonKey;

    private List<Chat> chats;
    /**
     * Keyed by user id, filled from each response, and read by ChatAdapter alongside chats.
     */
    private SparseArray<UserShort> members;
    private SparseArray<UserShort> membersOnline;

    private ChatAdapter chatAdapter;
    /**
     * Set only if the host activity implements ChatOnSelectListener; used only in FromChat mode.
     */
    private ChatOnSelectListener selectListener;

    //endregion

    //region job ids

    private final int chatsJobId = 1;

    //endregion

    private Param param;

    //region Constructor

    public enum Param {
        /**
         * In FromChats mode a tap opens the chat. In FromChat mode a tap returns the chat to the
         * host, searchExpanded starts false and loading is shown on start.
         */
        FromChats, FromChat
    }

    public ChatsSearchFragment() {
    }

    /**
     * The mode is stored as a serializable argument, so onCreate reads it again on every creation,
     * including after recreation.
     */
    public static ChatsSearchFragment newInstance(@NonNull Param param) {
        ChatsSearchFragment fragment = new ChatsSearchFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PARAM_ACTION", param);
        fragment.setArguments(args);
        return fragment;
    }

    //endregion

    //region LifeCycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the branch, because first creation also uses it to set searchExpanded.
        this.param = (Param) getArguments().getSerializable("EXTRA_PARAM_ACTION");
        if (savedInstanceState != null) {
            this.chatsJsonKey = savedInstanceState.getString(this.chatsKey);
            this.chats = localCache.loadList(chatsJsonKey);
            this.membersJsonKey = savedInstanceState.getString(this.membersKey);
            this.members = localCache.loadSparseArray(membersJsonKey);
            this.membersOnlineJsonKey = savedInstanceState.getString(this.membersOnlineKey);
            this.membersOnline = localCache.loadSparseArray(membersOnlineJsonKey);

        } else {
            // Empty containers are stored at once so their cache keys exist for later saves.
            this.chats = new ArrayList<>();
            this.chatsJsonKey = localCache.saveList(chats);
            this.members = new SparseArray<>();
            this.membersJsonKey = localCache.saveSparseArray(members);
            this.membersOnline = new SparseArray<>();
            this.membersOnlineJsonKey = localCache.saveSparseArray(membersOnline);
            // Search starts expanded only in FromChats mode; on recreation searchExpanded is not
            // set here.
            this.searchExpanded = !param.equals(Param.FromChat);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chats_search, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvwChatsSearch.setLayoutManager(linearLayoutManager);
        // The empty view is attached here only after a first successful load; otherwise the
        // response handler attaches it.
        if (isFirstLoadSuccess()) {
            rvwChatsSearch.setEmptyView(vwChatsSearchEmpty);
        }
        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager, isValidJobId(getJobId(chatsJobId))) {
            @Override
            public void onLoadMore(int current_page) {
                // The count is read before the placeholder, so it is the next offset. With 40 of
                // 57 chats shown, a null footer is added and 20 chats are requested from offset
                // 40.
                int lCount = chats.size();
                if (totalObjectCount == lCount) {
                    return;
                }
                // placeholder item for the loading footer
                chats.add(null);
                chatAdapter.notifyDataSetChanged();
                loadChats(20, lCount);
            }
        };
        rvwChatsSearch.addOnScrollListener(scrollListener);
        chatAdapter = new ChatAdapter(getActivity(), chats, members, membersOnline, this);
        rvwChatsSearch.setAdapter(chatAdapter);
        rvwChatsSearch.addItemDecoration(new DividerItemDecorator(getActivity()));
        rvwChatsSearch.setItemAnimator(null);

        srlChatsSearch.setOnRefreshListener(this);
        progressLayout.setTryAgainClickListener(chatsJobId, this);

        // The listener is taken here rather than in onAttach, and stays null if the host lacks the
        // interface.
        if (getActivity() instanceof ChatOnSelectListener) {
            selectListener = (ChatOnSelectListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        showRefreshingState(srlChatsSearch, chatsJobId);
        eventBus.register(this);
        // Only FromChat mode shows the loading state on start.
        if (param.equals(Param.FromChat)) {
            showLoading();
        }
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Cache entries are overwritten under unchanged keys before the keys go into the bundle.
        localCache.putList(chatsJsonKey, chats);
        outState.putString(this.chatsKey, this.chatsJsonKey);
        localCache.putSparseArray(membersJsonKey, members);
        outState.putString(this.membersKey, this.membersJsonKey);
        localCache.putSparseArray(membersOnlineJsonKey, membersOnline);
        outState.putString(this.membersOnlineKey, this.membersOnlineJsonKey);
    }

    @Override
    public String getTitle() {
        if (param.equals(Param.FromChats)) {
            // FromChats gets a single space as title and FromChat a string resource; both Param
            // values return before the final null.
            return " ";
        } else if (param.equals(Param.FromChat)) {
            return getString(R.string.title_activity_chats_search);
        }
        return null;
    }

    //endregion

    //region action
    @Override
    public void onItemClick2(int position) {
        // Taps outside the list are ignored.
        if (position < 0 || position >= chats.size()){
            return;
        }
        if (param.equals(Param.FromChats)) {
            Chat chat = chats.get(position);
            String chatJsonKey = localCache.saveModelObject(chat);
            Intent intent = new Intent(getActivity(), ChatMessagesActivity.class);
            intent.putExtra("EXTRA_CHAT_KEY", chatJsonKey);
            // The chat travels as a cache key with NotFullChat, and request code 1001 is handled
            // in onActivityResult.
            intent.putExtra("EXTRA_PARAMS", ChatMessagesFragment.Param.NotFullChat);
            startActivityForResult(intent, 1001);
        } else if (param.equals(Param.FromChat)) {
            if (selectListener != null) {
                selectListener.onChatSelected(chats.get(position));
            }
        }


    }

    @Override
    public void onItemLongClick(int position) {

    }

    @Override
    public void onUserMissing(int position) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Codes 1001 and 1005 share the same reload; 1001 is the code onItemClick2 uses.
            case 1001:
            case 1005:
                if (resultCode == Activity.RESULT_OK) {
                    // reload everything already shown plus one page
                    int chatCount = chats.size() + 20;
                    loadChats(chatCount, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_chats_search;
    }

    @Override
    protected void loadData() {
        // Asks for the first page of 20, with no offset.
        loadChats(20, null);
    }

    //endregion

    //region api
    private void loadChats(Integer countPerPage, Integer offset) {
        // The boolean tells the job whether the search runs in FromChat mode.
        this.startJob(chatsJobId, new GetChatsSearchJob(searchQuery, param.equals(Param.FromChat), countPerPage, offset));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ChatsResponse event) {
        // Only the response whose job id matches the chats job slot is handled.
        if (this.getJobId(chatsJobId) != event.getJobId()) {
            return;
        }
        handleResponseRefresh(event, srlChatsSearch, chatsJobId);
        // drop the loading footer placeholder
        if (!chats.isEmpty() && chats.get(chats.size() - 1) == null) {
            chats.remove(chats.size() - 1);
            chatAdapter.notifyDataSetChanged();
        }
        if (!event.hasResponseData()) {
            scrollListener.setLoading(false);
            return;
        }
        runOnFirstLoadSuccess(() -> rvwChatsSearch.setEmptyView(vwChatsSearchEmpty));
        int offset = event.result.getOffset();
        // Offset 0 replaces the list, and later pages are appended after the existing rows.
        if (offset == 0) {
            chats.clear();
        }
        if (event.result.members != null) {
            // Users are put by id, so a user seen on several pages keeps the latest copy. Only
            // chats is cleared above, so member entries from earlier responses remain.
            for (UserShort u : event.result.members) {
                members.put(u.getId(), u);
            }
        }
        if (event.result.membersOnline != null) {
            for (UserShort u : event.result.membersOnline) {
                membersOnline.put(u.getId(), u);
            }
        }
        chats.addAll(event.result.items);
        // Feeds the stop check in onLoadMore.
        this.totalObjectCount = event.result.getTotalCount();
        chatAdapter.notifyDataSetChanged();
        scrollListener.setLoading(false);
    }
    //endregion

    //region interface

    public interface ChatOnSelectListener {
        /**
         * Called from onItemClick2, in FromChat mode only.
         */
        void onChatSelected(Chat chat);
    }
    //endregion
}
