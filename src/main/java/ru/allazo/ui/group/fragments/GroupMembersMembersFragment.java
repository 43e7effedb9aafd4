/*
 * Shows a searchable, filterable, paged list of users who can be invited to a group, and tracks
 * which users are checked, keyed by user id. GetUsersJob fetches the pages, and each arrives as a
 * sticky UsersResponse event that appends to the users list the adapter draws. An endless-scroll
 * listener asks for the next twenty rows. Checking a row updates checkedPositions and posts a
 * CheckMemberEvent, while setSelectedUsers rebuilds the checks from outside. The group, lists,
 * checks and filter live in localCache, and the saved Bundle keeps only their keys, so
 * onSaveInstanceState writes the objects back before onCreate restores them.
 */
package ru.allazo.ui.group.fragments;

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
import ru.allazo.model.Group;
import ru.allazo.model.UserShort;
import ru.allazo.model.response.UsersResponse;
import ru.allazo.network.jobs.GetUsersJob;
import ru.allazo.ui.BaseLoadingListFragment;
import ru.allazo.ui.EndlessRecyclerOnScrollListener;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.group.adapter.GroupMemberAdapter;
import ru.allazo.ui.user.UserFilter;
import ru.allazo.ui.user.UserFilterUtils;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.activities.UserFilterActivity;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.uikit.keyboard_listener.KeyboardUtil;

public class GroupMembersMembersFragment extends BaseLoadingListFragment implements GroupMemberAdapter.OnItemCheckListener, GroupMemberAdapter.OnItemClickListener, UpdatableSelectedUsersFragment {
    private final String tag = "GroupMembersMembersFragment";

    private Group group;
    private String groupKey;

    /**
     * Same list instance the adapter renders. While a page is loading, a trailing null marks the
     * loading footer.
     */
    private List<UserShort> users;
    private final String listUserKey = "LIST_USER_KEY";
    private String usersKey;
    private List<UserShort> selectedUsers;
    private String selectedUsersKey;

    /**
     * Keys are user ids, not list positions, and a present entry means that user is checked. The
     * adapter shares this instance, so edits show after notifyDataSetChanged.
     */
    private SparseArray checkedPositions;
    private final String listCheckedPositionKey = "LIST_CHECKED_POSITION_KEY";
    private String checkedPositionsKey;

    private UserFilter userFilter;
    private final String userFilterKeyConstant = "USER_FILTER_KEY";
    private String userFilterKey;

    /**
     * Local id for startJob and getJobId. A response whose job id differs from
     * getJobId(usersJobId) is ignored.
     */
    private final int usersJobId = 1;

    private GroupMemberAdapter adapter;
    @BindView(R.id.rvwGroupMembersMembers)
    RecyclerViewEmpty rvwGroupMembersMembers;

    @BindView(R.id.vwGroupMembersMembersEmpty)
    ViewContentInfo vwGroupMembersMembersEmpty;

    @BindView(R.id.srlGroupMembersMembers)
    CustomSwipeToRefreshLayout srlGroupMembersMembers;

    EndlessRecyclerOnScrollListener scrollListener;

