/*
 * Shows a group's expenses as a paged list with a header, dividers, progress and empty states.
 * Expenses are fetched by a background job started with startJob. The result comes back as a
 * sticky GroupExpensesResponse on the event bus, which the fragment filters by job id and passes
 * to updateList to rebuild or extend the adapter rows. Scrolling to the end requests the next
 * batch of 20, at an offset equal to the expense rows already shown. The group and the row list
 * live in localCache under keys kept in the saved state, and screens opened for adding, viewing or
 * assigning a paymaster report back through onActivityResult.
 */
package ru.allazo.ui.group.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import ru.allazo.eventbus.NetworkConnectEvent;
import ru.allazo.eventbus.SetPaymasterGroupEvent;
import ru.allazo.eventbus.UpdateEvent;
import ru.allazo.model.Group;
import ru.allazo.model.GroupExpense;
import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;
import ru.allazo.model.item.recycler_view.group_info_expense.GroupInfoExpenseExpenseItem;
import ru.allazo.model.response.GroupExpensesResponse;
import ru.allazo.model.response.errors.BaseError;
import ru.allazo.model.response.errors.ErrorNoResponse;
import ru.allazo.model.response.errors.ErrorResponse;
import ru.allazo.network.jobs.GetGroupExpensesJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.EndlessRecyclerOnScrollListener;
import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.group.activities.GroupExpenseInfoActivity;
import ru.allazo.ui.group.activities.GroupExpensesCreateActivity;
import ru.allazo.ui.group.activities.GroupPaymasterActivity;
import ru.allazo.ui.group.adapter.GroupInfoExpensesAdapter;

