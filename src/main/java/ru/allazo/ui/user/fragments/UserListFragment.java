/*
 * Shows a paged list of users whose source depends on the one UserParams.Type in params: all
 * users, users of a place, the current user's friends, or another user's friends, with an optional
 * Search flag. The arguments carry params and a localCache key for the UserFilter, and the user
 * list and activity map live in localCache under keys kept in the saved Bundle. loadUsers starts a
 * job for the current type, and the matching UsersResponse arrives on the main thread through the
 * event bus, which is registered only between onStart and onStop; it replaces or appends items and
 * updates totalObjectCount. Scrolling near the end asks for the next page of 20, using the loaded
 * count as the offset. The toolbar items, empty view, counter stripe and friend-request header are
 * all chosen from the same params and filter.
 */
package ru.allazo.ui.user.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import ru.allazo.eventbus.ChangeUserCurrentEvent;
import ru.allazo.model.Activity;
import ru.allazo.model.UserShort;
import ru.allazo.model.response.FriendResponse;
import ru.allazo.model.response.UsersResponse;
import ru.allazo.network.jobs.GetFriendsJob;
import ru.allazo.network.jobs.GetUsersJob;
import ru.allazo.network.jobs.PostFriendJob;
import ru.allazo.ui.BaseLoadingListFragment;
import ru.allazo.ui.EndlessRecyclerOnScrollListener;
import ru.allazo.ui.decorators.DividerShadowItemDecorator;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.place.PlaceUtils;
import ru.allazo.ui.user.UserFilter;
import ru.allazo.ui.user.UserFilterUtils;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.user.activities.UserFilterActivity;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.ui.user.activities.UserRequestActivity;
import ru.allazo.ui.user.activities.UserSearchActivity;
import ru.allazo.ui.user.activities.UsersActivity;
import ru.allazo.ui.user.adapters.UserAdapter;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;
import ru.allazo.uikit.icon_with_text.IconWithText;

public class UserListFragment extends BaseLoadingListFragment implements UserAdapter.OnItemClickListener {

    /**
     * Bundle keys for the localCache keys of the user list and activity map; only the keys go into
     * the Bundle, not the data.
     */
    private final String listUserKey = "LIST_USER_KEY";
    private final String activitiesKey = "ACTIVITIES_KEY";
    private final String userFilterKeyName = "USER_FILTER_KEY";

    /**
     * Job slot ids for getJobId and startJob. usersJobId and refreshJobId share the value 1, so a
     * job started by loadUsers is the one the UsersResponse handler matches through
     * getJobId(refreshJobId).
     */
    private final int usersJobId = 1;
    private final int friendJobId = 2;

    private final int refreshJobId = 1;
    private final int friendRequestJobId = 2;

    /**
     * Page size for every paged request; onActivityResult also adds it to the loaded count.
     */
    private static final int limit = 20;

    @BindView(R.id.rvwUserList)
    RecyclerViewEmpty rvwUserList;
    @BindView(R.id.srlUserList)
    CustomSwipeToRefreshLayout srlUserList;
    @BindView(R.id.vwUserListEmpty)
    ViewContentInfo vwUserListEmpty;

    @BindView(R.id.asvUserList)
    ActionStripeView asvUserList;
    @BindView(R.id.vwUserListHeaderShadow)
    View vwUserListHeaderShadow;
    @BindView(R.id.llUserListFriendHeader)
    LinearLayout llUserListFriendHeader;
    @BindView(R.id.iwtUserListFriend)
    IconWithText iwtUserListFriend;
    @BindView(R.id.tvUserListFriendRequestCount)
    TextView tvUserListFriendRequestCount;

    /**
     * Holds one UserParams.Type and possibly UserParams.Flags.Search; nearly every branch in this
     * class is chosen by testing this set.
     */
    private HashSet<Enum> params;
    private String userFilterKey;
    private UserFilter userFilter;
    private String usersKeyJson;
    /**
     * Shared with the adapter as the same instance, so it is changed in place and followed by
     * notifyDataSetChanged. While a page loads it ends with a null placeholder.
     */
    private List<UserShort> users;

    private String activitiesKeyJson;
    /**
     * Activities from the responses, keyed by Activity.getId(); the adapter reads them alongside
     * users.
     */
    private SparseArray<Activity> activities;

    private UserAdapter adapter;
    EndlessRecyclerOnScrollListener scrollListener;