    /**
     * Only cache keys go into the arguments, not the group or the selection themselves.
     */
    public static GroupMembersMembersFragment newInstance(@NonNull String groupKey, @NonNull String selectedUsersKey) {
        GroupMembersMembersFragment fragment = new GroupMembersMembersFragment();

        Bundle args = new Bundle();
        args.putString("EXTRA_GROUP_KEY", groupKey);
        args.putString("EXTRA_SELECTED_USERS_KEY", selectedUsersKey);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.chat_members_members_fragment_menu;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The group and the selected users are read from localCache under the keys given to
        // newInstance, so both must be cached before this fragment is created.
        Bundle args = getArguments();
        groupKey = args.getString("EXTRA_GROUP_KEY");
        group = (Group) localCache.loadModelObject(groupKey);
        selectedUsersKey = args.getString("EXTRA_SELECTED_USERS_KEY");
        selectedUsers = localCache.loadList(selectedUsersKey);

        // After recreation, the list, checks and filter come back from localCache under the keys
        // written in onSaveInstanceState. Loaded pages and checks therefore survive without a
        // refetch.
        if (savedInstanceState != null) {
            usersKey = savedInstanceState.getString(listUserKey);
            users = localCache.loadList(usersKey);
            checkedPositionsKey = savedInstanceState.getString(listCheckedPositionKey);
            checkedPositions = localCache.loadSparseArray(checkedPositionsKey);
            userFilterKey = savedInstanceState.getString(userFilterKeyConstant);
            userFilter = (UserFilter) localCache.loadLocalObject(userFilterKey);
        } else {
            // A group without a member list gets an empty one before the adapter receives it.
            if (group.getMembers() == null) group.setMembers(new ArrayList<>());
            users = new ArrayList<>();
            // The empty list is cached at once, so usersKey exists even if state is saved before
            // any page arrives.
            usersKey = localCache.saveList(users);
            checkedPositions = new SparseArray();
            checkedPositionsKey = localCache.saveSparseArray(checkedPositions);
            // Seeding runs after the SparseArray is cached. onSaveInstanceState puts it again
            // under the same key, so the seeded checks are stored.
            for (UserShort user : selectedUsers) {
                checkedPositions.put(user.getId(), true);
            }
            // The starting filter comes from the user session, which onActivityResult also
            // updates.
            userFilter = userSession.getUserFilter();
            userFilterKey = localCache.saveLocalObject(userFilter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_group_members_members, null);
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvwGroupMembersMembers.setLayoutManager(linearLayoutManager);
        // The empty view is attached only after a first successful load, so a blank list is not
        // shown as empty while the first page is loading. Otherwise the response handler attaches
        // it.
        if (isFirstLoadSuccess()) rvwGroupMembersMembers.setEmptyView(vwGroupMembersMembersEmpty);
        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager, isValidJobId(getJobId(usersJobId))) {
            @Override
            public void onLoadMore(int page) {
                // The offset is read before the footer is added, so the null row is never counted.
                // With 40 users loaded and totalObjectCount 45, the request is limit 20 at offset
                // 40. With 45 loaded, the method returns without loading.
                int offset = users.size();
                if (totalObjectCount == offset) return;
                // a null entry stands for the loading footer while the next page is fetched
                users.add(null);
                adapter.notifyDataSetChanged();
                loadUsers(20, offset);
            }
        };
        rvwGroupMembersMembers.addOnScrollListener(scrollListener);
        // The adapter gets the same users and checkedPositions instances, so later edits to them
        // render after a notify call.
        adapter = new GroupMemberAdapter(getActivity(), users, group, checkedPositions, this, this);
        rvwGroupMembersMembers.setAdapter(adapter);
        rvwGroupMembersMembers.addItemDecoration(new DividerItemDecorator(getActivity()));
        rvwGroupMembersMembers.setItemAnimator(null);

        srlGroupMembersMembers.setOnRefreshListener(this);
        progressLayout.setTryAgainClickListener(usersJobId, this);
    }

