/*
 * Shows the user's blocked users as a list that loads more pages while scrolling, and lets the
 * user unblock an entry after confirming. List requests run as jobs in the FIND_LIST_DATA slot,
 * with a limit of 20 and the id of the last loaded entry as the offset. Results arrive as sticky
 * event-bus events on the main thread and are matched to the job id before they replace or extend
 * the list shared with the adapter. A long press or an icon tap records the chosen user and opens
 * a dialog. On confirm, a delete job runs in the REQUEST_DATA slot, and a successful reply removes
 * the row, raises the unblocked count and reports it to the activity as its result. The list,
 * paging flag, selection, count and change flag survive recreation through the saved instance
 * state; the list itself is stored in localCache under a key.
 */
package ru.allazo.ui.user.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Gravity;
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
import ru.allazo.model.BlockedUser;
import ru.allazo.model.UserShort;
import ru.allazo.model.response.UserResponse;
import ru.allazo.model.response.UserSettingsBlackListResponse;
import ru.allazo.network.jobs.DeleteUserBlackListJob;
import ru.allazo.network.jobs.GetUserSettingsBlackListJob;
import ru.allazo.ui.BaseLoadingListFragment;
import ru.allazo.ui.EndlessRecyclerOnScrollListener;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.ui.user.adapters.UserSettingsBlackListAdapter;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class UserSettingsBlackListFragment extends BaseLoadingListFragment implements
        BaseActionAlertDialogFragment.OnActionAlertListener, UserSettingsBlackListAdapter.OnItemClickListener {

    /**
     * Bundle keys for the saved state, plus the tag of the confirmation dialog.
     */
    private static final String ALERT_DIALOG_UNBLOCK_USER = "ALERT_DIALOG_UNBLOCK_USER";
    private static final String LIST_BLOCKED_USERS_KEY = "LIST_BLOCKED_USERS_KEY";
    private static final String LOAD_MORE_COMPLETE = "LOAD_MORE_COMPLETE";
    private static final String SELECTED_USER_ID = "SELECTED_USER_ID";
    private static final String UNBLOCKED_USER_COUNT = "UNBLOCKED_USER_COUNT";
    private static final String CHANGED = "CHANGED";
    /**
     * Slot numbers passed to startJob and getJobId; they keep list loading and the unblock request
     * apart, so a response is handled only by the slot that started it.
     */
    private static final int FIND_LIST_DATA = 1;
    private static final int REQUEST_DATA = 2;
    @BindView(R.id.srlUserSettingsBlackList)
    CustomSwipeToRefreshLayout srlUserSettingsBlackList;
    @BindView(R.id.vwUserSettingsBlackListEmpty)
    ViewContentInfo vwUserSettingsBlackListEmpty;
    @BindView(R.id.rvwUserSettingsBlackList)
    RecyclerViewEmpty rvwUserSettingsBlackList;
    private UserSettingsBlackListAdapter adapter;
    /**
     * Same list instance the adapter displays, so each change here is followed by an adapter
     * notify call; a trailing null entry stands for the load-more footer while a page is loading.
     */
    private List<BlockedUser> blockedUsers;
    /**
     * Id of the blocked user waiting for confirmation, or -1 once the dialog was dismissed or the
     * unblock was applied.
     */
    private int selectedUserId;
    private int unblockedCount;
    /**
     * Set when a page returns fewer than 20 items; after that, onLoadMore does nothing.
     */
    private boolean endOfList;
    private boolean hasChanges;
    /**
     * Key under which localCache holds the list; only this key goes into the Bundle, not the list
     * itself.
     */
    private String savedUsersJson;
    private EndlessRecyclerOnScrollListener scrollListener;

    public static UserSettingsBlackListFragment newInstance() {
        UserSettingsBlackListFragment fragment = new UserSettingsBlackListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.userSettingsProfileBlackList);
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            savedUsersJson = savedInstanceState.getString(LIST_BLOCKED_USERS_KEY);
            // On recreation, the list is reloaded from localCache using the saved key.
            blockedUsers = localCache.loadList(savedUsersJson);
            endOfList = savedInstanceState.getBoolean(LOAD_MORE_COMPLETE, false);
            selectedUserId = savedInstanceState.getInt(SELECTED_USER_ID);
            unblockedCount = savedInstanceState.getInt(UNBLOCKED_USER_COUNT);
            hasChanges = savedInstanceState.getBoolean(CHANGED);
        } else {
            blockedUsers = new ArrayList<>();
            // A new key is obtained for the empty list here; onSaveInstanceState later overwrites
            // the list stored under this same key.
            savedUsersJson = localCache.saveList(blockedUsers);
            hasChanges = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_settings_blacklist, null);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rvwUserSettingsBlackList.setLayoutManager(llm);

        vwUserSettingsBlackListEmpty.setGravity(Gravity.CENTER);
        // The empty placeholder is attached only once a first load has succeeded, so an empty list
        // is not reported before any data arrives; otherwise runOnFirstLoadSuccess attaches it
        // when the first response comes in.
        if (isFirstLoadSuccess()) {
            rvwUserSettingsBlackList.setEmptyView(vwUserSettingsBlackListEmpty, "{icon-smile-success @dimen/xXXlarge_icon_size}",
                    getString(R.string.common_blank_friendrequest));
        }

        // The second argument tells the listener whether the list slot already holds a valid job
        // id.
        scrollListener = new EndlessRecyclerOnScrollListener(llm, isValidJobId(getJobId(FIND_LIST_DATA))) {

            @Override
            public void onLoadMore(int page) {
                if (endOfList) {
                    return;
                }
                // The offset is the id of the last BlockedUser record, not a count: if the last
                // entry has id 57, the next request is for 20 entries after 57. An empty list
                // sends 0.
                int lastId = blockedUsers.size() > 0 ? blockedUsers.get(blockedUsers.size() - 1).getId() : 0;
                // null item marks the loading footer
                blockedUsers.add(null);
                adapter.notifyDataSetChanged();
                loadBlockedUsers(20, lastId);
            }
        };
        rvwUserSettingsBlackList.addOnScrollListener(scrollListener);

        adapter = new UserSettingsBlackListAdapter(getActivity(), blockedUsers, this);
        rvwUserSettingsBlackList.setAdapter(adapter);
        rvwUserSettingsBlackList.addItemDecoration(new DividerItemDecorator(getActivity()));
        ((SimpleItemAnimator) rvwUserSettingsBlackList.getItemAnimator()).setSupportsChangeAnimations(false);
        srlUserSettingsBlackList.setOnRefreshListener(this);

        progressLayout.setTryAgainClickListener(Gravity.CENTER, this);
        // After recreation, the activity result is set again so the unblocked count reached so far
        // is still returned.
        if (hasChanges) {
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_BLACK_LIST_UNBLOCKED_COUNT", unblockedCount));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current list, possibly with a footer null, is written to localCache under the
        // existing key before the key is put into the Bundle.
        localCache.putList(savedUsersJson, blockedUsers);
        outState.putString(LIST_BLOCKED_USERS_KEY, savedUsersJson);
        outState.putBoolean(LOAD_MORE_COMPLETE, endOfList);
        outState.putInt(SELECTED_USER_ID, selectedUserId);
        outState.putInt(UNBLOCKED_USER_COUNT, unblockedCount);
        outState.putBoolean(CHANGED, hasChanges);
    }

    @Override
    public void onItemLongClick(int position) {
        ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
        showUnblockDialog(position);
    }

    @Override
    public void onPhotoClick(int position) {
        // The bounds check ignores positions that no longer exist in the list.
        if (position >= 0 && position < blockedUsers.size()) {
            UserShort user = blockedUsers.get(position).getBlocked_user();
            startActivity(new Intent(getActivity(), UserInfoActivity.class)
                    .putExtra("EXTRA_USER_KEY", localCache.saveModelObject(user)));
        }
    }

    @Override
    public void onIconClick(int position) {
        showUnblockDialog(position);
    }

    private void loadBlockedUsers(Integer limit, Integer offset) {
        startJob(FIND_LIST_DATA, new GetUserSettingsBlackListJob(limit, offset));
    }

    @Override
    protected void loadData() {
        // The first page is requested with a null offset, unlike scroll loads, which pass an id.
        loadBlockedUsers(20, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart means sticky responses posted while the fragment was stopped are
        // delivered now and handled by the job-id checks.
        showRefreshingState(srlUserSettingsBlackList, FIND_LIST_DATA);
        eventBus.register(this);
        showLoading();
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserSettingsBlackListResponse response) {
        // Sticky events for other or older jobs are ignored because their job id does not match
        // the current list slot.
        if (getJobId(FIND_LIST_DATA) == response.getJobId()) {
            handleResponseRefresh(response, srlUserSettingsBlackList, FIND_LIST_DATA);

            // The footer placeholder added by onLoadMore is removed first, on both success and
            // failure, so it never stays in the list.
            if (!blockedUsers.isEmpty() && blockedUsers.get(blockedUsers.size() - 1) == null) {
                blockedUsers.remove(blockedUsers.size() - 1);
                adapter.notifyDataSetChanged();
            }

            if (response.hasResponseData()) {
                runOnFirstLoadSuccess(() -> rvwUserSettingsBlackList.setEmptyView(vwUserSettingsBlackListEmpty,
                        "{icon-smile-success @dimen/xXXlarge_icon_size}", getString(R.string.common_blank_friendrequest)));

                // A response without an offset is a first page or a refresh, so it replaces the
                // entries; an offset response appends to them.
                if (!response.result.withOffset) {
                    blockedUsers.clear();
                }

                blockedUsers.addAll(response.result.items);
                // A short page ends paging: 13 items sets endOfList to true. A full page of 20
                // allows one more load, which may come back empty and then end paging.
                endOfList = response.result.items.size() < 20;
                adapter.notifyDataSetChanged();
            }
            // The scroll listener is released even when the response carried no data, so scrolling
            // can try again.
            scrollListener.setLoading(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserResponse response) {
        if (getJobId(REQUEST_DATA) == response.getJobId()) {
            handleResponseWithProgress(response, REQUEST_DATA);
            if (response.hasResponseData()) {
                unblockSelectedUser();
                hasChanges = true;
                // The result carries the running total, for example 3 after three confirmed
                // unblocks, and each later success overwrites it.
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_BLACK_LIST_UNBLOCKED_COUNT", unblockedCount));
            }
        }
    }

    @Override
    public void onPositive() {
        // selectedUserId was set by showUnblockDialog before the dialog was shown.
        startJobWithProgress(REQUEST_DATA, new DeleteUserBlackListJob(selectedUserId));
    }

    @Override
    public void onNegative() {
        // Clearing the selection makes unblockSelectedUser skip removal, because it acts only on
        // ids above 0.
        selectedUserId = -1;
    }

    @Override
    public void onCancelled() {
        selectedUserId = -1;
    }

    private void showUnblockDialog(int position) {
        if (position >= 0 && position < blockedUsers.size()) {
            BlockedUser user = blockedUsers.get(position);
            // This is the blocked user's own id, not the BlockedUser record id used for paging;
            // the delete job and removeUserFromList both use it.
            selectedUserId = user.getBlocked_user().getId();
            showConfirmDialog(
                    ALERT_DIALOG_UNBLOCK_USER,
                    getString(R.string.userSettingsUnblockUserDialogTitle, user.getBlocked_user().getNickname()),
                    getString(R.string.actionButtonRemove),
                    getString(R.string.actionButtonCancel)
            );
        }
    }

    private void unblockSelectedUser() {
        // A selection of -1 or 0 does nothing here, so the count rises only when a confirmed user
        // is still selected.
        if (selectedUserId > 0) {
            removeUserFromList(selectedUserId);
            unblockedCount++;
            selectedUserId = -1;
        }
    }

    private void removeUserFromList(int userId) {
        for (int i = 0; i < blockedUsers.size(); i++) {
            if (blockedUsers.get(i).getBlocked_user().getId() == userId) {
                blockedUsers.remove(i);
                adapter.notifyItemRemoved(i);
                // Rows after the removed one are rebound so that the positions their click
                // callbacks report stay current; for example, removing index 2 from 6 entries
                // leaves 5 and rebinds range (2, 3).
                adapter.notifyItemRangeChanged(i, blockedUsers.size() - i);
                // Only the first entry with that user id is removed.
                break;
            }
        }
    }
}
