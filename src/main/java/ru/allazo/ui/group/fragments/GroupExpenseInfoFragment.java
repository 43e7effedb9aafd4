/*
 * Shows one group expense, meaning its header, the per-member allocation list, an action stripe
 * and a footer button, and lets the user act on it through menus, dialogs, child activities and
 * background jobs. The group and expense travel through a local cache by string key. Arguments
 * carry those keys, and child screens get fresh keys and return the edited expense's key. Jobs are
 * tracked in numbered slots 1–5, and sticky event-bus responses are matched to a slot by job id
 * and then applied to `expense`. Every change ends in `refreshViews`, and changes made here also
 * go through `saveAndRefresh`, which rebinds all views and sets the activity result.
 */
package ru.allazo.ui.group.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.joanzapata.iconify.IconDrawable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.NetworkConnectEvent;
import ru.allazo.model.Group;
import ru.allazo.model.GroupExpense;
import ru.allazo.model.GroupExpenseAllocation;
import ru.allazo.model.UserShort;
import ru.allazo.model.response.GroupExpenseAllocationsNotifyResponse;
import ru.allazo.model.response.GroupExpenseAllocationsResponse;
import ru.allazo.model.response.GroupExpenseResponse;
import ru.allazo.network.jobs.DeleteGroupExpenseAllocationJob;
import ru.allazo.network.jobs.DeleteGroupExpenseAllocationsJob;
import ru.allazo.network.jobs.GetGroupExpenseJob;
import ru.allazo.network.jobs.GetGroupExpenseWithGroupJob;
import ru.allazo.network.jobs.PostGroupExpenseAllocationsNotifyJob;
import ru.allazo.network.jobs.PutGroupExpenseJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.group.GroupExpenseAllocationUtils;
import ru.allazo.ui.group.GroupExpenseUtils;
import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.group.activities.GroupExpenseAllocationEditActivity;
import ru.allazo.ui.group.activities.GroupExpenseAllocationsActivity;
import ru.allazo.ui.group.activities.GroupExpenseEditActivity;
import ru.allazo.ui.group.activities.GroupExpensePaymentsChangeActivity;
import ru.allazo.ui.group.activities.GroupReportActivity;
import ru.allazo.ui.group.adapter.GroupExpenseInfoAllocationAdapter;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.ProgressLayout;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;
import ru.allazo.uikit.read_more_text.ReadMoreTextView;

/**
 * Acts as listener for its own swipe refresh, the notify stripe, confirm and action dialogs,
 * adapter row callbacks and the progress layout's retry, so all of these feed back into the same
 * state fields.
 */
