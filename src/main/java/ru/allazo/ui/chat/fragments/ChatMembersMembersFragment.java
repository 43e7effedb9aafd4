/*
 * Shows a pageable, filterable list of users who can be invited to a chat, lets the user tick
 * members, and reports each tick through the event bus. onCreate builds or restores the member
 * list, the checked set and the filter, and keeps each in localCache under a key string.
 * onSaveInstanceState writes the live objects back under those same keys and puts only the keys in
 * the bundle. Loads run as GetUsersJob jobs under one loader id, and results arrive as sticky
 * UsersResponse events on the main thread. Only a response whose job id matches the current job is
 * applied; the scroll listener and the filter screen both start loads through loadUsers.
 */
package ru.allazo.ui.chat.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.CheckMemberEvent;
import ru.allazo.model.Chat;
import ru.allazo.model.UserShort;
import ru.allazo.model.response.UsersResponse;
import ru.allazo.network.jobs.GetUsersJob;
import ru.allazo.ui.BaseLoadingListFragment;
import ru.allazo.ui.EndlessRecyclerOnScrollListener;
import ru.allazo.ui.chat.ChatMemberAdapter;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.group.fragments.UpdatableSelectedUsersFragment;
import ru.allazo.ui.user.UserFilter;
import ru.allazo.ui.user.UserFilterUtils;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.activities.UserFilterActivity;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.uikit.keyboard_listener.KeyboardUtil;

