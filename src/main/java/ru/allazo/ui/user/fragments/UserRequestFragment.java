/*
 * Shows a paged list of incoming friend requests and lets the user accept or reject each one. A
 * GetFriendRequestsJob answers with a sticky UsersResponse, which rebuilds or extends the shared
 * items list that the adapter renders. Scrolling near the end asks for the next 20 rows, keyed by
 * the last row's friend timestamp. Accept and reject start parallel jobs whose ids are recorded in
 * parallelJobIds, and the UserRequestParallelResponse handler matches each result back to rows by
 * user id. Items, activities and the job map outlive recreation through localCache keys and the
 * saved bundle, and events are received only between onStart and onStop.
 */
package ru.allazo.ui.user.fragments;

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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.FragmentUtils;
import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.model.UserShort;
import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;
import ru.allazo.model.item.recycler_view.user_request.UserRequestRequestItem;
import ru.allazo.model.item.recycler_view.user_request.UserRequestUserItem;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.FriendResponse;
import ru.allazo.model.response.UserRequestParallelResponse;
import ru.allazo.model.response.UsersResponse;
import ru.allazo.network.jobs.DeleteUserRequestParallelJob;
import ru.allazo.network.jobs.GetFriendRequestsJob;
import ru.allazo.network.jobs.PostUserRequestParallelJob;
import ru.allazo.ui.BaseLoadingListFragment;
import ru.allazo.ui.EndlessRecyclerOnScrollListener;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.ui.user.adapters.UserRequestAdapter;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

public class UserRequestFragment extends BaseLoadingListFragment implements UserRequestAdapter.OnItemClickListener {

    /**
     * Bundle keys under which onSaveInstanceState stores cache keys, the job map and the paging
     * flag, read back by onCreate.
     */
    private final String listUserItemKey = "LIST_USER_ITEM_KEY";
    private final String activitiesKey = "ACTIVITIES_KEY";
    private final String parallelJobIdsKey = "PARALLEL_USER_REQUEST_JOB_IDS";
    private final String loadMoreCompleteKey = "LOAD_MORE_COMPLETE";

    /**
     * Slot numbers, not job ids: usersJobId goes to the base class startJob/getJobId, and
     * friendRequestJobId keys the accept and reject jobs in parallelJobIds.
     */
    private final int usersJobId = 1;
    private final int friendRequestJobId = 2;

    /**
     * The same list object is handed to the adapter, so changes made here or by adapter.add* calls
     * are what the RecyclerView shows once notified.
     */
    private List<BaseRecyclerViewItem> items;
    private String itemsStateKey;
    private UserRequestAdapter adapter;
    /**
     * Activities from the responses, keyed by activity id, shared with the adapter.
     */
    private SparseArray<Activity> activities;
    private String activitiesStateKey;
    /**
     * Holds the jobs started by accept and reject under friendRequestJobId, so that only responses
     * to this fragment's own jobs are applied.
     */
    private Map<Integer, Map<Integer, Integer>> parallelJobIds;
    /**
     * True once a page came back with fewer than 20 users; it stops onLoadMore from requesting
     * further pages.
     */
    private boolean loadMoreComplete;

    @BindView(R.id.rvwUserRequest)
    RecyclerViewEmpty rvwUserRequest;
    @BindView(R.id.srlUserRequest)
    CustomSwipeToRefreshLayout srlUserRequest;
    @BindView(R.id.vwUserRequestEmpty)
    ViewContentInfo vwUserRequestEmpty;
    @BindView(R.id.asvUserRequest)
    ActionStripeView asvUserRequest;

    EndlessRecyclerOnScrollListener scrollListener;