    /**
     * params must contain one UserParams.Type, and may also contain Flags.Search. userFilterKey
     * must already be a key in localCache.
     */
    public static UserListFragment newInstance(@NonNull HashSet<Enum> params, @NonNull String userFilterKey) {
        // The HashSet travels as a Serializable extra and is cast back to HashSet<Enum> in
        // onCreate.
        UserListFragment fragment = new UserListFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PARAMS", params);
        args.putString("EXTRA_USER_FILTER_KEY", userFilterKey);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS");
        userFilterKey = getArguments().getString("EXTRA_USER_FILTER_KEY");
        // The filter is read by the key from the arguments, so the caller must have saved it
        // before creating the fragment.
        userFilter = (UserFilter) localCache.loadLocalObject(userFilterKey);

        // After recreation the Bundle holds only cache keys. The lists themselves are taken back
        // out of localCache.
        if (savedInstanceState != null) {
            usersKeyJson = savedInstanceState.getString(listUserKey);
            users = localCache.loadList(usersKeyJson);

            activitiesKeyJson = savedInstanceState.getString(activitiesKey);
            activities = localCache.loadSparseArray(activitiesKeyJson);

        } else {
            // On a fresh start, empty collections are registered in localCache right away so that
            // onSaveInstanceState has keys to write to.
            users = new ArrayList<>();
            usersKeyJson = localCache.saveList(users);

            activities = new SparseArray<>();
            activitiesKeyJson = localCache.saveSparseArray(activities);

            // searchExpanded is set only on a fresh start, not when restoring.
            searchExpanded = params.contains(UserParams.Flags.Search);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the current objects back under the same cache keys, so onCreate can load the
        // latest contents after recreation; the filter goes back under its arguments key because
        // onActivityResult may have replaced the object.
        localCache.putList(usersKeyJson, users);
        outState.putString(listUserKey, usersKeyJson);

        localCache.putLocalObject(userFilterKey, userFilter);

        localCache.putSparseArray(activitiesKeyJson, activities);
        outState.putString(activitiesKey, activitiesKeyJson);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout params are not resolved against
        // the container.
        View rootView = inflater.inflate(R.layout.fragment_user_list, null);

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvwUserList.setLayoutManager(layoutManager);

        // The empty view is set up here only if a first load already succeeded; otherwise the
        // UsersResponse handler sets it up through runOnFirstLoadSuccess.
        if (isFirstLoadSuccess()) {
            updateEmptyView();
        }

        scrollListener = new EndlessRecyclerOnScrollListener(layoutManager, isValidJobId(getJobId(usersJobId))) {
            @Override
            public void onLoadMore(int current_page) {
                // The number of loaded items is the next offset. With 40 loaded and totalObjectCount 40
                // there is nothing more to load. With totalObjectCount 55 the next request is offset 40,
                // limit 20.
                int offset = users.size();
                if (totalObjectCount == offset) {
                    return;
                }

                // placeholder item while the next page loads
                users.add(null);
                adapter.notifyDataSetChanged();
                loadUsers(limit, offset);
            }
        };
        rvwUserList.addOnScrollListener(scrollListener);

        // The adapter gets the same users and activities objects, which is why those fields must
        // never be reassigned after this point.
        adapter = new UserAdapter(getActivity(), users, activities, this);
        rvwUserList.addItemDecoration(new DividerShadowItemDecorator(getActivity()));
        rvwUserList.setAdapter(adapter);
        rvwUserList.updateEmptyView();

        srlUserList.setOnRefreshListener(this);

        // The try-again control is fully centered in the normal list and only horizontally
        // centered in search mode.
        progressLayout.setTryAgainClickListener(!params.contains(UserParams.Flags.Search) ? Gravity.CENTER
                        : Gravity.CENTER_HORIZONTAL
                , this);

        setupHeaders();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores the swipe-refresh indicator for the refresh job slot before events start
        // arriving.
        showRefreshingState(srlUserList, refreshJobId);
        // Registration comes after the state is restored, because sticky UsersResponse and
        // FriendResponse events are delivered as soon as the fragment registers.
        eventBus.register(this);

        // Search mode skips the automatic showLoading call.
        if (!this.params.contains(UserParams.Flags.Search)) {
            showLoading();
        }
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The friend header is recomputed from userSession on every resume, not only when
        // ChangeUserCurrentEvent arrives.
        updateFriendHeader();
    }

    /**
     * Menu item ids used by onPrepareOptionsMenu and matched in onOptionsItemSelected.
     */
    private static final int scoreFilterItemId = 1;
    private static final int scoreSearchItemId = 2;

    /**
     * Request codes that tell onActivityResult whether the filter screen or the user info screen
     * is returning.
     */
    private static final int userFilterRequestCode = 6001;
    private static final int userInfoRequestCode = 6019;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Outside search mode the menu is cleared and rebuilt on every prepare, so the filter icon
        // reflects the current userFilter.
        if (!params.contains(UserParams.Flags.Search)) {
            menu.clear();

            if (getActivity() != null) {
                menu.add(Menu.NONE, scoreSearchItemId, 1, R.string.search)
                        .setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_loupe)
                                .colorRes(R.color.color_white)
                                .sizeRes(R.dimen.icon_size));
                menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

                if (params.contains(UserParams.Type.AllUsers) || params.contains(UserParams.Type.PlaceUsers)) {
                    // The filter icon is the selected variant when UserFilterUtils.hasBasicFilter
                    // is true; the bitmap is scaled to icon_size because it is used as-is rather
                    // than sized like the IconDrawable.
                    BitmapDrawable filter = (BitmapDrawable) ContextCompat.getDrawable(getActivity(), UserFilterUtils.hasBasicFilter(userFilter)
                            ? R.drawable.ic_toolbar_filter_selected
                            : R.drawable.ic_toolbar_filter);
                    Bitmap bitmap = Bitmap.createScaledBitmap(filter.getBitmap(), getResources().getDimensionPixelOffset(R.dimen.icon_size), getResources().getDimensionPixelOffset(R.dimen.icon_size), true);
                    BitmapDrawable icon = new BitmapDrawable(getResources(), bitmap);
                    menu.add(Menu.NONE, scoreFilterItemId, 2, R.string.filter).setIcon(icon);
                }
                // Applies to whichever item was added last: the filter item for AllUsers or
                // PlaceUsers, otherwise the search item again.
                menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case scoreFilterItemId: {
                analyticsTracker.trackEvent("Список участники", "клик на Фильтр");
                openFilter();
                return true;
            }
            case scoreSearchItemId: {
                analyticsTracker.trackEvent("Список участники", "клик на Лупу");

                if (this.params.contains(UserParams.Type.AllUsers)) {
                    analyticsTracker.trackEvent("Поиск", "Участники");
                } else {
                    if (this.params.contains(UserParams.Type.MyFriends)) {
                        analyticsTracker.trackEvent("Поиск", "Друзья");
                    }
                }

                // Copies params so that adding the Search flag does not change this fragment's own
                // mode.
                HashSet<Enum> _params = new HashSet<>(params);
                _params.add(UserParams.Flags.Search);

                // The search screen gets a new, empty filter that keeps only the scope: the user
                // for UserFriends or the place for PlaceUsers. Any basic filter criteria are not
                // carried over.
                UserFilter _userFilter = new UserFilter();
                if (params.contains(UserParams.Type.UserFriends)) {
                    _userFilter.setUser(userFilter.getUser());
                } else {
                    if (params.contains(UserParams.Type.PlaceUsers)) {
                        _userFilter.setPlace(userFilter.getPlace());
                    }
                }

                Intent intent = new Intent(getActivity(), UserSearchActivity.class);
                intent.putExtra("EXTRA_PARAMS", _params);
                intent.putExtra("EXTRA_USER_FILTER_KEY", localCache.saveLocalObject(_userFilter));
                startActivity(intent);

                return true;

            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case userFilterRequestCode:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    // The filter screen returns a new cache key, and the object it names replaces
                    // userFilter.
                    String filterKey = data.getStringExtra("EXTRA_USER_FILTER_KEY");
                    userFilter = (UserFilter) localCache.loadLocalObject(filterKey);

                    updateEmptyView();
                    saveFilter();
                    getActivity().invalidateOptionsMenu();

                    // -1 marks the total as unknown, so the counter shows that state until the
                    // next response sets the real total.
                    totalObjectCount = -1;
                    updateCounterText();

                    // A null offset restarts the list from the beginning with the new filter.
                    loadUsers(limit, null);

                    progressShown = true;
                    progressLayout.showProgress(true);
                }
                break;
            case userInfoRequestCode:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    // Reloads from the start with a limit that covers what was already loaded plus
                    // one page. For example, with 40 users loaded it requests limit 60 and no
                    // offset, so the edited entries are fetched again.
                    loadUsers(users.size() + limit, null);
                }
                break;
        }
    }

    @Override
    public String getTitle() {
        if (params.contains(UserParams.Flags.Search)) {
            // A single space gives a blank title in search mode; null is returned only when no
            // known Type is present.
            return " ";
        }

        if (params.contains(UserParams.Type.AllUsers) || params.contains(UserParams.Type.PlaceUsers)) {
            return getString(R.string.users);
        }

        if (params.contains(UserParams.Type.MyFriends)) {
            return getString(R.string.my_teams);
        }

        if (params.contains(UserParams.Type.UserFriends)) {
            return getString(R.string.player_team);
        }

        return null;
    }

    @Override
    public String getSubtitle() {
        if (params.contains(UserParams.Flags.Search)) {
            return null;
        }

        if (params.contains(UserParams.Type.UserFriends) && userFilter.getUser() != null) {
            return UserUtils.getFullName(userFilter.getUser());
        }

        if (params.contains(UserParams.Type.PlaceUsers) && userFilter.getPlace() != null) {
            return PlaceUtils.getPlaceName(userFilter.getPlace());
        }

        return null;
    }

    @Override
    protected void loadData() {
        loadUsers(limit, null);
    }

    @Override
    protected int getMenuResId() {
        // Only search mode uses a menu resource; the other modes build their items in
        // onPrepareOptionsMenu.
        return params.contains(UserParams.Flags.Search) ? R.menu.menu_user_search : -1;
    }

    @Override
    public void onItemClick(int position) {
        // Positions outside the list are ignored. The selected user goes through localCache, and
        // the screen is opened for a result so that RESULT_OK triggers the reload in
        // onActivityResult.
        if (position >= 0 && position < users.size()) {
            analyticsTracker.trackEvent("Список участники", "клик на аватарку");

            UserShort user = users.get(position);

            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(user));
            startActivityForResult(intent, userInfoRequestCode);
        }
    }

    @OnClick(R.id.llUserListFriend)
    public void onUserFriendRequestsClick(View view) {
        startActivity(new Intent(getActivity(), UserRequestActivity.class));
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(final UsersResponse response) {
        // Responses for other job slots are ignored. The event is sticky, so a response that
        // arrived while the fragment was unregistered is still handled here.
        if (getJobId(refreshJobId) == response.getJobId()) {
            handleResponseRefresh(response, srlUserList, refreshJobId);

            if (!users.isEmpty() && users.get(users.size() - 1) == null) {
                users.remove(users.size() - 1);
                adapter.notifyDataSetChanged();
            }

            if (response.hasResponseData()) {
                runOnFirstLoadSuccess(() -> updateEmptyView());

                // A response at offset 0 replaces both collections; any other offset appends a
                // page to what is already loaded.
                if (response.result.getOffset() == 0) {
                    users.clear();
                    activities.clear();
                }

                users.addAll(response.result.items);

                for (Activity activity : response.result.activities) {
                    activities.put(activity.getId(), activity);
                }
                totalObjectCount = response.result.getTotalCount();
                adapter.notifyDataSetChanged();
                updateFriendHeader();
                updateCounterText();
            }

            // Runs even for a response without data, so scrolling can ask for more again after a
            // failed page.
            scrollListener.setLoading(false);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(final FriendResponse response) {
        if (getJobId(friendRequestJobId) == response.getJobId()) {
            handleResponse(response, friendRequestJobId);

            if (response.hasResponseData()) {
                // Once the user has a friend value, updateEmptyAction no longer offers the
                // friend-request action. For UserFriends alone it reaches the last branch and
                // clears the button text and listener.
                userFilter.getUser().setFriend(response.result.friend);
                updateEmptyAction();
                showInfoMessage(getString(R.string.wait_friend_confirm));
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeUserCurrentEvent event) {
        // Not sticky, so only changes that happen while the fragment is registered update the
        // header here.
        updateFriendHeader();
    }

    private void setupHeaders() {
        updateFriendHeader();
        updateActionStripe();
    }

    /**
     * The first Type that matches decides the job: AllUsers or PlaceUsers run GetUsersJob with the
     * filter, MyFriends runs GetFriendsJob without a user id, and UserFriends passes the filter
     * user's id. If UserFriends has no user, no job is started at all.
     */
    private void loadUsers(Integer limit, Integer offset) {
        if (params.contains(UserParams.Type.AllUsers) || params.contains(UserParams.Type.PlaceUsers)) {
            startJob(usersJobId, new GetUsersJob(searchQuery, userFilter, null, limit, offset));
        } else {
            if (params.contains(UserParams.Type.MyFriends)) {
                startJob(usersJobId, new GetFriendsJob(searchQuery, limit, offset));
            } else {
                if (params.contains(UserParams.Type.UserFriends) && userFilter.getUser() != null) {
                    startJob(usersJobId, new GetFriendsJob(userFilter.getUser().getId(), searchQuery, limit, offset));
                }
            }
        }
    }

    private void updateEmptyView() {
        // In search mode, AllUsers and PlaceUsers both get users_all_empty, either friends type
        // gets search_friends, and search_users is used only when none of these types is present.
        if (params.contains(UserParams.Flags.Search)) {
            vwUserListEmpty.setGravity(Gravity.CENTER_HORIZONTAL);
            int emptySearchResourceId = R.string.users_all_empty;
            if (!params.contains(UserParams.Type.AllUsers)) {
                if (params.contains(UserParams.Type.UserFriends) || params.contains(UserParams.Type.MyFriends)) {
                    emptySearchResourceId = R.string.search_friends;
                } else {
                    if (!params.contains(UserParams.Type.PlaceUsers)) {
                        emptySearchResourceId = R.string.search_users;
                    }
                }
            }

            rvwUserList.setEmptyView(vwUserListEmpty, "{icon-empty @dimen/xXXlarge_icon_size}", getString(emptySearchResourceId));

        } else {
            if (params.contains(UserParams.Type.AllUsers)) {
                vwUserListEmpty.setGravity(Gravity.CENTER);
                rvwUserList.setEmptyView(vwUserListEmpty, "{icon-empty @dimen/xXXlarge_icon_size}", getString(R.string.users_all_empty));
            } else {
                if (params.contains(UserParams.Type.MyFriends)) {
                    vwUserListEmpty.setGravity(Gravity.CENTER);
                    rvwUserList.setEmptyView(vwUserListEmpty, "{icon-main-playing-friends @dimen/xXXlarge_icon_size}", getString(R.string.users_friends_empty));
                } else {
                    if (params.contains(UserParams.Type.UserFriends)) {
                        vwUserListEmpty.setGravity(Gravity.CENTER);
                        rvwUserList.setEmptyView(vwUserListEmpty, "{icon-main-playing-friends @dimen/xXXlarge_icon_size}", getString(R.string.users_user_empty));
                    } else {
                        if (params.contains(UserParams.Type.PlaceUsers)) {
                            vwUserListEmpty.setGravity(Gravity.CENTER);

                            int emptyResourceId = R.string.users_all_empty;
                            // For PlaceUsers without a basic filter, a different message is shown
                            // than with one.
                            if (!UserFilterUtils.hasBasicFilter(userFilter)) {
                                emptyResourceId = R.string.users_place_empty_without_filter;
                            }

                            rvwUserList.setEmptyView(vwUserListEmpty, "{icon-empty-group @dimen/xXXlarge_icon_size}", getString(emptyResourceId));
                        }
                    }
                }
            }
        }

        updateEmptyAction();
    }

    private void updateEmptyAction() {
        // Search mode keeps whatever action the empty view already has. Otherwise the branches are
        // tried in order, and AllUsers without a basic filter falls through to the last branch,
        // which clears the button.
        if (!params.contains(UserParams.Flags.Search)) {
            if (params.contains(UserParams.Type.AllUsers) && UserFilterUtils.hasBasicFilter(userFilter)) {
                vwUserListEmpty.setContentInfoActionButton(getString(R.string.change_filter));
                vwUserListEmpty.setOnClickListener(view -> openFilter());
            } else {
                if (params.contains(UserParams.Type.MyFriends)) {
                    vwUserListEmpty.setContentInfoActionButton(getString(R.string.find_friends));
                    vwUserListEmpty.setOnClickListener(view -> {
                        Intent intent = new Intent(getActivity(), UsersActivity.class);
                        // Opens the all-users list with the filter stored in the session, not with
                        // this fragment's filter.
                        intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(UserParams.Type.AllUsers));
                        intent.putExtra("EXTRA_USER_FILTER_KEY", localCache.saveLocalObject(userSession.getAllUsersFilter()));
                        startActivity(intent);
                    });
                } else {
                    if (params.contains(UserParams.Type.UserFriends)
                            && userFilter.getUser() != null && userFilter.getUser().getFriend() == null) {

                        vwUserListEmpty.setContentInfoActionButton(getString(R.string.send_friend_request));
                        // The request runs with a visible progress indicator under
                        // friendRequestJobId, and its FriendResponse is handled in
                        // onEventMainThread.
                        vwUserListEmpty.setOnClickListener(view -> startJobWithProgress(friendRequestJobId, new PostFriendJob(userFilter.getUser().getId())));
                    } else {
                        if (params.contains(UserParams.Type.PlaceUsers)) {
                            vwUserListEmpty.setContentInfoActionButton(getString(R.string.navigation_back));
                            vwUserListEmpty.setOnClickListener(view -> getActivity().finish());
                        } else {
                            vwUserListEmpty.setContentInfoActionButton("");
                            vwUserListEmpty.setOnClickListener(null);
                        }
                    }
                }
            }
        }
    }

    private void openFilter() {
        Intent intent = new Intent(getActivity(), UserFilterActivity.class);
        // The current filter is saved under a fresh cache key for the filter screen, and its
        // result comes back under userFilterRequestCode.
        intent.putExtra("EXTRA_USER_FILTER_KEY", localCache.saveLocalObject(userFilter));
        startActivityForResult(intent, userFilterRequestCode);
    }

    private void saveFilter() {
        // The session's filter for these params is updated only when the arguments do not already
        // carry a filter key.
        if (getArguments() == null || !getArguments().containsKey("EXTRA_USER_FILTER_KEY")) {
            userSession.assignUserFilter(params, userFilter);
        }
    }

    private void updateFriendHeader() {
        // The header is shown only in non-search MyFriends mode with a pending request count above
        // zero; each null check prevents a crash before the user or its counters exist.
        if (!params.contains(UserParams.Flags.Search)
                && params.contains(UserParams.Type.MyFriends)
                && userSession.getUser() != null
                && userSession.getUser().counters != null
                && userSession.getUser().counters.getFriend_request_count() > 0) {
            llUserListFriendHeader.setVisibility(View.VISIBLE);
            tvUserListFriendRequestCount.setText(String.valueOf(userSession.getUser().counters.getFriend_request_count()));
            iwtUserListFriend.setIconAndTextStyled(null, getString(R.string.friend_request), R.color.color_orange_peel, getResources().getDimensionPixelSize(R.dimen.text_title_size));
        } else {
            llUserListFriendHeader.setVisibility(View.GONE);
        }
    }

    private void updateActionStripe() {
        // The left counter is set in every mode; a right-side link is added only in non-search
        // AllUsers mode (pointing to MyFriends) or MyFriends mode (pointing to AllUsers).
        updateCounterText();
        if (!params.contains(UserParams.Flags.Search)) {
            if (params.contains(UserParams.Type.AllUsers)) {
                asvUserList.addIconWithText(ActionStripeView.Gravity.Right
                        , "{icon-friends @dimen/large_icon_size}"
                        , R.string.my_teams
                        , view -> {
                            Intent intent = new Intent(getActivity(), UsersActivity.class);
                            intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(UserParams.Type.MyFriends));
                            intent.putExtra("EXTRA_USER_FILTER_KEY", localCache.saveLocalObject(userSession.getFriendsFilter()));
                            startActivity(intent);
                        });

            } else {
                if (params.contains(UserParams.Type.MyFriends)) {
                    asvUserList.addIconWithText(ActionStripeView.Gravity.Right
                            , "{icon-my-teams @dimen/large_icon_size}"
                            , R.string.users
                            , view -> {
                                Intent intent = new Intent(getActivity(), UsersActivity.class);
                                intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(UserParams.Type.AllUsers));
                                intent.putExtra("EXTRA_USER_FILTER_KEY", localCache.saveLocalObject(userSession.getAllUsersFilter()));
                                startActivity(intent);
                            });
                }
            }
        }
    }

    private void updateCounterText() {
        // Shows totalObjectCount, which is -1 after a filter change until the next response arrives.
        asvUserList.addTextWithSubtitle(ActionStripeView.Gravity.Left, getString(R.string.counter), MyTextUtils.formatCount(totalObjectCount));
    }
}
