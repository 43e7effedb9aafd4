/*
 * Shows a paged list of one group member's billing operations under a header describing the
 * member. onCreate loads the group and member from localCache and either restores the operations
 * list from the cache or creates and stores an empty one. onActivityCreated builds the header and
 * the RecyclerView, whose scroll listener adds a null loading footer and asks for the next page of
 * 20. Responses arriving over the event bus remove the footer, then replace the list or append to
 * it. Tapping an operation opens its expense for a result, and an OK result reloads the list and
 * marks the activity result as OK.
 */
package ru.allazo.ui.group.fragments;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.common.internal.Sets;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.model.BillingOperation;
import ru.allazo.model.Group;
import ru.allazo.model.GroupMember;
import ru.allazo.model.response.GroupMemberBillingOperationsResponse;
import ru.allazo.network.jobs.GetGroupMemberBillingOperationsJob;
import ru.allazo.ui.BaseLoadingListFragment;
import ru.allazo.ui.EndlessRecyclerOnScrollListener;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.group.activities.GroupExpenseInfoActivity;
import ru.allazo.ui.group.adapter.GroupMemberBillingOperationAdapter;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GroupMemberBillingOperationsFragment extends BaseLoadingListFragment implements GroupMemberBillingOperationAdapter.OnItemClickListener {

    private final String logTag = "GroupMemberBillingOperationsFragment";
    /**
     * Shared by reference with the adapter, so each change here is followed by
     * notifyDataSetChanged. While a page is loading, the last element may be a null footer.
     */
    private List<BillingOperation> operations;
    private GroupMemberBillingOperationAdapter adapter;
    EndlessRecyclerOnScrollListener scrollListener;
    @BindView(R.id.rvwGroupMemberBillingOperations)
    RecyclerViewEmpty rvwGroupMemberBillingOperations;
    @BindView(R.id.vwGroupMemberBillingOperationsEmpty)
    ViewContentInfo vwGroupMemberBillingOperationsEmpty;
    @BindView(R.id.tvGroupMemberBillingOperationsGroup)
    TextView tvGroupMemberBillingOperationsGroup;
    @BindView(R.id.tvGroupMemberBillingOperationsNickname)
    TextView tvGroupMemberBillingOperationsNickname;
    @BindView(R.id.tvGroupMemberBillingOperationsName)
    TextView tvGroupMemberBillingOperationsName;
    @BindView(R.id.pwiGroupMemberBillingOperations)
    PhotoWithIcon pwiGroupMemberBillingOperations;
    @BindView(R.id.srlGroupMemberBillingOperations)
    CustomSwipeToRefreshLayout srlGroupMemberBillingOperations;
    /**
     * The cache key under which the list lives. It is written into the saved state so onCreate can
     * find the same list after recreation.
     */
    private String operationsKey;
    private final String operationsStateKey = "LIST_BILLING_OPERATION_KEY";
    private final String changedStateKey = "CHANGED";
    private Group group;
    private String groupKey;
    private GroupMember groupMember;
    private final int billingJobId = 1;
    /**
     * Becomes true once an opened expense returns RESULT_OK. It is saved with the state so
     * onActivityCreated can set RESULT_OK again on a recreated activity.
     */
    private boolean dataChanged;

    public static GroupMemberBillingOperationsFragment newInstance(@NonNull String groupKey, @NonNull String groupMemberKey) {
        GroupMemberBillingOperationsFragment fragment = new GroupMemberBillingOperationsFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_GROUP_KEY", groupKey);
        args.putString("EXTRA_GROUP_MEMBER_KEY", groupMemberKey);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        groupKey = getArguments().getString("EXTRA_GROUP_KEY");
        group = (Group) localCache.loadModelObject(groupKey);
        String groupMemberKey = getArguments().getString("EXTRA_GROUP_MEMBER_KEY");
        groupMember = (GroupMember) localCache.loadModelObject(groupMemberKey);

        // On recreation, the list and the flag come back from the cache and the bundle. Otherwise
        // a new empty list is stored in the cache and its key is kept.
        if (savedInstanceState != null) {
            operationsKey = savedInstanceState.getString(operationsStateKey);
            operations = localCache.loadList(operationsKey);
            dataChanged = savedInstanceState.getBoolean(changedStateKey);
        } else {
            operations = new ArrayList<>();
            operationsKey = localCache.saveList(operations);
            dataChanged = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_member_billing_operations, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        tvGroupMemberBillingOperationsGroup.setText(GroupUtils.getGroupName(group));
        pwiGroupMemberBillingOperations.setPhoto(UserUtils.getUserAvatarUrl(groupMember.getMember()));
        pwiGroupMemberBillingOperations.setIcon(UserUtils.getFriendIconTag(groupMember.getMember()));
        tvGroupMemberBillingOperationsNickname.setText(GroupUtils.getMemberDescription(groupMember));
        tvGroupMemberBillingOperationsName.setText(GroupUtils.getMemberName(groupMember));

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvwGroupMemberBillingOperations.setLayoutManager(linearLayoutManager);
        vwGroupMemberBillingOperationsEmpty.setGravity(Gravity.CENTER);

        // The empty-state view is attached only after a successful first load, so it is not shown
        // before any data has arrived. Otherwise the response handler attaches it later.
        if (isFirstLoadSuccess())
            rvwGroupMemberBillingOperations.setEmptyView(vwGroupMemberBillingOperationsEmpty);

        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager, isValidJobId(getJobId(billingJobId))) {
            @Override
            public void onLoadMore(int newCount) {
                // The offset is the current size, taken before the footer is added. For example,
                // with 20 of 45 loaded it requests 20 at offset 20, then 20 at offset 40, which
                // returns 5. At 45 of 45 nothing happens.
                int offset = operations.size();
                if (totalObjectCount != offset) { // все загрузили или нет ?
                    // null item stands for the loading footer
                    operations.add(null);
                    adapter.notifyDataSetChanged();

                    loadOperations(20, offset);
                }
            }
        };

        rvwGroupMemberBillingOperations.addOnScrollListener(scrollListener);
        adapter = new GroupMemberBillingOperationAdapter(getActivity(), operations, this);
        rvwGroupMemberBillingOperations.setAdapter(adapter);
        rvwGroupMemberBillingOperations.addItemDecoration(new DividerItemDecorator(getActivity()));
        rvwGroupMemberBillingOperations.setItemAnimator(null);
        srlGroupMemberBillingOperations.setOnRefreshListener(this);

        progressLayout.setTryAgainClickListener(Gravity.CENTER, this);

        // Sets the result again after recreation, because the new activity instance does not have
        // the result set earlier.
        if (dataChanged) getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void onStart() {
        super.onStart();

        showRefreshingState(srlGroupMemberBillingOperations, billingJobId);
        eventBus.register(this);
        showLoading();
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);

        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        localCache.putModelObject(groupKey, group);
        // Writes the current list back under its key and records that key, so the restore branch
        // in onCreate finds it.
        localCache.putList(operationsKey, operations);
        outState.putString(operationsStateKey, operationsKey);
        outState.putBoolean(changedStateKey, dataChanged);
    }

    @Override
    public String getTitle() {
        return getString(R.string.group_billing_operations_title);
    }

    /**
     * Callers pass a null offset for loads from the start and the current size when appending a
     * page.
     */
    private void loadOperations(Integer pageSize, Integer offset) {
        startJob(billingJobId, new GetGroupMemberBillingOperationsJob(group.getId(), groupMember.getMember().getId(), pageSize, offset));
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    /**
     * Sticky, so a response posted while the fragment was unregistered is delivered after onStart
     * registers again. Only the response for the job in the billing slot is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GroupMemberBillingOperationsResponse response) {
        if (getJobId(billingJobId) == response.getJobId()) {
            handleResponseRefresh(response, srlGroupMemberBillingOperations, billingJobId);
            // Removes the null footer on every matching response, whether or not it has data, so
            // the footer never stays after a request ends.
            if (!operations.isEmpty() && operations.get(operations.size() - 1) == null) {
                operations.remove(operations.size() - 1);
                adapter.notifyDataSetChanged();
            }
            if (response.hasResponseData()) {
                runOnFirstLoadSuccess(() -> rvwGroupMemberBillingOperations.setEmptyView(vwGroupMemberBillingOperationsEmpty));
                // A response at offset 0 replaces the list, as on refresh or reload. Any other
                // offset appends a page. For example, a refresh with 40 loaded clears the list and
                // then adds the new first page.
                if (response.result.getOffset() == 0) operations.clear();
                operations.addAll(response.result.items);
                // The total count is what onLoadMore compares with the list size to decide whether
                // more pages remain.
                totalObjectCount = response.result.getTotalCount();
                adapter.notifyDataSetChanged();
            }
            // Loading is cleared even when the response has no data, so further scrolling can
            // trigger another attempt.
            scrollListener.setLoading(false);
        }
    }

    @Override
    public void onItemClick(int position) {
        if (position >= 0 && position < operations.size()) {
            String groupKey = localCache.saveModelObject(group);
            String expenseKey = localCache.saveModelObject(operations.get(position).getExpense());
            Intent intent = new Intent(getActivity(), GroupExpenseInfoActivity.class);
            intent.putExtra("EXTRA_GROUP_KEY", groupKey);
            intent.putExtra("EXTRA_GROUP_EXPENSE_KEY", expenseKey);
            intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(GroupParams.Flags.ShowAllocations));
            // 4003 is the request code that onActivityResult checks before reacting.
            startActivityForResult(intent, 4003);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 4003 && resultCode == Activity.RESULT_OK) {
            dataChanged = true;
            getActivity().setResult(Activity.RESULT_OK);
            // Reloads from the start with a page as large as what is loaded plus 20, so a single
            // response restores the visible rows and one more page. For example, 40 loaded leads
            // to a request for 60 from the start.
            loadOperations(operations.size() + 20, null);
        }
    }

    @OnClick(R.id.pwiGroupMemberBillingOperations)
    public void onGroupMemberBillingOperationsClick(View view) {
        if (groupMember.getMember() != null) {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(groupMember.getMember()));
            startActivity(intent);
        }
    }

    @Override
    protected void loadData() {
        // Requests the first page of 20 from the start. A response with offset 0 replaces whatever
        // the list holds.
        loadOperations(20, null);
    }
}