    public static UserRequestFragment newInstance() {
        UserRequestFragment fragment = new UserRequestFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before the restore branch so the saved entries can be merged into it, and so it is
        // a HashMap that onSaveInstanceState can cast to Serializable.
        parallelJobIds = new HashMap<>();

        // On recreation, only the cache keys are in the bundle; the list and array contents come
        // back from localCache under those keys.
        if (savedInstanceState != null) {
            itemsStateKey = savedInstanceState.getString(listUserItemKey);
            items = localCache.loadList(itemsStateKey);
            activitiesStateKey = savedInstanceState.getString(activitiesKey);
            activities = localCache.loadSparseArray(activitiesStateKey);
            Map<Integer, Map<Integer, Integer>> map = (Map) savedInstanceState.getSerializable(parallelJobIdsKey);
            parallelJobIds.putAll(map);
            loadMoreComplete = savedInstanceState.getBoolean(loadMoreCompleteKey, false);
        } else {
            // A first start registers empty containers in localCache at once, so the keys exist
            // for onSaveInstanceState to overwrite.
            items = new ArrayList<>();
            itemsStateKey = localCache.saveList(items);
            activities = new SparseArray<>();
            activitiesStateKey = localCache.saveSparseArray(activities);
            loadMoreComplete = false;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The current items and activities are written back under their existing keys before the
        // keys go into the bundle.
        super.onSaveInstanceState(outState);
        localCache.putList(itemsStateKey, items);
        outState.putString(listUserItemKey, itemsStateKey);
        localCache.putSparseArray(activitiesStateKey, activities);
        outState.putString(activitiesKey, activitiesStateKey);
        outState.putSerializable(parallelJobIdsKey, (Serializable) parallelJobIds);
        outState.putBoolean(loadMoreCompleteKey, loadMoreComplete);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view_swipe_to_refresh, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvwUserRequest.setLayoutManager(layoutManager);
        // After a successful first load the empty view is set up again, since the views are
        // rebuilt while the data is kept.
        if (isFirstLoadSuccess()) {
            showEmptyView();
        }

        // The second argument is whether the users slot still holds a valid job id, for example a
        // request started before the fragment was recreated.
        scrollListener = new EndlessRecyclerOnScrollListener(layoutManager, isValidJobId(getJobId(usersJobId))) {
            @Override
            public void onLoadMore(int pageNumber) {
                // Once the last page has been seen, the scroll event is dropped and no request is
                // made.
                if (loadMoreComplete) return;
                // The cursor is the last row's friend updated_at. It is taken only when that row
                // is a UserRequestRequestItem with a friend record; otherwise 0 is sent.
                long updated_at = 0;
                if (items.size() > 0) {
                    BaseRecyclerViewItem item = items.get(items.size() - 1);
                    if (item instanceof UserRequestRequestItem) {
                        UserShort userShort = ((UserRequestRequestItem) item).getUser();
                        if (userShort.getFriend() != null) {
                            updated_at = userShort.getFriend().getUpdated_at();
                        }
                    }
                }
                // A divider and a load-more row are appended as a placeholder; the UsersResponse
                // handler removes the load-more row when the page arrives.
                adapter.addDivider();
                adapter.addLoadMore();
                adapter.notifyDataSetChanged();
                loadFriendRequests(20, updated_at);
            }
        };
        rvwUserRequest.addOnScrollListener(scrollListener);

        // The adapter is created after the scroll listener, but onLoadMore only runs later while
        // scrolling, by which time adapter is set.
        adapter = new UserRequestAdapter(getActivity(), items, activities, this);
        rvwUserRequest.setAdapter(adapter);
        rvwUserRequest.updateEmptyView();

        srlUserRequest.setOnRefreshListener(this);
        progressLayout.setTryAgainClickListener(17, this);

        // Shows totalObjectCount, which stays at the base class value until a UsersResponse sets
        // it.
        updateActionStripe();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering with the event bus delivers any pending sticky UsersResponse at once, so
        // responses that came in while stopped are applied here.
        showRefreshingState(srlUserRequest, usersJobId);
        eventBus.register(this);
        showLoading();
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK
        if (requestCode == 6019 && resultCode == -1) {
            // Reloads from the start with room for every user row already shown plus one page;
            // with 35 user rows it asks for 55.
            loadFriendRequests(20 + countUserItems(), null);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_user_requests);
    }

    @Override
    protected void loadData() {
        // A fresh load passes a null cursor, whereas onLoadMore passes a timestamp or 0.
        loadFriendRequests(20, null);
    }

    //------------------- UserRequestAdapter.OnItemClickListener ---------------------------------

    @Override
    public void onUserClick(int position) {
        // Only user rows in range open a profile; dividers, request rows and stale positions are
        // ignored.
        if (position >= 0 && position < items.size()) {
            BaseRecyclerViewItem item = items.get(position);
            if (item instanceof UserRequestUserItem) {
                UserRequestUserItem userItem = (UserRequestUserItem) item;
                analyticsTracker.trackEvent("\u0421\u043f\u0438\u0441\u043e\u043a \u0443\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u0438",
                        "\u043a\u043b\u0438\u043a \u043d\u0430 \u0430\u0432\u0430\u0442\u0430\u0440\u043a\u0443");

                UserShort user = userItem.getUser();
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                // The user goes into localCache and only its key travels in the intent.
                intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(user));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onAcceptClick(int position) {
        if (position >= 0 && position < items.size()) {
            BaseRecyclerViewItem item = items.get(position);
            if (item instanceof UserRequestRequestItem) {
                UserRequestRequestItem userItem = (UserRequestRequestItem) item;
                UserShort user = userItem.getUser();
                PostUserRequestParallelJob job = new PostUserRequestParallelJob(user.getId());
                // The job id is recorded before the job is queued, so its response can be matched
                // even if it arrives at once.
                FragmentUtils.addMapping(parallelJobIds, friendRequestJobId, job.getJobId());
                jobManager.addJobInBackground(job);
                // Marks the row as pending until the parallel-response handler clears the flag.
                userItem.setRequesting(true);
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onRejectClick(int position) {
        if (position >= 0 && position < items.size()) {
            BaseRecyclerViewItem item = items.get(position);
            if (item instanceof UserRequestRequestItem) {
                UserRequestRequestItem userItem = (UserRequestRequestItem) item;
                UserShort user = userItem.getUser();
                DeleteUserRequestParallelJob job = new DeleteUserRequestParallelJob(user.getId());
                // Same flow as accept: record the job id, queue the job, and mark the row pending.
                FragmentUtils.addMapping(parallelJobIds, friendRequestJobId, job.getJobId());
                jobManager.addJobInBackground(job);
                userItem.setRequesting(true);
                adapter.notifyItemChanged(position);
            }
        }
    }

    //------------------- EventBus ---------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UsersResponse eventResult) {
        // Sticky responses for other jobs, or for a job that is no longer current, are ignored.
        if (getJobId(usersJobId) == eventResult.getJobId()) {
            handleResponseRefresh(eventResult, srlUserRequest, usersJobId);
            // The load-more row is removed whether or not the response carries data.
            adapter.removeLoadMore();
            if (eventResult.hasResponseData()) {
                runOnFirstLoadSuccess(() -> showEmptyView());
                // Offset 0 means a first page, so the old rows and activities are replaced rather
                // than added to.
                if (eventResult.result.getOffset() == 0) {
                    items.clear();
                    activities.clear();
                }
                // Each user adds three rows in order: a divider, a user row and a request row with
                // requesting false.
                for (UserShort userShort : eventResult.result.items) {
                    adapter.addDivider();
                    adapter.addUserItem(userShort);
                    adapter.addRequestItem(false, userShort);
                }
                // On a first page the first row is dropped, which is the entry made by the first
                // addDivider call in the loop above.
                if (eventResult.result.getOffset() == 0 && items.size() > 0) {
                    items.remove(0);
                }
                for (Activity activity : eventResult.result.activities) {
                    activities.put(activity.getId(), activity);
                }
                // A full page of 20 leaves paging open; 13 users means no more pages, so
                // onLoadMore stops.
                loadMoreComplete = eventResult.result.items.size() < 20;
                totalObjectCount = eventResult.result.getTotalCount();
                adapter.notifyDataSetChanged();
                updateActionStripe();
            }
            // Clears the scroll listener's loading state after any matching response, failed or
            // not, so scrolling can trigger the next page.
            scrollListener.setLoading(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserRequestParallelResponse eventResult) {
        // Removed first so the same parallel response is not delivered again when onStart
        // registers next time.
        eventBus.removeStickyEvent(eventResult);
        SparseArray<BaseResponse> responseList = eventResult.responses;
        for (int i = 0; i < responseList.size(); i++) {
            FriendResponse response = (FriendResponse) responseList.valueAt(i);
            // A response is applied only when its job id is registered here, and the mapping is
            // dropped at once, so each result is handled a single time.
            if (FragmentUtils.contains(parallelJobIds, friendRequestJobId, response.getJobId())) {
                FragmentUtils.removeMapping(parallelJobIds, friendRequestJobId, response.getJobId());
                handleResponseResult(response);
                // Both rows of the user are updated: the friend record is replaced only on
                // success, but the request row leaves its pending state either way.
                for (int j = 0; j < items.size(); j++) {
                    BaseRecyclerViewItem abstractListItem = items.get(j);
                    boolean isSuccess = response.hasResponseData();
                    if (abstractListItem instanceof UserRequestUserItem) {
                        UserShort user = ((UserRequestUserItem) abstractListItem).getUser();
                        if (user.getId() == response.userId) {
                            if (isSuccess) {
                                user.setFriend(response.result.friend);
                            }
                            adapter.notifyItemChanged(j);
                        }
                    } else if (abstractListItem instanceof UserRequestRequestItem) {
                        UserRequestRequestItem userItem = (UserRequestRequestItem) abstractListItem;
                        UserShort user = userItem.getUser();
                        if (user.getId() == response.userId) {
                            userItem.setRequesting(false);
                            if (isSuccess) {
                                user.setFriend(response.result.friend);
                            }
                            adapter.notifyItemChanged(j);
                        }
                    }
                }
            }
        }
    }

    //------------------- Private Method ---------------------------------

    private int countUserItems() {
        // Counts user rows only; the load loop adds one per user, so this is the number of users
        // shown.
        int count = 0;
        for (BaseRecyclerViewItem item : items) {
            if (item instanceof UserRequestUserItem) {
                count++;
            }
        }
        return count;
    }

    private void loadFriendRequests(Integer count, Long updated_at) {
        // The job runs in the usersJobId slot, and its UsersResponse is accepted only while
        // getJobId(usersJobId) still returns this job's id.
        startJob(usersJobId, new GetFriendRequestsJob(count, updated_at));
    }

    private void showEmptyView() {
        rvwUserRequest.setEmptyView(vwUserRequestEmpty, "{icon-empty @dimen/xXXlarge_icon_size}", getString(R.string.message_friend_requests_no));
    }

    /**
     * Shows the label together with totalObjectCount; it runs after setup and after each
     * data-bearing UsersResponse.
     */
    private void updateActionStripe() {
        asvUserRequest.addTextWithIndex(ActionStripeView.Gravity.Left, getString(R.string.title_user_requests_actionstripe), totalObjectCount);
    }
}