public class ChatMembersMembersFragment extends BaseLoadingListFragment implements ChatMemberAdapter.OnItemCheckListener,
        ChatMemberAdapter.OnItemClickListener,
        UpdatableSelectedUsersFragment {
    /**
     * Argument keys read in onCreate: the chat argument is a localCache key, not the chat itself,
     * and the selected-users argument is the localCache key of a list.
     */
    private static final String EXTRA_CHAT_KEY = "EXTRA_CHAT_KEY";
    private static final String EXTRA_SELECTED_USERS_KEY = "EXTRA_SELECTED_USERS_KEY";
    /**
     * Bundle keys for the three localCache keys that are kept across recreation.
     */
    private final String listUserKey = "LIST_USER_KEY";
    private final String listCheckedPositionKey = "LIST_CHECKED_POSITION_KEY";
    private final String userFilterKey = "USER_FILTER_KEY";
    /**
     * One loader slot is shared by every users job, the refresh indicator and the try-again
     * button.
     */
    private final int loaderId = 1;
    @BindView(R.id.rvwChatMembersMembers)
    RecyclerViewEmpty rvwChatMembersMembers;
    @BindView(R.id.srlChatMembersMembers)
    CustomSwipeToRefreshLayout srlChatMembersMembers;
    @BindView(R.id.vwChatMembersMembersEmpty)
    ViewContentInfo vwChatMembersMembersEmpty;
    /**
     * Backing list shared with memberAdapter. While a further page is loading, its last element is
     * a null placeholder row.
     */
    private List<UserShort> memberList;
    private ChatMemberAdapter memberAdapter;
    /**
     * localCache key under which memberList is stored. It is created once and reused, so saving
     * and restoring touch the same entry.
     */
    private String memberListJson;
    private List<UserShort> selectedUsers;
    /**
     * Holds checked user ids, not list positions: the keys are UserShort ids mapped to true, and
     * unticked users are removed rather than set to false. The adapter reads the same instance to
     * draw its checkboxes.
     */
    private SparseArray checkedPositions;
    private String checkedPositionsJson;
    private String userFilterJson;
    private UserFilter userFilter;
    private Chat chat;
    private String chatKey;
    private EndlessRecyclerOnScrollListener scrollListener;

    /**
     * Both arguments are localCache keys, so the caller must store the chat and the selected-user
     * list under them before creating the fragment.
     */
    public static ChatMembersMembersFragment newInstance(@NonNull String chatKey, @NonNull String selectedUsers) {
        ChatMembersMembersFragment fragment = new ChatMembersMembersFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CHAT_KEY, chatKey);
        bundle.putString(EXTRA_SELECTED_USERS_KEY, selectedUsers);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The selected users and the chat are read from the arguments on every creation, so they
        // reflect what the caller passed, not anything saved in the bundle.
        String selectedUsersJson = getArguments().getString(EXTRA_SELECTED_USERS_KEY);
        selectedUsers = (List<UserShort>) localCache.loadList(selectedUsersJson);
        chatKey = getArguments().getString(EXTRA_CHAT_KEY);
        chat = (Chat) localCache.loadModelObject(chatKey);
        // On recreation, the saved keys point at the objects that onSaveInstanceState put back
        // into localCache. A fresh start instead creates new entries and remembers their keys.
        if (savedInstanceState != null) {
            memberListJson = savedInstanceState.getString(listUserKey);
            memberList = (List<UserShort>) localCache.loadList(memberListJson);
            checkedPositionsJson = savedInstanceState.getString(listCheckedPositionKey);
            checkedPositions = localCache.loadSparseArray(checkedPositionsJson);
            userFilterJson = savedInstanceState.getString(userFilterKey);
            userFilter = (UserFilter) localCache.loadLocalObject(userFilterJson);
        } else {
            memberList = new ArrayList<>();
            memberListJson = localCache.saveList(memberList);
            checkedPositions = new SparseArray();
            // Seeds the checked set from the initial selection; for example, selected users with
            // ids 7 and 12 give the entries 7 → true and 12 → true.
            for (UserShort selectedUser : selectedUsers) {
                checkedPositions.put(selectedUser.getId(), true);
            }
            checkedPositionsJson = localCache.saveSparseArray(checkedPositions);
            // The filter starts from the session filter, which onActivityResult also updates, so a
            // filter choice carries over.
            userFilter = userSession.getUserFilter();
            userFilterJson = localCache.saveLocalObject(userFilter);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each object is stored again under its existing key before the key goes into the bundle.
        // This way later pages, new ticks or a changed filter survive recreation.
        localCache.putModelObject(chatKey, chat);
        localCache.putList(memberListJson, memberList);
        outState.putString(listUserKey, memberListJson);
        localCache.putSparseArray(checkedPositionsJson, checkedPositions);
        outState.putString(listCheckedPositionKey, checkedPositionsJson);
        localCache.putLocalObject(userFilterJson, userFilter);
        outState.putString(userFilterKey, userFilterJson);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.item_fragment_chat_members_members, null);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvwChatMembersMembers.setLayoutManager(layoutManager);
        // If the first load already succeeded, the empty view is attached now. Otherwise the
        // response handler attaches it, so the empty message does not appear before any data
        // arrives.
        if (isFirstLoadSuccess()) {
            rvwChatMembersMembers.setEmptyView(vwChatMembersMembersEmpty);
        }
        // The listener starts from whether the loader's current job id is valid, so a job still
        // running after recreation is treated as a load in progress.
        scrollListener = new EndlessRecyclerOnScrollListener(layoutManager, isValidJobId(getJobId(loaderId))) {
            @Override
            public void onLoadMore(int page) {
                // The offset is the count of real rows, taken before the placeholder is added.
                // With 45 users in total and 40 loaded, offset 40 requests the last 5. Once 45 are
                // loaded, the size equals totalObjectCount and no further request is made.
                int offset = memberList.size();
                if (totalObjectCount == offset) return;
                // A null entry is appended as a loading row. The response handler strips it before
                // it adds the new page.
                memberList.add(null);
                memberAdapter.notifyDataSetChanged();
                loadUsers(20, offset);
            }
        };
        rvwChatMembersMembers.addOnScrollListener(scrollListener);
        memberAdapter = new ChatMemberAdapter(getActivity(), memberList, chat, checkedPositions, this, this);
        rvwChatMembersMembers.setAdapter(memberAdapter);
        rvwChatMembersMembers.addItemDecoration(new DividerItemDecorator(getActivity()));
        // With no item animator, rows change without animation on the full-list
        // notifyDataSetChanged calls used throughout.
        rvwChatMembersMembers.setItemAnimator(null);
        srlChatMembersMembers.setOnRefreshListener(this);
        progressLayout.setTryAgainClickListener(loaderId, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores the refresh indicator for a job that is still running, then registers for
        // events. Because the subscription is sticky, the latest UsersResponse is delivered at
        // once, which covers a job that finished while the fragment was stopped.
        showRefreshingState(srlChatMembersMembers, loaderId);
        eventBus.register(this);
        showLoading();
    }

    @Override
    public void onStop() {
        // Unregistering stops response handling while the fragment is stopped. A sticky response
        // posted meanwhile is delivered again on the next register in onStart.
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    protected int getMenuResId() {
        return R.menu.chat_members_members_fragment_menu;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The filter icon shows whether any filter is set and is scaled to a square of
        // toolbar_menu_icon_size. The drawable must be a BitmapDrawable, or the cast fails.
        if (getActivity() != null && menu != null) {
            Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(getActivity(),
                    UserFilterUtils.hasAnyFilter(userFilter)
                            ? R.drawable.ic_tuning_yes
                            : R.drawable.ic_tuning_no)).getBitmap();
            BitmapDrawable icon = new BitmapDrawable(getResources(),
                    Bitmap.createScaledBitmap(bitmap,
                            getResources().getDimensionPixelOffset(R.dimen.toolbar_menu_icon_size),
                            getResources().getDimensionPixelOffset(R.dimen.toolbar_menu_icon_size), true));
            MenuItem item = menu.findItem(R.id.actionFilter);
            item.setVisible(true);
            item.setIcon(icon);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionFilter) {
            Intent intent = new Intent(getActivity(), UserFilterActivity.class);
            // The filter is passed as a fresh localCache key. The filter screen's result comes
            // back under the same extra name and is matched by request code 6001 in
            // onActivityResult.
            intent.putExtra("EXTRA_USER_FILTER_KEY", localCache.saveLocalObject(userFilter));
            startActivityForResult(intent, 6001);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6001:
                if (resultCode == Activity.RESULT_OK) {
                    // This local variable shadows the field. The field keeps its original key, and
                    // onSaveInstanceState later stores the new filter under that key.
                    String userFilterJson = data.getStringExtra("EXTRA_USER_FILTER_KEY");
                    userFilter = (UserFilter) localCache.loadLocalObject(userFilterJson);
                    // Saves the new filter to the session, requests a first page with a null
                    // offset, and shows the full-screen progress. Invalidating the menu makes
                    // onCreateOptionsMenu run again, so the filter icon updates.
                    userSession.setUserFilter(userFilter);
                    loadUsers(20, null);
                    progressShown = true;
                    progressLayout.showProgress(true);
                    getActivity().invalidateOptionsMenu();
                }
                break;
        }
    }

    @Override
    protected void loadData() {
        // Requests 20 users with no offset; the response handler replaces the list when the
        // response reports offset 0.
        loadUsers(20, null);
    }

    @Override
    public void onItemClick(int position) {
        // Ignores positions out of range and the null loading row.
        if (position >= 0 && position < memberList.size() && memberList.get(position) != null) {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(memberList.get(position)));
            startActivity(intent);
        }
    }

    @Override
    public void onItemCheck(int position, boolean isCheck) {
        // A tick adds the user's id to the checked set and an untick removes it. The keyboard is
        // then hidden, and a CheckMemberEvent carries the user and the new state to subscribers.
        if (position >= 0 && position < memberList.size()) {
            if (isCheck) {
                checkedPositions.put(memberList.get(position).getId(), isCheck);
            } else {
                checkedPositions.remove(memberList.get(position).getId());
            }
            KeyboardUtil.hideKeyboard(this);
            eventBus.post(new CheckMemberEvent(memberList.get(position), isCheck));
        }
    }

    @Override
    public void setSelectedUsers(List<UserShort> selectedUsers) {
        this.selectedUsers = selectedUsers;
        checkedPositions.clear();
        for (UserShort selectedUser : this.selectedUsers) {
            checkedPositions.put(selectedUser.getId(), true);
        }
        memberAdapter.notifyDataSetChanged();
    }

    private void loadUsers(Integer limit, Integer offset) {
        // searchQuery comes from the base class. Limit and offset go straight into the job, with a
        // null offset used for first loads.
        startJob(loaderId, new GetUsersJob(searchQuery, userFilter, UserParams.Invite.CHAT, limit, offset));
    }

    @Override
    public String getTitle() {
        return null;
    }

    /* Events */

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UsersResponse response) {
        // Compares job ids, so responses for other or older jobs are ignored.
        if (getJobId(loaderId) == response.getJobId()) {
            handleResponseRefresh(response, srlChatMembersMembers, loaderId);
            // Drops the loading placeholder whether or not data came back, so a failed page does
            // not leave a loading row behind.
            if (!memberList.isEmpty() && memberList.get(memberList.size() - 1) == null) {
                memberList.remove(memberList.size() - 1);
                memberAdapter.notifyDataSetChanged();
            }
            if (response.hasResponseData()) {
                runOnFirstLoadSuccess(() -> rvwChatMembersMembers.setEmptyView(vwChatMembersMembersEmpty));
                // An offset of 0 marks a first page, so it replaces the list; later pages are
                // appended after the existing rows.
                if (response.result.getOffset() == 0) {
                    this.memberList.clear();
                }
                this.memberList.addAll(response.result.items);
                totalObjectCount = response.result.getTotalCount();
                memberAdapter.notifyDataSetChanged();
            }
            // Clearing the loading flag allows the scroll listener to request the next page.
            scrollListener.setLoading(false);
        }
    }
}