public class GroupInfoExpensesFragment extends BaseFragment
        implements GroupInfoExpensesAdapter.GroupInfoExpensesListener, UpdatableGroupFragment {
    /**
     * Distinct request codes let onActivityResult tell the three child screens apart; results from
     * the create and info screens are handled alike.
     */
    private static final int REQUEST_CODE_CREATE_EXPENSE = 4001;
    private static final int REQUEST_CODE_INFO_EXPENSE = 4003;
    private static final int REQUEST_CODE_PAYMASTER_GROUP = 3005;

    /**
     * Page slot under which the expenses job, its id and its error are stored; every job call in
     * this class passes this value.
     */
    private final int firstPage;
    private final String itemsKeyName;
    private final String showProgressKey;
    private final String totalCountKey;
    /**
     * Total expenses reported by the server; it is -1 until a response with data has arrived.
     */
    private int totalCount;
    private String groupKey;
    private Group group;
    /**
     * localCache key of items, kept in the saved state so the same list can be loaded back.
     */
    private String itemsKey;
    private List<BaseRecyclerViewItem> items;
    /**
     * True while the list shows the full-screen progress or error state instead of expense rows.
     */
    private boolean showProgress;
    private GroupInfoExpensesAdapter adapter;
    private EndlessRecyclerOnScrollListener scrollListener;
    private UpdatableGroupFragment groupCallback;
    @BindView(R.id.rvwGroupInfoExpenses)  RecyclerView rvwGroupInfoExpenses;

    public GroupInfoExpensesFragment() {
        itemsKeyName = "LIST_GROUP_EXPENSE_ITEM__KEY";
        showProgressKey = "SHOW_PROGRESS_GROUP_EXPENSES";
        totalCountKey = "TOTAL_COUNT";
        firstPage = 1;
    }

    /**
     * Creates the fragment with the group's localCache key in its arguments; onCreate reads it
     * back under the same name, so it relies on arguments set here.
     */
    public static GroupInfoExpensesFragment isNoNetworkMessage(@NonNull String key) {
        GroupInfoExpensesFragment fragment = new GroupInfoExpensesFragment();

        Bundle args = new Bundle();
        args.putString("EXTRA_GROUP_KEY", key);
        fragment.setArguments(args);

        return fragment;
    }

    // ////////////////////////////////
    // OVERRIDE METHODS
    // ////////////////////////////////

    // /////////
    // LIFE CYCLE
    // /////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        groupKey = getArguments().getString("EXTRA_GROUP_KEY");

        group = (Group) localCache.loadModelObject(groupKey);
        items = new ArrayList<>();

        if (savedInstanceState != null) {
            // totalCount falls back to -1, the same value a fresh start uses.
            totalCount = savedInstanceState.getInt(totalCountKey, -1);
            showProgress = savedInstanceState.getBoolean(showProgressKey);

            itemsKey = savedInstanceState.getString(itemsKeyName);
            // The list itself lives in localCache. The bundle carries only its key, so the same
            // list is found again after recreation.
            items = localCache.loadList(itemsKey);
        } else {
            totalCount = -1;

            items = new ArrayList<>();
            // A fresh empty list is stored in localCache so itemsKey exists before the first save.
            itemsKey = localCache.saveList(items);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writing group and items back under their existing keys keeps the cache in step with
        // changes made since onCreate.
        localCache.putModelObject(groupKey, group);
        localCache.putList(itemsKey, items);

        outState.putInt(totalCountKey, totalCount);
        outState.putBoolean(showProgressKey, showProgress);
        outState.putString(itemsKeyName, itemsKey);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_info_expenses, null);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter and scroll listener are created here, so onStart and the event handlers,
        // which all use them, depend on this running first.
        LinearLayoutManager needsVehicleManager = new LinearLayoutManager(getActivity());
        rvwGroupInfoExpenses.setLayoutManager(needsVehicleManager);

        scrollListener = new EndlessRecyclerOnScrollListener(needsVehicleManager,
                isValidJobId(getJobId(firstPage))) {
            @Override
            public void onLoadMore(int current_page) {
                int expensesCount = countExpenseItems();
                BaseError jobError = getJobError(firstPage);

                // Loads more only when no progress state is shown, fewer expenses are loaded than
                // the total, and the last job left no error; with totalCount 45 and 20 expense
                // rows it asks for 20 more from offset 20, and at 45 rows it stops.
                if (!showProgress && totalCount != expensesCount && jobError == null) {
                    // The divider and load-more row are appended before the request; the response
                    // handler removes the load-more row again.
                    adapter.addDividerAlt();
                    adapter.addLoadMore();
                    adapter.notifyDataSetChanged();

                    loadExpenses(20, expensesCount);
                }
            }
        };

        rvwGroupInfoExpenses.addOnScrollListener(scrollListener);

        adapter = new GroupInfoExpensesAdapter(getActivity(), items, this);
        rvwGroupInfoExpenses.setAdapter(adapter);
        rvwGroupInfoExpenses.setItemAnimator(null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement UpdatableGroupFragment because results from child
        // screens are forwarded to it; otherwise attaching fails with a message naming the host.
        try {
            groupCallback = (UpdatableGroupFragment) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement UpdatableGroupFragment");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering before any loading starts lets this sticky subscriber receive the latest
        // response, including one posted while the fragment was stopped.
        eventBus.register(this);

        // On the first load only, requests the first 20 expenses and switches the list to its
        // progress state.
        runOnFirstLoad(() -> {
            loadExpenses(20, 0);
            showProgress = true;
            updateList(new ArrayList<>(), true);
        });

        boolean isValid = isValidJobId(getJobId(firstPage));
        BaseError error = getJobError(firstPage);
        String errorMsg = getErrorMessage(isValid, error);

        // Header, progress and empty views are refreshed from the current state, since a response
        // or a group change may have come in while the fragment was stopped.
        adapter.updateHeader(group, totalCount);

        adapter.setProgressState(showProgress, isValid, errorMsg, isOfflineMessage(errorMsg));
        adapter.showEmptyText(getEmptyIcon(), getEmptyText());

        // A connection error is retried at once; otherwise the existing rows are just redrawn.
        if (isConnectedErrorMessage(errorMsg)) {
            reloadExpenses();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        // Pairs with the registration in onStart so events stop reaching a stopped fragment.
        eventBus.unregister(this);

        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_PAYMASTER_GROUP:
                if (resultCode == Activity.RESULT_OK) {
                    // The paymaster screen returns a localCache key for the updated group, which
                    // is loaded and handed to the host.
                    String key = data.getStringExtra("EXTRA_GROUP_KEY");
                    Group g = (Group) localCache.loadModelObject(key);

                    groupCallback.updateGroup(g);
                }
                break;
            case REQUEST_CODE_CREATE_EXPENSE:
            case REQUEST_CODE_INFO_EXPENSE:
                if (resultCode == Activity.RESULT_OK) {
                    groupCallback.updateGroup(group);
                    // Refetches with a limit of 20 plus the expense rows already shown and no
                    // offset, so 40 shown rows are requested again as 60.
                    loadExpenses(20 + countExpenseItems(), null);
                }
                break;
        }
    }

    // /////////
    // INTERFACE METHODS
    // /////////

    @Override
    public void updateGroup(Group group) {
        // Only swaps the reference; the header shows the new group on the next updateList or
        // onStart.
        this.group = group;
    }

    @Override
    public void onExpenseClick(int position) {
        // Positions are checked against items, and only rows that wrap an expense open the detail
        // screen, so header, divider and empty rows do nothing.
        if (position >= 0 && position < items.size()) {
            BaseRecyclerViewItem item = items.get(position);

            if (item instanceof GroupInfoExpenseExpenseItem) {
                GroupExpense ge = ((GroupInfoExpenseExpenseItem) item).getGroupExpense();

                // The group and expense are saved to localCache and only their keys travel in the
                // intent, along with a params set holding the FullGroup flag.
                String groupKey = localCache.saveModelObject(group);
                String geKey = localCache.saveModelObject(ge);

                Intent i = new Intent(getActivity(), GroupExpenseInfoActivity.class);
                i.putExtra("EXTRA_GROUP_KEY", groupKey);
                i.putExtra("EXTRA_GROUP_EXPENSE_KEY", geKey);
                i.putExtra("EXTRA_PARAMS", Sets.newHashSet(GroupParams.Flags.FullGroup));

                startActivityForResult(i, REQUEST_CODE_INFO_EXPENSE);
            }
        }
    }

    @Override
    public void onAddClick() {
        String groupKey = localCache.saveModelObject(group);

        Intent i = new Intent(getActivity(), GroupExpensesCreateActivity.class);
        // The create screen receives a new expense with id -1 alongside the group, both passed as
        // localCache keys.
        GroupExpense newExpense = new GroupExpense();
        newExpense.setId(-1);
        String geKey = localCache.saveModelObject(newExpense);

        i.putExtra("EXTRA_GROUP_KEY", groupKey);
        i.putExtra("EXTRA_GROUP_EXPENSE_KEY", geKey);

        startActivityForResult(i, REQUEST_CODE_CREATE_EXPENSE);
    }

    // /////////
    // EVENTS
    // /////////

    @Override
    public String getTitle() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SetPaymasterGroupEvent event) {
        // Opens the paymaster screen for the current group; its result comes back under
        // REQUEST_CODE_PAYMASTER_GROUP.
        String key = localCache.saveModelObject(group);

        Intent i = new Intent(getActivity(), GroupPaymasterActivity.class);
        i.putExtra("EXTRA_GROUP_KEY", key);

        startActivityForResult(i, REQUEST_CODE_PAYMASTER_GROUP);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GroupExpensesResponse response) {
        // Responses for any other job id are ignored, since the sticky event may belong to an
        // earlier or unrelated request.
        if (getJobId(firstPage) == response.getJobId()) {
            adapter.removeLoadMore();

            // While progress is shown, a missing or failed response is stored as the job error and
            // the list is rebuilt so the progress row can show it; otherwise
            // handleResponseWithError deals with it.
            if (showProgress) {
                handleResponse(response, firstPage);

                if (response.hasNoResponse()) {
                    putJobError(firstPage, response.getErrorNoResponse());
                    updateList(new ArrayList<>(), true);
                } else if (!response.success) {
                    putJobError(firstPage, response.error);
                    updateList(new ArrayList<>(), true);
                }
            } else {
                handleResponseWithError(response, firstPage);
            }

            if (response.hasResponseData()) {
                removeJobError(firstPage);

                showProgress = false;
                totalCount = response.result.getTotalCount();
                // An offset of 0 means the data starts the list, so updateList rebuilds from the
                // top; any other offset appends, as in the load-more path.
                boolean loadUser = response.result.getOffset() == 0;

                updateList(response.result.items, loadUser);

            }

            // Clearing the loading flag lets the scroll listener request the next page again.
            scrollListener.setLoading(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateEvent event) {
        // Refetches the first 20 expenses without an offset, keeping the current rows until the
        // response arrives.
        loadExpenses(20, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkConnectEvent event) {
        BaseError jobError = getJobError(firstPage);
        boolean isValid = isValidJobId(getJobId(firstPage));
        String errorMessage = getErrorMessage(isValid, jobError);

        // On reconnect the load is retried only when the current error message is a connection
        // error; other errors stay on screen.
        if (isConnectedErrorMessage(errorMessage)) {
            reloadExpenses();
        }
    }

    // /////////
    // OTHER METHODS
    // /////////

    private void reloadExpenses() {
        // The flag is set before updateList so it draws the progress row instead of the header.
        showProgress = true;
        loadExpenses(20, 0);
        updateList(new ArrayList<>(), true);
    }

    private void updateList(List<GroupExpense> expenses, boolean isFirstPage) {
        // Expense rows are added only for accepted members; others get the locked empty view.
        boolean hasRights = GroupUtils.isCurrentUserAccepted(getActivity(), group);

        boolean isValid = isValidJobId(getJobId(firstPage));
        BaseError jobError = getJobError(firstPage);

        String errorMessage = getErrorMessage(isValid, jobError);

        // The first page clears items and rebuilds header, shadow and rows; later pages refresh
        // the header count and append rows.
        if (isFirstPage) {
            items.clear();

            if (showProgress) {
                // A connection error under progress restarts the load; reloadExpenses calls
                // updateList again, so this call returns to avoid building rows twice.
                if (isConnectedErrorMessage(errorMessage)) {
                    reloadExpenses();
                    return;
                } else {
                    adapter.showProgress(true, isValid, errorMessage, isOfflineMessage(errorMessage),
                            this::reloadExpenses);
                }
            } else {
                if (!hasRights) {
                    adapter.showEmpty(getEmptyIcon(), getEmptyText());
                } else if (jobError == null) {
                    adapter.addHeader(group, totalCount);
                    adapter.addShadow();

                    // A total of 0 adds the empty view below the header.
                    if (totalCount == 0) {
                        adapter.showEmpty(getEmptyIcon(), getEmptyText());
                    }
                }
            }

            if (hasRights) {
                for (GroupExpense expense : expenses) {
                    adapter.addExpense(expense);

                    // A divider goes between expenses but not after the last; three expenses give
                    // expense, divider, expense, divider, expense.
                    if (expenses.indexOf(expense) != expenses.size() - 1) {
                        adapter.addDividerAlt();
                    }
                }
            }
        } else {
            adapter.updateHeader(group, totalCount);

            if (hasRights) {
                // The leading divider separates the new batch from the last expense already shown.
                if (expenses.size() > 0) {
                    adapter.addDividerAlt();
                }
                for (GroupExpense expense : expenses) {
                    adapter.addExpense(expense);

                    if (expenses.indexOf(expense) != expenses.size() - 1) {
                        adapter.addDividerAlt();
                    }
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    private void loadExpenses(Integer limit, Integer offset) {
        // Every load uses the firstPage slot, the same slot whose job id and error the other
        // methods read.
        startJob(firstPage, new GetGroupExpensesJob(group.getId(), limit, offset));
    }

    /**
     * Counts only expense rows, not header, divider, shadow or load-more rows, so the result is
     * the number of expenses loaded and serves as the next offset.
     */
    private int countExpenseItems() {
        int counter = 0;

        for (BaseRecyclerViewItem item : items) {
            if (item instanceof GroupInfoExpenseExpenseItem) {
                counter++;
            }
        }

        return counter;
    }

    @Nullable
    private String getErrorMessage(boolean isValid, BaseError error) {
        // A message is produced only while progress is shown, the job id is not valid and an error
        // is stored; a no-response error is turned into text by the overload, a server error gives
        // its error_msg, and any other error type gives null.
        return showProgress &&
                !isValid &&
                error != null ?
                error instanceof ErrorNoResponse ?
                        getErrorMessage((ErrorNoResponse) error) :
                        error instanceof ErrorResponse ?
                                ((ErrorResponse) error).error_msg :
                                null :
                null;
    }

    private String getEmptyText() {
        // Accepted members get the no-expenses text; others get the
        // group_info_fragment_details_empty string, matching the locked icon from getEmptyIcon.
        return GroupUtils.isCurrentUserAccepted(getActivity(), group) ? getString(R.string.group_info_expenses_fragment_empty) :
                getString(R.string.group_info_fragment_details_empty);
    }

    private String getEmptyIcon() {
        // Returns icon markup with the empty-finance icon for accepted members and the
        // locked-profile icon otherwise, both at the xXXlarge_icon_size dimension.
        return GroupUtils.isCurrentUserAccepted(getActivity(), group) ?
                "{icon-empty-finance @dimen/xXXlarge_icon_size}" :
                "{icon-profile-locked @dimen/xXXlarge_icon_size}";
    }
}
