/*
 * Shows a paged, filterable list of users who can be checked as members of a game. The arguments
 * carry strings that localCache resolves to the game and the preselected users. The list contents,
 * the checks and the filter are kept in localCache under keys stored in the saved state. Pages are
 * fetched by a GetUsersJob under one request id, and results arrive as sticky UsersResponse events
 * on the main thread, which either replace or extend the list. Checking a row updates a map keyed
 * by user id and posts a CheckMemberEvent, and setSelectedUsers and updateGame push selection and
 * game changes back in.
 */
package ru.allazo.ui.games.fragments;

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
import ru.allazo.model.Game;
import ru.allazo.model.UserShort;
import ru.allazo.model.response.UsersResponse;
import ru.allazo.network.jobs.GetUsersJob;
import ru.allazo.ui.BaseLoadingListFragment;
import ru.allazo.ui.EndlessRecyclerOnScrollListener;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.games.UpdatableGameFragment;
import ru.allazo.ui.games.adapters.GameMemberAdapter;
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

public class GameMembersMembersFragment extends BaseLoadingListFragment
        implements UpdatableGameFragment, GameMemberAdapter.OnItemCheckListener, GameMemberAdapter.OnItemClickListener,
        UpdatableSelectedUsersFragment {

    /**
     * Both strings are passed to localCache in onCreate to load the game and the preselected
     * users, so they must be values that localCache can resolve.
     */
    public static GameMembersMembersFragment newInstance(@NonNull String gameJson, @NonNull String selectedUsersJson) {
        GameMembersMembersFragment fragment = new GameMembersMembersFragment();

        Bundle args = new Bundle();
        args.putString("EXTRA_GAME_KEY", gameJson);
        args.putString("EXTRA_SELECTED_USERS_KEY", selectedUsersJson);
        fragment.setArguments(args);

        return fragment;
    }

    @BindView(R.id.rvwGameMembersMembers)
    RecyclerViewEmpty rvwGameMembersMembers;

    @BindView(R.id.srlGameMembersMembers)
    CustomSwipeToRefreshLayout srlGameMembersMembers;

    @BindView(R.id.vwGameMembersMembersEmpty)
    ViewContentInfo vwGameMembersMembersEmpty;

    private GameMemberAdapter adapter;
    private EndlessRecyclerOnScrollListener scrollListener;

    private Game game;
    private String gameJson;

    private List<UserShort> selectedUsers;

    /**
     * Maps user id, not list position, to true for each checked user; unchecked users are removed
     * rather than stored as false. The same instance is handed to the adapter.
     */
    private SparseArray<Boolean> checkedPositions;
    private String checkedPositionsJson;

    private final String keyUsers = "LIST_USER_KEY";
    private List<UserShort> users;
    /**
     * Key returned by localCache.saveList; onSaveInstanceState writes the current list back under
     * it and puts only this key in the bundle, as do checkedPositionsJson and userFilterJson for
     * their objects.
     */
    private String usersJson;

    private final String keyCheckedPositions = "LIST_CHECKED_POSITION_KEY";

    private final String keyUserFilter = "USER_FILTER_KEY";
    private UserFilter userFilter;
    private String userFilterJson;

    /**
     * Single request slot used for every page load, the refresh state and the try-again button;
     * responses are matched against the job id stored for it.
     */
    private final int requestId = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameJson = getArguments().getString("EXTRA_GAME_KEY");
        game = (Game) localCache.loadModelObject(gameJson);

        String selectedUsersJson = getArguments().getString("EXTRA_SELECTED_USERS_KEY");
        selectedUsers = localCache.loadList(selectedUsersJson);

        // On recreation the users, checks and filter are reloaded by the keys saved in
        // onSaveInstanceState, so checks are not rebuilt from selectedUsers; the game and selected
        // users always come from the arguments.
        if (savedInstanceState != null) {
            usersJson = savedInstanceState.getString(keyUsers);
            users = localCache.loadList(usersJson);

            checkedPositionsJson = savedInstanceState.getString(keyCheckedPositions);
            checkedPositions = localCache.loadSparseArray(checkedPositionsJson);

            userFilterJson = savedInstanceState.getString(keyUserFilter);
            userFilter = (UserFilter) localCache.loadLocalObject(userFilterJson);
        } else {
            // Gives the game a members list before it reaches the adapter; updateGame applies the
            // same rule to a replaced game.
            if (game.getMembers() == null)
                game.setMembers(new ArrayList<>());

            // Saving the empty list up front obtains the cache key that onSaveInstanceState later
            // writes to.
            users = new ArrayList<>();
            usersJson = localCache.saveList(users);

            checkedPositions = new SparseArray<>();
            checkedPositionsJson = localCache.saveSparseArray(checkedPositions);

            // Preselected users start checked: selected ids 5 and 9 give the map {5: true, 9:
            // true}.
            for (UserShort user : selectedUsers) {
                checkedPositions.put(user.getId(), true);
            }

            // The starting filter comes from the session, which onActivityResult updates whenever
            // a new filter is applied.
            userFilter = userSession.getUserFilter();
            userFilterJson = localCache.saveLocalObject(userFilter);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each put writes the current object back under its existing key, so the bundle only needs
        // the key strings.
        localCache.putModelObject(gameJson, game);

        localCache.putList(usersJson, users);
        outState.putString(keyUsers, usersJson);

        localCache.putSparseArray(checkedPositionsJson, checkedPositions);
        outState.putString(keyCheckedPositions, checkedPositionsJson);

        localCache.putLocalObject(userFilterJson, userFilter);
        outState.putString(keyUserFilter, userFilterJson);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_game_members_members, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvwGameMembersMembers.setLayoutManager(layoutManager);

        // Attaches the empty view only if a first load has already succeeded; otherwise
        // onEventMainThread attaches it once a response with data arrives.
        if (isFirstLoadSuccess())
            rvwGameMembersMembers.setEmptyView(vwGameMembersMembersEmpty);

        // The second argument passes whether a valid job id is already stored for this request, as
        // the listener's starting state.
        scrollListener = new EndlessRecyclerOnScrollListener(layoutManager, isValidJobId(getJobId(requestId))) {
            @Override
            public void onLoadMore(int currentPage) {
                // The offset is read before the loading row is added: with 40 users loaded and a
                // total of 55, the request asks for 20 from offset 40; with a total of 40 nothing
                // is requested.
                int offset = users.size();
                if (totalObjectCount == offset)
                    return;

                // null item is shown as the loading row at the end of the list
                users.add(null);
                adapter.notifyDataSetChanged();

                loadUsers(20, offset);
            }
        };
        rvwGameMembersMembers.addOnScrollListener(scrollListener);

        // The adapter gets the same users list and check map instances, so changes made here show
        // after notifyDataSetChanged.
        adapter = new GameMemberAdapter(getActivity(), users, game, checkedPositions, this, this);
        rvwGameMembersMembers.setAdapter(adapter);
        rvwGameMembersMembers.addItemDecoration(new DividerItemDecorator(getActivity()));
        rvwGameMembersMembers.setItemAnimator(null);

        srlGameMembersMembers.setOnRefreshListener(this);

        progressLayout.setTryAgainClickListener(requestId, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart with a sticky subscriber delivers a UsersResponse posted while
        // stopped as soon as the fragment starts again; onStop unregisters to end delivery while
        // stopped.
        showRefreshingState(srlGameMembersMembers, requestId);
        eventBus.register(this);
        showLoading();
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_filter;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (getActivity() == null || menu == null) {
            return;
        }

        // The active icon is chosen when the filter has basic criteria set, and either icon is
        // scaled to a square of size_medium_px pixels.
        Bitmap mutateBitmap = ((BitmapDrawable) ContextCompat.getDrawable(
                getActivity(), UserFilterUtils.hasBasicFilter(userFilter) ? R.drawable.ic_filter_active : R.drawable.ic_filter)).getBitmap();
        BitmapDrawable newIcon = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(mutateBitmap,
                getResources().getDimensionPixelOffset(R.dimen.size_medium_px),
                getResources().getDimensionPixelOffset(R.dimen.size_medium_px), true));

        MenuItem menuItem = menu.findItem(R.id.menuFilter);
        menuItem.setVisible(true);
        menuItem.setIcon(newIcon);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menuFilter) {
            Intent intent = new Intent(getActivity(), UserFilterActivity.class);
            // The filter screen receives the current filter as a fresh cache key; its result comes
            // back under the same extra name and is read in onActivityResult for request code
            // 6001.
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
        if (requestCode == 6001) {
            if (resultCode == Activity.RESULT_OK) {
                // The new filter is saved to the session, the list is reloaded from the first page
                // with progress shown, and the menu is rebuilt so onCreateOptionsMenu swaps the
                // filter icon.
                String userFilterJson = data.getStringExtra("EXTRA_USER_FILTER_KEY");
                userFilter = (UserFilter) localCache.loadLocalObject(userFilterJson);
                userSession.setUserFilter(userFilter);

                loadUsers(20, null);

                progressShown = true;
                progressLayout.showProgress(true);

                getActivity().invalidateOptionsMenu();
            }
        }
    }

    @Override
    protected void loadData() {
        loadUsers(20, null);
    }

    @Override
    public void onItemClick(int position) {
        // Out-of-range positions are ignored, and a null item, the loading row, opens nothing.
        if (position < 0 || position >= users.size())
            return;

        if (users.get(position) != null) {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(users.get(position)));
            startActivity(intent);
        }
    }

    @Override
    public void onItemCheck(int position, boolean checked) {
        if (position < 0 || position >= users.size())
            return;

        // A check stores true under the user's id; an uncheck removes the id, so the map holds
        // only checked users.
        if (checked)
            checkedPositions.put(users.get(position).getId(), checked);
        else
            checkedPositions.remove(users.get(position).getId());

        KeyboardUtil.hideKeyboard(this);
        // The event carries the user and the new state and is posted only after the map is
        // updated.
        eventBus.post(new CheckMemberEvent(users.get(position), checked));
    }

    @Override
    public void setSelectedUsers(List<UserShort> selectedUsers) {
        this.selectedUsers = selectedUsers;
        // Replaces all checks with the given list, so earlier checks for users not in it are
        // dropped before the adapter redraws.
        checkedPositions.clear();

        for (UserShort userGame : this.selectedUsers) {
            checkedPositions.put(userGame.getId(), true);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateGame(Game game) {
        this.game = game;
        // Same null-members rule as onCreate, applied before the adapter receives the new game.
        if (this.game.getMembers() == null)
            this.game.setMembers(new ArrayList<>());

        adapter.setGame(game);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void selectPage2(int page) {

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UsersResponse response) {
        // Only responses for the job stored under requestId are handled; responses from other jobs
        // are ignored.
        if (getJobId(requestId) == response.getJobId()) {
            handleResponseRefresh(response, srlGameMembersMembers, requestId);

            // drop the loading row added by the scroll listener
            if (!users.isEmpty() && users.get(users.size() - 1) == null) {
                users.remove(users.size() - 1);
                adapter.notifyDataSetChanged();
            }

            // A response at offset 0 replaces the list, and later pages append: 40 rows plus a
            // response at offset 40 with 15 items gives 55 rows, and the new total count drives
            // the next onLoadMore check.
            if (response.hasResponseData()) {
                runOnFirstLoadSuccess(() -> rvwGameMembersMembers.setEmptyView(vwGameMembersMembersEmpty));

                if (response.result.getOffset() == 0)
                    users.clear();

                users.addAll(response.result.items);
                totalObjectCount = response.result.getTotalCount();
                adapter.notifyDataSetChanged();
            }
            // Loading is cleared even when the response carries no data, so scrolling can trigger
            // another attempt.
            scrollListener.setLoading(false);
        }
    }

    /**
     * A null offset is passed for the first page by loadData and after a filter change; the
     * request also uses searchQuery and the filter in effect at call time.
     */
    private void loadUsers(Integer limit, Integer offset) {
        GetUsersJob getUsersJob = new GetUsersJob(searchQuery, userFilter, UserParams.Invite.GAME, limit, offset);
        startJob(requestId, getUsersJob);
    }
}