    @Override
    protected void loadData() {
        // A full reload passes a null offset, unlike onLoadMore, which passes the current list
        // size.
        loadUsers(20, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (getActivity() == null || menu == null) {
            return;
        }

        Bitmap image;
        // The selected icon is used when UserFilterUtils.hasBasicFilter reports criteria set on
        // the current filter.
        if (UserFilterUtils.hasBasicFilter(userFilter)) {
            image = ((BitmapDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.ic_filter_selected)).getBitmap();
        } else {
            image = ((BitmapDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.ic_filter)).getBitmap();
        }
        // Both drawables must be BitmapDrawable for the cast. The bitmap is rescaled to a square
        // whose side is size_icon_action_bar pixels.
        BitmapDrawable resampledDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(image, getResources().getDimensionPixelOffset(R.dimen.size_icon_action_bar), getResources().getDimensionPixelOffset(R.dimen.size_icon_action_bar), true));
        MenuItem menuItem = menu.findItem(R.id.menu_toolbar_filter);
        menuItem.setVisible(true);
        menuItem.setIcon(resampledDrawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_toolbar_filter:
                Intent intent = new Intent(getActivity(), UserFilterActivity.class);
                // The filter is saved under a fresh local key, separate from the userFilterKey
                // field. Request code 6001 is matched in onActivityResult.
                String userFilterKey = localCache.saveLocalObject(userFilter);
                intent.putExtra("EXTRA_USER_FILTER_KEY", userFilterKey);
                startActivityForResult(intent, 6001);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restores the refresh indicator for a users job that may still be running, before
        // subscribing.
        showRefreshingState(srlGroupMembersMembers, usersJobId);

        // Because the handler is sticky, registering also delivers a UsersResponse posted while
        // the fragment was stopped, so a page that finished meanwhile is still applied.
        eventBus.register(this);
        showLoading();
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop means no response reaches the fragment after stop.
        // Sticky ones wait for the next onStart.
        eventBus.unregister(this);

        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Each object is written back under the key onCreate reads, so restoration sees the state
        // at save time.
        localCache.putModelObject(groupKey, group);
        localCache.putList(selectedUsersKey, selectedUsers);
        localCache.putList(usersKey, users);
        outState.putString(listUserKey, usersKey);
        localCache.putSparseArray(checkedPositionsKey, checkedPositions);
        outState.putString(listCheckedPositionKey, checkedPositionsKey);
        localCache.putLocalObject(userFilterKey, userFilter);
        outState.putString(userFilterKeyConstant, userFilterKey);
    }

    private void loadUsers(Integer limit, Integer offset) {
        // searchQuery comes from the base class. The job takes whatever userFilter is current when
        // it is built.
        GetUsersJob getUsersJob = new GetUsersJob(searchQuery, userFilter, UserParams.Invite.GROUP, limit, offset);
        startJob(usersJobId, getUsersJob);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UsersResponse response) {
        if (getJobId(usersJobId) == response.getJobId()) {
            handleResponseRefresh(response, srlGroupMembersMembers, usersJobId);
            // The footer is removed first, even on a response without data, so no null row is left
            // between pages.
            if (!users.isEmpty() && users.get(users.size() - 1) == null) {
                users.remove(users.size() - 1);
                adapter.notifyDataSetChanged();
            }

            if (response.hasResponseData()) {
                runOnFirstLoadSuccess(() -> rvwGroupMembersMembers.setEmptyView(vwGroupMembersMembersEmpty));
                // Offset 0 means a first page, from a refresh or a filter change, so it replaces
                // the rows instead of appending.
                if (response.result.getOffset() == 0) {
                    users.clear();
                }
                users.addAll(response.result.items);
                totalObjectCount = response.result.getTotalCount();
                adapter.notifyDataSetChanged();
            }
            // Reset after every matching response, including ones without data, so scrolling can
            // trigger another load.
            scrollListener.setLoading(false);
        }
    }

    @Override
    public void onItemClick(int position) {
        if (position < 0 || position >= users.size()) return;
        // Taps on the null loading footer are ignored.
        if (users.get(position) == null) return;

        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        String userKey = localCache.saveModelObject(users.get(position));
        intent.putExtra("EXTRA_USER_KEY", userKey);
        startActivity(intent);
    }

    @Override
    public void onItemChecked(int position, boolean isChecked) {
        if (position < 0 || position >= users.size()) return;

        if (isChecked) {
            // Storing by user id keeps checks attached to the right user as pages add rows.
            checkedPositions.put(users.get(position).getId(), isChecked);
        } else {
            checkedPositions.remove(users.get(position).getId());
        }
        KeyboardUtil.hideKeyboard(this);
        // Subscribers of CheckMemberEvent get the user and the new state. selectedUsers is not
        // changed here; it is replaced only through setSelectedUsers.
        eventBus.post(new CheckMemberEvent(users.get(position), isChecked));
    }

    @Override
    public void setSelectedUsers(List<UserShort> users) {
        selectedUsers = users;
        checkedPositions.clear();
        for (UserShort user : selectedUsers) {
            checkedPositions.put(user.getId(), true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 6001:
                if (resultCode == Activity.RESULT_OK) {
                    // Read only on RESULT_OK, when data carries the cache key of the edited
                    // filter.
                    String filterKey = data.getStringExtra("EXTRA_USER_FILTER_KEY");
                    userFilter = (UserFilter) localCache.loadLocalObject(filterKey);
                    // Storing the filter in the session means a freshly created instance of this
                    // fragment starts with it in onCreate.
                    userSession.setUserFilter(userFilter);
                    // Reloads from the first page. A response with offset 0 then clears the old
                    // rows.
                    loadUsers(20, null);
                    progressShown = true;
                    progressLayout.showProgress(true);
                    // Rebuilds the menu so onCreateOptionsMenu picks the icon for the new filter.
                    getActivity().invalidateOptionsMenu();
                }
                break;
        }
    }
}