public class GroupExpenseInfoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        BaseActionAlertDialogFragment.OnActionAlertListener, ActionDialogFragment.onActionDialogListener,
        GroupExpenseInfoAllocationAdapter.OnItemClickListener, ProgressLayout.TryAgainClickListener {

    private final String TAG = "GroupExpenseInfoFragment";
    /**
     * Bundle keys used to carry per-instance state across recreation. Objects are stored in the
     * cache, and only their cache keys go into the bundle.
     */
    private final String HAS_FULL_GROUP_EXPENSE_KEY = "HAS_FULL_GROUP_EXPENSE";
    private final String HAS_FULL_GROUP_KEY = "HAS_FULL_GROUP";
    private final String GROUP_EXPENSE_CHANGED_KEY = "GROUP_EXPENSE_CHANGED";
    private final String LIST_EXPENSE_ALLOCATION_KEY_NAME = "LIST_EXPENSE_ALLOCATION_KEY";
    private final String EXPENSE_ALLOCATION_KEY_NAME = "EXPENSE_ALLOCATION_KEY";
    private final String IS_COMMENT_EXPANDED_KEY = "IS_COMMENT_EXPANDED";

    /**
     * Menu item ids. The report item and the admin "more" submenu are top-level, and the rest live
     * inside that submenu.
     */
    private final int MENU_MORE_ID = 1;
    private final int MENU_REPORT_ID = 2;
    private final int MENU_EDIT_ID = 10;
    private final int MENU_DELETE_ALLOCATIONS_ID = 12;
    private final int MENU_CANCEL_ID = 13;

    /**
     * Tags for the entries of the per-allocation action dialog, passed back to `onActionSelected`.
     */
    private final int ACTION_REFUND = 1;
    private final int ACTION_RETURN_TO_BALANCE = 2;
    private final int ACTION_EDIT_ALLOCATION = 3;
    private final int ACTION_DELETE_ALLOCATION = 4;
    private final int ACTION_FILL_FROM_BALANCE = 5;
    private final int ACTION_REMIND = 6;

    /**
     * Job slot numbers. The methods below pass the same numbers as literals to `startJob` and
     * `getJobId`, so a change here must be mirrored there.
     */
    private final int JOB_GET_EXPENSE = 1;
    private final int JOB_REFRESH_EXPENSE = 2;
    private final int JOB_PUT_EXPENSE = 3;
    private final int JOB_DELETE_ALLOCATIONS = 4;
    private final int JOB_NOTIFY = 5;

    /**
     * Pattern handed to the formatting utilities for the created-at date and the period range.
     */
    private final String DATE_FORMAT = "dd MMMM yyyy";

    /**
     * Group the expense belongs to. When `hasFullGroup` is false it holds only what the cache had,
     * and it is replaced by the group returned with the first full load.
     */
    private Group groupKeyGroup;
    private boolean hasFullGroup;
    private String groupKey;
    /**
     * The expense on screen, always reassigned as a whole from responses or child results, and
     * written back to the cache under `expenseKey` by `saveAndRefresh` and `onSaveInstanceState`.
     */
    private GroupExpense expense;
    private String expenseKey;
    private boolean hasFullExpense;
    /**
     * Set once the expense was modified here, so the hosting activity returns RESULT_OK with the
     * expense key and the caller can reload it.
     */
    private boolean expenseChanged;
    /**
     * Single list instance shared with the adapter. It is cleared and refilled in place, never
     * replaced after `onCreate`.
     */
    private List<GroupExpenseAllocation> allocations;
    private String allocationsKey;
    /**
     * Row chosen in `onActionClick4`, read by `onActionSelected` and reset to null after the
     * dialog choice is handled.
     */
    private GroupExpenseAllocation allocation;
    private String allocationKey;
    private boolean commentExpanded;
    /**
     * Raised when the allocations screen returns OK. `onResume` consumes it to show the notify
     * prompt.
     */
    private boolean pendingActionClick;

    private GroupExpenseInfoAllocationAdapter allocationAdapter;

    @BindView(R.id.plGroupExpenseInfo)
    ProgressLayout plGroupExpenseInfo;

    @BindView(R.id.srlGroupExpenseInfo)
    CustomSwipeToRefreshLayout srlGroupExpenseInfo;

    @BindView(R.id.llGroupExpenseInfoHeader)
    LinearLayout llGroupExpenseInfoHeader;

    @BindView(R.id.tvGroupExpenseInfoCreatedAt)
    TextView tvGroupExpenseInfoCreatedAt;

    @BindView(R.id.tvGroupExpenseInfoStatus)
    TextView tvGroupExpenseInfoStatus;

    @BindView(R.id.tvGroupExpenseInfoSum)
    TextView tvGroupExpenseInfoSum;

    @BindView(R.id.tvGroupExpenseInfoPayment)
    TextView tvGroupExpenseInfoPayment;

    @BindView(R.id.llGroupExpenseInfoPeriodRoot)
    LinearLayout llGroupExpenseInfoPeriodRoot;

    @BindView(R.id.tvGroupExpenseInfoPeriod)
    TextView tvGroupExpenseInfoPeriod;

    @BindView(R.id.llGroupExpenseInfoCommentRoot)
    LinearLayout llGroupExpenseInfoCommentRoot;

    @BindView(R.id.rmtvGroupExpenseInfoComment)
    ReadMoreTextView rmtvGroupExpenseInfoComment;

    @BindView(R.id.asvGroupExpenseInfo)
    ActionStripeView asvGroupExpenseInfo;

    @BindView(R.id.vwGroupExpenseInfoHeaderMargin)
    View vwGroupExpenseInfoHeaderMargin;

    @BindView(R.id.rvwGroupExpenseInfoAllocations)
    RecyclerView rvwGroupExpenseInfoAllocations;

    @BindView(R.id.flGroupExpenseInfoFooter)
    FrameLayout flGroupExpenseInfoFooter;

    @BindView(R.id.vwGroupExpenseInfoFooterShadow)
    View vwGroupExpenseInfoFooterShadow;

    @BindView(R.id.btnGroupExpenseInfoAction)
    Button btnGroupExpenseInfoAction;

    /**
     * Builds the fragment from cache keys of the group and expense, not the objects themselves.
     * `params` may hold `FullExpense` or `FullGroup` to say that the cached data is already
     * complete, which skips or narrows the initial fetch in `onStart`.
     */
    public static GroupExpenseInfoFragment newInstance(@NonNull String groupKey, @NonNull String expenseKey, @NonNull HashSet<Enum> params) {
        GroupExpenseInfoFragment groupExpenseInfoFragment = new GroupExpenseInfoFragment();

        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_GROUP_KEY", groupKey);
        bundle.putString("EXTRA_GROUP_EXPENSE_KEY", expenseKey);
        bundle.putSerializable("EXTRA_PARAMS", params);

        groupExpenseInfoFragment.setArguments(bundle);

        return groupExpenseInfoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both objects come from the cache by the argument keys, and the same keys are reused to
        // write them back later.
        groupKey = getArguments().getString("EXTRA_GROUP_KEY");
        groupKeyGroup = (Group) localCache.loadModelObject(groupKey);
        expenseKey = getArguments().getString("EXTRA_GROUP_EXPENSE_KEY");
        expense = (GroupExpense) localCache.loadModelObject(expenseKey);

        // On recreation the flags are restored and the list and selected allocation are reloaded
        // from the cache keys saved earlier. If the expense had changed, the activity result is
        // set again so it survives the rebuild.
        if (savedInstanceState != null) {
            hasFullExpense = savedInstanceState.getBoolean(HAS_FULL_GROUP_EXPENSE_KEY);
            hasFullGroup = savedInstanceState.getBoolean(HAS_FULL_GROUP_KEY);
            expenseChanged = savedInstanceState.getBoolean(GROUP_EXPENSE_CHANGED_KEY);
            if (expenseChanged) {
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_GROUP_EXPENSE_KEY", expenseKey));
            }
            allocationsKey = savedInstanceState.getString(LIST_EXPENSE_ALLOCATION_KEY_NAME);
            allocations = localCache.loadList(allocationsKey);
            allocationKey = savedInstanceState.getString(EXPENSE_ALLOCATION_KEY_NAME);
            allocation = (GroupExpenseAllocation) localCache.loadModelObject(allocationKey);
            commentExpanded = savedInstanceState.getBoolean(IS_COMMENT_EXPANDED_KEY);
        } else {
            // First creation: the flags come from the caller's params, and the list is registered
            // in the cache before it is filled. Because the same instance is then filled, the key
            // and the adapter refer to one list.
            HashSet<Enum> params = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS");
            hasFullExpense = params.contains(GroupParams.Flags.FullExpense);
            hasFullGroup = params.contains(GroupParams.Flags.FullGroup);
            expenseChanged = false;
            allocations = new ArrayList<>();
            allocationsKey = localCache.saveList(allocations);
            allocations.addAll(GroupExpenseAllocationUtils.buildAllocations(getActivity(), groupKeyGroup, expense));
            allocation = null;
            // A null allocation is still saved, only to obtain a key that `onSaveInstanceState`
            // can write the later selection under.
            allocationKey = localCache.saveModelObject(allocation);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current objects under their existing keys so `onCreate` on the recreated
        // fragment reads the latest state rather than what the caller first passed.
        localCache.putModelObject(groupKey, groupKeyGroup);
        localCache.putModelObject(expenseKey, expense);
        outState.putBoolean(HAS_FULL_GROUP_EXPENSE_KEY, hasFullExpense);
        outState.putBoolean(HAS_FULL_GROUP_KEY, hasFullGroup);
        outState.putBoolean(GROUP_EXPENSE_CHANGED_KEY, expenseChanged);
        localCache.putList(allocationsKey, allocations);
        outState.putString(LIST_EXPENSE_ALLOCATION_KEY_NAME, allocationsKey);
        localCache.putModelObject(allocationKey, allocation);
        outState.putString(EXPENSE_ALLOCATION_KEY_NAME, allocationKey);
        outState.putBoolean(IS_COMMENT_EXPANDED_KEY, commentExpanded);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, and ButterKnife binds every @BindView field. Those fields are
        // only usable after this call.
        View view = inflater.inflate(R.layout.fragment_group_expense_info, null);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Nested scrolling is turned off, presumably so the list scrolls together with its
        // container, and the item animator is removed so the full `notifyDataSetChanged` rebinds
        // do not animate.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());

        rvwGroupExpenseInfoAllocations.setLayoutManager(layoutManager);
        rvwGroupExpenseInfoAllocations.setNestedScrollingEnabled(false);

        // The adapter receives the very list that `bindAllocations` rebuilds, so a notify after
        // the rebuild is enough to show new rows.
        allocationAdapter = new GroupExpenseInfoAllocationAdapter(getActivity(), groupKeyGroup, expense, allocations, GroupExpenseInfoFragment.this);

        rvwGroupExpenseInfoAllocations.setAdapter(allocationAdapter);

        rvwGroupExpenseInfoAllocations.addItemDecoration(new DividerItemDecorator(getActivity()));

        rvwGroupExpenseInfoAllocations.setItemAnimator(null);

        srlGroupExpenseInfo.setOnRefreshListener(this);
        plGroupExpenseInfo.setTryAgainClickListener(17, this);
        // First bind with whatever data the cache provided, before any network response arrives.
        refreshViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Re-sets the activity result when the change flag is already set, so the caller still
        // learns of the edited expense.
        if (expenseChanged) {
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_GROUP_EXPENSE_KEY", expenseKey));
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restores the swipe spinner if a refresh job in slot 2 is still running. It is posted
        // because the layout may not be ready to show the indicator yet.
        srlGroupExpenseInfo.post(() -> srlGroupExpenseInfo.setRefreshing(isValidJobId(getJobId(2))));

        // Restores the layout's loading or error state for the initial-load job in slot 1.
        showJobState(plGroupExpenseInfo, 1);

        // Registration delivers sticky responses, so a job that finished while the fragment was
        // stopped is handled right here.
        eventBus.register(this);

        // Fetches only if the expense is incomplete. With a complete group only the expense is
        // requested, otherwise the job asks for both.
        if (!hasFullExpense) {
            runOnFirstLoad(() -> {
                startJob(1, hasFullGroup ? new GetGroupExpenseJob(expense.getId()) : new GetGroupExpenseWithGroupJob(expense.getId()));
                plGroupExpenseInfo.showProgress(true);
            });
        }
    }

    @Override
    public void onStop() {
        // Unregistered before `super.onStop` so no response handler touches views after the
        // fragment stops.
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // after the allocations were changed, offer to notify the members
        if (pendingActionClick) {
            // Runs the notify prompt here rather than in `onActivityResult`, so the dialog opens
            // once the fragment is resumed. The flag is cleared afterwards so the prompt shows
            // once.
            onClick(null);
            pendingActionClick = false;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Rebuilt from scratch on each `invalidateOptionsMenu` call from `refreshViews`, so the
        // items always match the current expense state and admin status.
        menu.clear();

        if (hasFullExpense && getActivity() != null) {
            menu.add(Menu.NONE, MENU_REPORT_ID, Menu.NONE, R.string.group_menu_wall)
                    .setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_report)
                            .colorRes(R.color.icon_action_bar_color)
                            .sizeRes(R.dimen.large_icon_size));
            // Uses the last item added at top level, which is the report item here and the admin
            // submenu further down.
            menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            if (GroupUtils.isCurrentUserAdmin(getActivity(), groupKeyGroup)) {
                SubMenu subMenu = menu.addSubMenu(Menu.NONE, MENU_MORE_ID, Menu.NONE, R.string.group_menu_report)
                        .setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_menu_wall)
                                .colorRes(R.color.icon_action_bar_color)
                                .sizeRes(R.dimen.large_icon_size));

                subMenu.add(Menu.NONE, MENU_EDIT_ID, Menu.NONE, R.string.group_menu_edit);

                // Cancel is offered only while the expense is created, allocated or in progress.
                if (expense.getState().equals(GroupExpense.State.created.name()) ||
                        expense.getState().equals(GroupExpense.State.allocated.name()) ||
                        expense.getState().equals(GroupExpense.State.progress.name())) {
                    subMenu.add(Menu.NONE, MENU_CANCEL_ID, Menu.NONE, R.string.group_menu_cancel);
                }

                // Deleting all allocations needs an allocated or in-progress state and an
                // allocated sum above zero. For example, an allocated sum of 0.00 hides the item.
                if ((expense.getState().equals(GroupExpense.State.allocated.name()) ||
                        expense.getState().equals(GroupExpense.State.progress.name())) &&
                        expense.getAllocated_sum().compareTo(BigDecimal.ZERO) > 0) {
                    subMenu.add(Menu.NONE, MENU_DELETE_ALLOCATIONS_ID, Menu.NONE, R.string.group_menu_delete_allocations);
                }
                menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_REPORT_ID: {
                Intent intent = new Intent(getActivity(), GroupReportActivity.class);
                // Request code 409 is answered in `onActivityResult` with an info message only.
                intent.putExtra("EXTRA_GROUP_ID", groupKeyGroup.getId());

                startActivityForResult(intent, 409);
            }
            return true;
            case MENU_EDIT_ID: {
                // Fresh cache keys are made for the edit screen, and these locals shadow the
                // fields. The edited expense comes back under a key read from the result intent.
                String groupKey = localCache.saveModelObject(groupKeyGroup);
                String expenseKey = localCache.saveModelObject(expense);

                Intent intent = new Intent(getActivity(), GroupExpenseEditActivity.class);
                intent.putExtra("EXTRA_GROUP_KEY", groupKey);
                intent.putExtra("EXTRA_GROUP_EXPENSE_KEY", expenseKey);

                startActivityForResult(intent, 4002);
            }
            return true;
            case MENU_CANCEL_ID: {
                // Confirmation is handled by `onPositive` under the tag `ALERT_DIALOG_CANCEL`.
                showConfirmDialog(
                        "ALERT_DIALOG_CANCEL",
                        getString(R.string.group_expense_dialog_message_cancel),
                        getString(R.string.base_activity_text_5),
                        getString(R.string.base_activity_text_2));
            }
            return true;
            case MENU_DELETE_ALLOCATIONS_ID:
                // Slot 4 is shared with single-allocation deletion, and its response goes to the
                // allocations handler below.
                startJobWithProgress(4, new DeleteGroupExpenseAllocationsJob(expense.getId()));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each request code below reloads `expense` from the key that the child returned and
        // persists it with `saveAndRefresh`. Results other than RESULT_OK leave everything
        // unchanged.
        switch (requestCode) {
            case 4002: {
                if (resultCode == Activity.RESULT_OK) {
                    String key = data.getStringExtra("EXTRA_GROUP_EXPENSE_KEY");

                    expense = (GroupExpense) localCache.loadModelObject(key);
                    saveAndRefresh();
                }
            }
            break;
            case 4004: {
                if (resultCode == Activity.RESULT_OK) {
                    String key = data.getStringExtra("EXTRA_GROUP_EXPENSE_KEY");

                    expense = (GroupExpense) localCache.loadModelObject(key);
                    saveAndRefresh();
                    // After the allocations screen changes the expense, the notify prompt is
                    // queued for `onResume`.
                    pendingActionClick = true;
                }
            }
            break;
            // 408 is the single-allocation edit and 4007 every payments-change screen, and both
            // are handled alike.
            case 408:
            case 4007: {
                if (resultCode == Activity.RESULT_OK) {
                    String key = data.getStringExtra("EXTRA_GROUP_EXPENSE_KEY");

                    expense = (GroupExpense) localCache.loadModelObject(key);
                    saveAndRefresh();
                }
            }
            break;
            case 409: {
                if (resultCode == Activity.RESULT_OK) {
                    String message = getString(R.string.group_report_message);
                    showInfoMessage(message);

                }
            }
            break;
            default:
        }
    }

    @Override
    public String getTitle() {
        return GroupExpenseUtils.nameOrEmpty(expense);
    }

    @Override
    public void onTryAgainClick() {
        // Retries the initial load with the same job choice as `onStart`. Progress is posted so it
        // shows after the layout leaves its error state.
        startJob(1, hasFullGroup ? new GetGroupExpenseJob(expense.getId()) : new GetGroupExpenseWithGroupJob(expense.getId()));

        plGroupExpenseInfo.post(() -> plGroupExpenseInfo.showProgress(true));
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh always requests the expense alone, because the group is not refreshed
        // here.
        startJob(2, new GetGroupExpenseJob(expense.getId()));
    }

    @Override
    public void onActionSelected(int tag) {
        // `allocation` is the row picked in `onActionClick4`. Every branch reads it before it is
        // cleared at the end of this method.
        switch (tag) {
            case ACTION_REFUND: {
                String expenseKey = localCache.saveModelObject(expense);

                // Refund, return-to-balance and fill-from-balance open the same payments screen
                // and differ only in `ActionType`. All three report back under 4007.
                Intent intent = new Intent(getActivity(), GroupExpensePaymentsChangeActivity.class);
                intent.putExtra("EXTRA_GROUP_EXPENSE_KEY", expenseKey);
                intent.putExtra("EXTRA_GROUP_EXPENSE_ALLOCATION_KEY", localCache.saveModelObject(allocation));
                intent.putExtra("EXTRA_ACTION_TYPE", GroupExpensePaymentsFragment.ActionType.REFUND);

                startActivityForResult(intent, 4007);
            }
            break;
            case ACTION_RETURN_TO_BALANCE: {
                String expenseKey = localCache.saveModelObject(expense);

                Intent intent = new Intent(getActivity(), GroupExpensePaymentsChangeActivity.class);
                intent.putExtra("EXTRA_GROUP_EXPENSE_KEY", expenseKey);
                intent.putExtra("EXTRA_GROUP_EXPENSE_ALLOCATION_KEY", localCache.saveModelObject(allocation));
                intent.putExtra("EXTRA_ACTION_TYPE", GroupExpensePaymentsFragment.ActionType.RETURN_TO_BALANCE);

                startActivityForResult(intent, 4007);
            }
            break;
            case ACTION_EDIT_ALLOCATION: {
                String expenseKey = localCache.saveModelObject(expense);

                Intent intent = new Intent(getActivity(), GroupExpenseAllocationEditActivity.class);
                intent.putExtra("EXTRA_GROUP_EXPENSE_KEY", expenseKey);
                intent.putExtra("EXTRA_GROUP_EXPENSE_ALLOCATION_KEY", localCache.saveModelObject(allocation));
                startActivityForResult(intent, 408);
            }
            break;
            case ACTION_DELETE_ALLOCATION: {
                // Uses slot 4, so the handler for allocation responses updates the expense as it
                // does for delete-all.
                startJobWithProgress(4, new DeleteGroupExpenseAllocationJob(expense.getId(), allocation.getId()));
            }
            break;
            case ACTION_FILL_FROM_BALANCE: {
                String key = localCache.saveModelObject(expense);

                Intent intent = new Intent(getActivity(), GroupExpensePaymentsChangeActivity.class);
                intent.putExtra("EXTRA_GROUP_EXPENSE_KEY", key);
                intent.putExtra("EXTRA_GROUP_EXPENSE_ALLOCATION_KEY", localCache.saveModelObject(allocation));
                intent.putExtra("EXTRA_ACTION_TYPE", GroupExpensePaymentsFragment.ActionType.FILL_FROM_BALANCE);

                startActivityForResult(intent, 4007);
            }
            break;
            case ACTION_REMIND: {
                // Sends a reminder to just this allocation's member, keyed by member id in a
                // single-entry sparse array.
                SparseArray<UserShort> selectedMembers = new SparseArray<>();
                selectedMembers.put(allocation.getGroupMember().getMember().getId(), allocation.getGroupMember().getMember());

                startJobWithProgress(5, new PostGroupExpenseAllocationsNotifyJob(expense.getId(), selectedMembers));
            }
            break;
        }
        // Clears the selection so a later dialog result cannot act on a stale row.
        allocation = null;
    }


    @Override
    public void onPositive() {
        // `dialogTag` tells which confirm dialog produced this callback. The tags match those
        // passed to `showConfirmDialog`.
        switch (dialogTag) {
            case "ALERT_DIALOG_NOTIFY": {
                // Unlike the single-member reminder, the member set here is null.
                startJobWithProgress(5, new PostGroupExpenseAllocationsNotifyJob(expense.getId(), null));
            }
            break;
            case "ALERT_DIALOG_CANCEL": {
                // Sends a minimal expense carrying only the id and the cancel state, flagged with
                // the CANCEL param. The full updated expense comes back in slot 3.
                GroupExpense editedExpense = new GroupExpense();
                editedExpense.setId(expense.getId());
                editedExpense.setState(GroupExpense.State.cancel.name());

                startJobWithProgress(3, new PutGroupExpenseJob(editedExpense, new GroupExpense.Params[]{GroupExpense.Params.CANCEL}));
            }
            break;

        }
    }

    @Override
    public void onNegative() {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onAllocationClick(int position) {
        // Ignores stale positions, and opens the profile only when the allocation has a member
        // object.
        if (position >= 0 && position < allocations.size()) {
            if (allocations.get(position).getGroupMember().getMember() != null) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(allocations.get(position).getGroupMember().getMember()));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onActionClick4(int position) {
        if (position >= 0 && position < allocations.size()) {
            allocation = allocations.get(position);

            // The insertion order of this map sets the order of the dialog entries.
            LinkedHashMap<Integer, String> variants = new LinkedHashMap<>();

            // Editing, deleting, filling and reminding are offered only when the allocation has a
            // non-empty difference amount. For example, in the allocated state, with a difference
            // and a member other than the current user, the entries are edit, delete, fill and
            // remind.
            if (!TextUtils.isEmpty(GroupExpenseAllocationUtils.formatDifferenceAmount(allocation))) {
                if (expense.getState().equals(GroupExpense.State.allocated.name()) ||
                        expense.getState().equals(GroupExpense.State.progress.name())) {
                    variants.put(ACTION_EDIT_ALLOCATION, getString(R.string.group_expense_allocation_edit));
                    variants.put(ACTION_DELETE_ALLOCATION, getString(R.string.group_expense_allocation_delete));
                }

                if ((expense.getState().equals(GroupExpense.State.allocated.name()) ||
                        expense.getState().equals(GroupExpense.State.payment.name())) &&
                        !TextUtils.isEmpty(GroupExpenseAllocationUtils.formatDifferenceAmount(allocation))) {
                    variants.put(ACTION_FILL_FROM_BALANCE, getString(R.string.group_expense_dialog_allocation_fill));
                }

                // The current user cannot remind themselves.
                if (!GroupUtils.isContextUserMember(getActivity(), allocation.getGroupMember())) {
                    variants.put(ACTION_REMIND, getString(R.string.group_expense_dialog_remind));
                }

            }

            // Refunds apply only to money already paid while the expense is in the payment state.
            // For example, in payment state with a paid sum and a difference, the entries are
            // fill, remind, refund and return.
            if (!TextUtils.isEmpty(GroupExpenseAllocationUtils.formatPaidSumAmount(allocation)) &&
                    expense.getState().equals(GroupExpense.State.payment.name())) {
                variants.put(ACTION_REFUND, getString(R.string.group_expense_allocation_refund));
                variants.put(ACTION_RETURN_TO_BALANCE, getString(R.string.group_expense_allocation_return_to_balance));
            }

            // The dialog is shown even if no entry qualified. The choice comes back through
            // `onActionSelected`.
            showActionDialog("ACTION_DIALOG", "{icon-profile @dimen/xlarge_icon_size}", GroupUtils.getMemberName(allocation.getGroupMember()), variants);
        }
    }

    @Override
    public void onPaymentClick(int position) {
        if (position >= 0 && position < allocations.size()) {
            // This local shadows the field, so a direct payment leaves the dialog selection
            // untouched.
            GroupExpenseAllocation allocation = allocations.get(position);

            String key = localCache.saveModelObject(expense);

            Intent intent = new Intent(getActivity(), GroupExpensePaymentsChangeActivity.class);
            intent.putExtra("EXTRA_GROUP_EXPENSE_KEY", key);
            intent.putExtra("EXTRA_GROUP_EXPENSE_ALLOCATION_KEY", localCache.saveModelObject(allocation));
            // Opens the payments screen in FILL mode, and the result returns under 4007 like the
            // other payment actions.
            intent.putExtra("EXTRA_ACTION_TYPE", GroupExpensePaymentsFragment.ActionType.FILL);

            startActivityForResult(intent, 4007);
        }
    }

    @Override
    public void onClick(View view) {
        // Serves both the action-stripe icon and the deferred call from `onResume`, which passes
        // null. The view is not read.
        showConfirmDialog(
                "ALERT_DIALOG_NOTIFY",
                getString(R.string.group_expense_dialog_notify_confirm),
                getString(R.string.base_activity_text_5),
                getString(R.string.button_notify));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GroupExpenseResponse response) {
        // Sticky and on the main thread. The job id decides which of slots 1, 2 or 3 this response
        // belongs to.
        if (getJobId(1) == response.getJobId()) {
            handleResponseForLayout(response, plGroupExpenseInfo, 1);

            if (response.hasResponseData()) {
                // A slot-1 response carries the full expense and, for the combined job, the group
                // as well, which is adopted only if the group was not complete already.
                hasFullExpense = true;
                if (!hasFullGroup) {
                    groupKeyGroup = response.result.group;
                    hasFullGroup = true;
                }

                expense = response.result.expense;

                refreshViews();
            }

        } else if (getJobId(2) == response.getJobId()) {
            // Stops the spinner first so it also stops when the refresh failed.
            srlGroupExpenseInfo.post(() -> srlGroupExpenseInfo.setRefreshing(false));

            handleResponseWithError(response, 2);

            if (response.hasResponseData()) {
                // A successful refresh clears slot 1's layout state, so an earlier load error does
                // not stay on screen.
                clearJobState(plGroupExpenseInfo, 1);

                expense = response.result.expense;

                refreshViews();
            }

        } else if (getJobId(3) == response.getJobId()) {
            // A slot-3 response comes from the cancel request. The returned expense is persisted
            // so the caller is told it changed.
            handleResponseWithProgress(response, 3);

            if (response.hasResponseData()) {
                expense = response.result.expense;
                saveAndRefresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GroupExpenseAllocationsResponse response) {
        // Delete-all and single deletion both land here. The response replaces the allocations,
        // allocated sum and state on the existing expense object rather than replacing the whole
        // expense.
        if (getJobId(4) == response.getJobId()) {
            handleResponseWithProgress(response, 4);

            if (response.hasResponseData()) {
                expense.setAllocations((ArrayList<GroupExpenseAllocation>) response.result.items);
                // The sum is rounded half-up to two places. For example, 7.456 becomes 7.46 and
                // 7.5 becomes 7.50.
                expense.setAllocated_sum(new BigDecimal(response.result.allocated_sum).setScale(2, RoundingMode.HALF_UP));
                expense.setState(response.result.expense_state);
                expense.setState_name(response.result.expense_state_name);

                saveAndRefresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GroupExpenseAllocationsNotifyResponse response) {
        // Slot 5 covers both the all-members notification and the single-member reminder, and both
        // give the same message.
        if (getJobId(5) == response.getJobId()) {
            handleResponseWithProgress(response, 5);

            if (response.hasResponseData()) {
                showInfoMessage(getString(R.string.group_expense_dialog_message_notify));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkConnectEvent response) {
        // Not sticky: only connectivity changes while the fragment is started reach the progress
        // layout.
        plGroupExpenseInfo.onNetworkConnected();
    }

    /**
     * The order matters only in that the menu is invalidated last, so `onPrepareOptionsMenu` sees
     * the freshly bound state.
     */
    private void refreshViews() {
        updateTitle();
        bindExpenseHeader();
        bindAllocations();
        bindFooter();
        getActivity().invalidateOptionsMenu();
    }

    private void updateTitle() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(GroupExpenseUtils.nameOrEmpty(expense));
        }
    }

    private void bindExpenseHeader() {
        // The header stays hidden until a full expense is loaded, although its texts are still set
        // from the partial data.
        llGroupExpenseInfoHeader.setVisibility(hasFullExpense ? View.VISIBLE : View.GONE);

        tvGroupExpenseInfoCreatedAt.setText(GroupExpenseUtils.formatCreatedAt(expense, DATE_FORMAT));
        tvGroupExpenseInfoStatus.setText(GroupExpenseUtils.stateNameOrEmpty(expense));
        tvGroupExpenseInfoStatus.setTextColor(ContextCompat.getColor(getActivity(), GroupExpenseUtils.stateColorRes(expense)));
        tvGroupExpenseInfoSum.setText(GroupExpenseUtils.formatSumWithCurrency(getActivity(), expense));
        tvGroupExpenseInfoPayment.setText(GroupExpenseUtils.formatPaymentSum(getActivity(), expense));

        String period = GroupExpenseUtils.formatDateRange(expense, DATE_FORMAT);
        // The period row is hidden when the formatted range is empty.
        llGroupExpenseInfoPeriodRoot.setVisibility(!TextUtils.isEmpty(period) ? View.VISIBLE : View.GONE);
        tvGroupExpenseInfoPeriod.setText(period);
        tvGroupExpenseInfoPeriod.setText(period);
        llGroupExpenseInfoPeriodRoot.setVisibility(!TextUtils.isEmpty(period) ? View.VISIBLE : View.GONE);

        // Trimmed, so a comment of only whitespace hides both the text and its row.
        String comment = GroupExpenseUtils.commentOrEmpty(expense).trim();
        boolean commentVisible = !comment.isEmpty();

        rmtvGroupExpenseInfoComment.setText(comment);
        rmtvGroupExpenseInfoComment.setVisibility(commentVisible ? View.VISIBLE : View.GONE);
        llGroupExpenseInfoCommentRoot.setVisibility(commentVisible ? View.VISIBLE : View.GONE);
    }

    private void bindAllocations() {
        // The adapter gets the new expense before the rows are rebuilt, so rows are bound against
        // matching data.
        allocationAdapter.setGroupExpense(expense);

        // Mutated in place because the adapter holds this same list instance.
        allocations.clear();
        allocations.addAll(GroupExpenseAllocationUtils.buildAllocations(getActivity(), groupKeyGroup, expense));

        allocationAdapter.notifyDataSetChanged();

        // Counts the allocations that have a difference and is used both as the stripe's number
        // and as the condition for showing the stripe.
        int count = GroupExpenseAllocationUtils.filterWithDifference(allocations).size();

        // Defaults to a hidden stripe with the header margin shown. The branch below swaps them,
        // so the margin only appears when the stripe is absent.
        asvGroupExpenseInfo.setVisibility(View.GONE);
        vwGroupExpenseInfoHeaderMargin.setVisibility(View.VISIBLE);

        // The stripe needs an admin, an allocated, in-progress or payment state, and at least one
        // allocation with a difference.
        if (GroupUtils.isCurrentUserAdmin(getActivity(), groupKeyGroup) &&
                (expense.getState().equals(GroupExpense.State.allocated.name()) ||
                        expense.getState().equals(GroupExpense.State.progress.name()) ||
                        expense.getState().equals(GroupExpense.State.payment.name())) &&
                count > 0) {
            bindActionStripe(count);
            asvGroupExpenseInfo.setVisibility(View.VISIBLE);
            vwGroupExpenseInfoHeaderMargin.setVisibility(View.GONE);
        }

    }

    private void bindFooter() {
        // Hidden by default and shown only when every condition below holds.
        flGroupExpenseInfoFooter.setVisibility(View.GONE);
        vwGroupExpenseInfoFooterShadow.setVisibility(View.GONE);

        if (hasFullExpense && GroupUtils.isCurrentUserAdmin(getActivity(), groupKeyGroup) &&
                expense.getState().equals(GroupExpense.State.progress.name())) {
            // The unallocated remainder. For example, a sum of 1000.00 with 750.00 allocated gives
            // 250.00, which appears in the button text. A remainder of 0 or less keeps the footer
            // hidden.
            BigDecimal delta = expense.getSum().subtract(expense.getAllocated_sum());

            if (delta.compareTo(BigDecimal.ZERO) > 0) {
                flGroupExpenseInfoFooter.setVisibility(View.VISIBLE);
                vwGroupExpenseInfoFooterShadow.setVisibility(View.VISIBLE);

                String formattedDelta = GroupExpenseUtils.formatAmount(getActivity(), delta);

                String actionName = getString(R.string.group_expense_allocation_action, formattedDelta);

                btnGroupExpenseInfoAction.setText(actionName);
                // Sends fresh cache keys to the allocations screen. An OK result under 4004
                // reloads the expense and queues the notify prompt.
                btnGroupExpenseInfoAction.setOnClickListener((v) -> {
                    String groupKey = localCache.saveModelObject(groupKeyGroup);
                    String expenseKey = localCache.saveModelObject(expense);

                    Intent intent = new Intent(getActivity(), GroupExpenseAllocationsActivity.class);
                    intent.putExtra("EXTRA_GROUP_KEY", groupKey);
                    intent.putExtra("EXTRA_GROUP_EXPENSE_KEY", expenseKey);

                    startActivityForResult(intent, 4004);
                });
            }
        }
    }

    private void saveAndRefresh() {
        // The flag is kept so that recreation and `onAttach` can restore the activity result. The
        // expense goes back under its original key, which is the key placed in the result.
        expenseChanged = true;
        localCache.putModelObject(expenseKey, expense);
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_GROUP_EXPENSE_KEY", expenseKey));
        refreshViews();
    }

    private void bindActionStripe(int count) {

        // Left side shows the label with the count of allocations that have a difference. The
        // right icon passes `this`, so tapping it reaches `onClick` and its notify prompt.
        asvGroupExpenseInfo.addTextWithIndex(
                ActionStripeView.Gravity.Left,
                getString(R.string.group_expense_action),
                count);

        asvGroupExpenseInfo.addIconWithText(
                ActionStripeView.Gravity.Right,
                "{icon-email @dimen/medium_icon_size}",
                R.string.group_expense_action_notify,
                this);

    }
}
