/*
 * Shows the signed-in user's current billing operations as a paged list with pull-to-refresh and
 * load-more on scroll. The list instance lives in localCache under a key that survives recreation,
 * and the adapter holds that same list. Pages are fetched by a job started in slot 1, and the
 * result comes back as a sticky UserCurrentBillingOperationsResponse on the main thread. The
 * handler merges the page into the list and re-arms the scroll listener. Tapping a row opens the
 * expense or group screen, and a successful return reloads every row already shown.
 */
package ru.allazo.ui.user.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.common.internal.Sets;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.model.BillingOperation;
import ru.allazo.model.Group;
import ru.allazo.model.GroupExpense;
import ru.allazo.model.response.UserCurrentBillingOperationsResponse;
import ru.allazo.network.jobs.GerUserCurrentBillingOperationsJob;
import ru.allazo.ui.BaseLoadingListFragment;
import ru.allazo.ui.EndlessRecyclerOnScrollListener;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.group.activities.GroupExpenseInfoActivity;
import ru.allazo.ui.group.activities.GroupInfoActivity;
import ru.allazo.ui.user.UserCurrentBillingOperationAdapter;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class UserCurrentBillingOperationsFragment extends BaseLoadingListFragment implements UserCurrentBillingOperationAdapter.OnItemClickListener {

    @BindView(R.id.rvw_user_current_billing_operations)
    RecyclerViewEmpty rvwUserCurrentBillingOperations;
    @BindView(R.id.sfrl_user_current_billing_operations)
    CustomSwipeToRefreshLayout srlUserCurrentBillingOperations;
    @BindView(R.id.vw_user_current_billing_operations_empty)
    ViewContentInfo vwUserCurrentBillingOperationsEmpty;

    /**
     * Bundle key under which the cache key of the list is saved across recreation.
     */
    private final String bundleKey = "LIST_BILLING_OPERATION_KEY";
    /**
     * Job slot passed to showRefreshingState; it is the same slot 1 that loadOperations and the
     * response handler use as a literal.
     */
    private final int loadJobId = 1;

    /**
     * Cache key that localCache returned for billingOperations; it is written to the bundle so a
     * recreated fragment can find the list again.
     */
    private String operationsKey;
    /**
     * Shared with the adapter by reference, so every change here needs an adapter notify. A
     * trailing null entry marks the loading row.
     */
    private List<BillingOperation> billingOperations;
    private UserCurrentBillingOperationAdapter adapter;
    private EndlessRecyclerOnScrollListener scrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a restore, the list is fetched back from the cache by its saved key. On a fresh
        // start, an empty list is registered and its new key is kept.
        if (savedInstanceState != null) {
            operationsKey = savedInstanceState.getString(bundleKey);
            billingOperations = localCache.loadList(operationsKey);
        } else {
            billingOperations = new ArrayList<>();
            operationsKey = localCache.saveList(billingOperations);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the current list back under the same key before the key goes into the bundle, so
        // a restore finds the latest rows.
        localCache.putList(operationsKey, billingOperations);
        outState.putString(bundleKey, operationsKey);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user_current_billing_operations, null);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvwUserCurrentBillingOperations.setLayoutManager(layoutManager);
        vwUserCurrentBillingOperationsEmpty.setGravity(Gravity.CENTER);

        // Before the first successful load the empty view is not attached, so no "empty" message
        // shows while loading. The response handler attaches it later through
        // runOnFirstLoadSuccess.
        if (isFirstLoadSuccess()) {
            rvwUserCurrentBillingOperations.setEmptyView(vwUserCurrentBillingOperationsEmpty);
        }

        scrollListener = new EndlessRecyclerOnScrollListener(layoutManager, isValidJobId(getJobId(1))) {
            @Override
            public void onLoadMore(int current_page) {
                int itemsCount = billingOperations.size();
                // Stops when every row is already loaded. Example: 20 rows and totalObjectCount 45
                // appends the loading row (size 21) and requests limit 20, offset 20; with
                // totalObjectCount 20 nothing is requested.
                if (totalObjectCount == itemsCount) {
                    return;
                }

                // null item stands for the loading row at the end of the list
                billingOperations.add(null);
                adapter.notifyDataSetChanged();

                loadOperations(20, itemsCount);
            }
        };
        rvwUserCurrentBillingOperations.addOnScrollListener(scrollListener);

        adapter = new UserCurrentBillingOperationAdapter(getActivity(), billingOperations, this);
        rvwUserCurrentBillingOperations.setAdapter(adapter);
        rvwUserCurrentBillingOperations.addItemDecoration(new DividerItemDecorator(getActivity()));
        // Turns off item animations for the frequent notifyDataSetChanged refreshes.
        rvwUserCurrentBillingOperations.setItemAnimator(null);
        srlUserCurrentBillingOperations.setOnRefreshListener(this);

        progressLayout.setTryAgainClickListener(Gravity.CENTER, this);
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        showRefreshingState(srlUserCurrentBillingOperations, loadJobId);
        // The subscription is sticky, so registering delivers the last posted response at once,
        // including one that arrived while the fragment was stopped.
        eventBus.register(this);
        showLoading();
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop so no response reaches the list after stop.
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reload everything already shown after returning from a group or expense screen
        if ((requestCode == 3006 || requestCode == 4003) && resultCode == Activity.RESULT_OK) {
            // No offset is sent and the limit covers every row shown, so one request replaces the
            // list. Example: 40 rows on screen gives limit 60.
            loadOperations(20 + billingOperations.size(), null);
        }
    }

    @Override
    protected void loadData() {
        loadOperations(20, null);
    }

    @Override
    public void onItemClick(int position) {
        // Ignores positions outside the list. An operation with an expense opens the expense
        // screen with its group; otherwise, if it has a group, the group screen opens. The request
        // codes are the ones onActivityResult checks.
        if (position >= 0 && position < billingOperations.size()) {
            Group group = billingOperations.get(position).getGroup();
            GroupExpense expense = billingOperations.get(position).getExpense();

            if (expense != null) {
                String groupKey = localCache.saveModelObject(group);
                String expenseKey = localCache.saveModelObject(expense);
                Intent intent = new Intent(getActivity(), GroupExpenseInfoActivity.class);
                intent.putExtra("EXTRA_GROUP_KEY", groupKey);
                intent.putExtra("EXTRA_GROUP_EXPENSE_KEY", expenseKey);
                intent.putExtra("EXTRA_PARAMS", Sets.newHashSet());
                startActivityForResult(intent, 4003);
            } else if (group != null) {
                String groupKey = localCache.saveModelObject(group);
                Intent intent = new Intent(getActivity(), GroupInfoActivity.class);
                intent.putExtra("EXTRA_GROUP_KEY", groupKey);
                intent.putExtra("EXTRA_PARAMS", Sets.newHashSet());
                startActivityForResult(intent, 3006);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserCurrentBillingOperationsResponse response) {
        // Only the response to the job running in slot 1 is handled; responses from other jobs are
        // ignored.
        if (getJobId(1) == response.getJobId()) {
            handleResponseRefresh(response, srlUserCurrentBillingOperations, 1);
            // Drops the trailing loading row added by onLoadMore before any new items are merged.
            if (!billingOperations.isEmpty() && billingOperations.get(billingOperations.size() - 1) == null) {
                billingOperations.remove(billingOperations.size() - 1);
                adapter.notifyDataSetChanged();
            }
            if (response.hasResponseData()) {
                runOnFirstLoadSuccess(() -> rvwUserCurrentBillingOperations.setEmptyView(vwUserCurrentBillingOperationsEmpty));
                // A page at offset 0 replaces the list; any other offset appends to it.
                // totalObjectCount is then taken from the server, and onLoadMore compares against
                // it.
                if (response.result.getOffset() == 0) {
                    billingOperations.clear();
                }
                billingOperations.addAll(response.result.items);
                totalObjectCount = response.result.getTotalCount();
                adapter.notifyDataSetChanged();
            }
            // Re-arms the scroll listener even when the response has no data, so scrolling can
            // trigger the next load.
            scrollListener.setLoading(false);
        }
    }

    /**
     * Starts the fetch in job slot 1, the slot the response handler checks. A null offset is
     * passed to the job unchanged.
     */
    private void loadOperations(Integer limit, Integer offset) {
        startJob(1, new GerUserCurrentBillingOperationsJob(limit, offset));
    }
}
