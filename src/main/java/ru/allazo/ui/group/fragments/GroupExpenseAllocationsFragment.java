/*
 * Lists every member's allocation of a group expense and shows the unallocated residue. The user
 * checks rows and hands them to GroupExpenseAllocationsSumActivity to set a sum, or resets all
 * allocations through a delete job. The allocations list and checkedPositions are given to the
 * adapter and later changed in place, and they are kept in localCache under keys saved in the
 * bundle. A result from the sum screen and a delete response each rebuild the list, clear the
 * selection and refresh the residue, the stripe and the Set Sum button. The host learns of changes
 * through GroupExpenseAllocationsOnChangeListener.
 */
package ru.allazo.ui.group.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.model.Group;
import ru.allazo.model.GroupExpense;
import ru.allazo.model.GroupExpenseAllocation;
import ru.allazo.model.response.GroupExpenseAllocationsResponse;
import ru.allazo.network.jobs.DeleteGroupExpenseAllocationsJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.group.GroupExpenseAllocationUtils;
import ru.allazo.ui.group.GroupExpenseUtils;
import ru.allazo.ui.group.activities.GroupExpenseAllocationsSumActivity;
import ru.allazo.ui.group.adapter.GroupExpenseAllocationAdapter;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

/**
 * Acts as the adapter's check and click listener, so selection state and profile navigation are
 * handled here rather than in the rows.
 */
public class GroupExpenseAllocationsFragment extends BaseFragment
        implements BaseActionAlertDialogFragment.OnActionAlertListener,
        GroupExpenseAllocationAdapter.OnItemCheckListener,
        GroupExpenseAllocationAdapter.OnItemClickListener {

    @BindView(R.id.chbGroupExpenseAllocationsAll)
    AppCompatCheckBox chbGroupExpenseAllocationsAll;
    @BindView(R.id.rvwGroupExpenseAllocations)
    RecyclerView rvwGroupExpenseAllocations;
    @BindView(R.id.btnGroupExpenseAllocationsSetSum)
    Button btnGroupExpenseAllocationsSetSum;
    @BindView(R.id.asvGroupExpenseAllocations)
    ActionStripeView asvGroupExpenseAllocations;

    private GroupExpenseAllocationAdapter adapter;

    private String groupKey;
    private Group group;
    private String groupExpenseKey;
    private GroupExpense groupExpense;

    /**
     * allocations and checkedPositions live in localCache under allocationsKey and
     * checkedPositionKey. Only the keys, residue and allocationsChanged go into the bundle.
     */
    private BigDecimal residue;
    private List<GroupExpenseAllocation> allocations;
    private String allocationsKey;
    private SparseArray checkedPositions;
    private String checkedPositionKey;
    /**
     * Becomes true only after a successful return from the sum screen, and is passed to the host
     * with the expense.
     */
    private boolean allocationsChanged;

    private final String allocationsKeyName = "LIST_EXPENSE_ALLOCATION_KEY";
    private final String checkedPositionKeyName = "LIST_CHECKED_POSITION_KEY";
    private final String residueKeyName = "RESIDUE";
    private final String allocationsChangedKeyName = "ALLOCATIONS_CHANGED";

    private final String playersAlertTag = "ALERT_DIALOG_PLAYERS";
    private final String resetAlertTag = "ALERT_DIALOG_RESET";

    /**
     * Slot number used for the delete job, the only job this fragment starts, and for matching its
     * response.
     */
    private final int jobId = 1;

    /**
     * Both keys must already refer to a Group and a GroupExpense stored in localCache.
     */
    public static GroupExpenseAllocationsFragment newInstance(
            @NonNull String groupKey,
            @NonNull String groupExpenseKey) {
        GroupExpenseAllocationsFragment fragment = new GroupExpenseAllocationsFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_GROUP_KEY", groupKey);
        args.putString("EXTRA_GROUP_EXPENSE_KEY", groupExpenseKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupKey = getArguments().getString("EXTRA_GROUP_KEY");
        group = (Group) localCache.loadModelObject(groupKey);
        groupExpenseKey = getArguments().getString("EXTRA_GROUP_EXPENSE_KEY");
        groupExpense = (GroupExpense) localCache.loadModelObject(groupExpenseKey);
        // On recreation the list and selection are reloaded from localCache by the saved keys, so
        // checked rows survive rotation.
        if (savedInstanceState != null) {
            allocationsKey = savedInstanceState.getString(allocationsKeyName);
            allocations = localCache.loadList(allocationsKey);
            checkedPositionKey = savedInstanceState.getString(checkedPositionKeyName);
            checkedPositions = localCache.loadSparseArray(checkedPositionKey);
            residue = (BigDecimal) savedInstanceState.getSerializable(residueKeyName);
            allocationsChanged = savedInstanceState.getBoolean(allocationsChangedKeyName);
        } else {
            allocations = new ArrayList<>();
            // The key is taken while the list is still empty; onSaveInstanceState later stores the
            // filled list under the same key.
            allocationsKey = localCache.saveList(allocations);
            allocations.addAll(GroupExpenseAllocationUtils.buildAllocations(getActivity(), group, groupExpense));
            checkedPositions = new SparseArray<>();
            checkedPositionKey = localCache.saveSparseArray(checkedPositions);
            // Residue is the part of the expense not yet allocated; for example a sum of 1000 with
            // 700 allocated leaves 300.
            residue = groupExpense.getSum().subtract(groupExpense.getAllocated_sum());
            allocationsChanged = false;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes every shared object back under its existing key before the bundle records those
        // keys, so onCreate can find them after recreation.
        localCache.putModelObject(groupKey, group);
        localCache.putModelObject(groupExpenseKey, groupExpense);
        localCache.putList(allocationsKey, allocations);
        outState.putString(allocationsKeyName, allocationsKey);
        localCache.putSparseArray(checkedPositionKey, checkedPositions);
        outState.putString(checkedPositionKeyName, checkedPositionKey);
        outState.putSerializable(residueKeyName, residue);
        outState.putBoolean(allocationsChangedKeyName, allocationsChanged);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_expense_allocations, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvwGroupExpenseAllocations.setLayoutManager(layoutManager);
        // The adapter receives the fragment's own list and SparseArray; later code changes those
        // objects in place and calls notifyDataSetChanged instead of handing it new ones.
        adapter = new GroupExpenseAllocationAdapter(getActivity(), allocations, checkedPositions, this, this);
        rvwGroupExpenseAllocations.setAdapter(adapter);
        rvwGroupExpenseAllocations.addItemDecoration(new DividerItemDecorator(getActivity()));
        rvwGroupExpenseAllocations.setItemAnimator(null);
        // Set Sum is usable only while something is left to allocate; with 0 residue it stays
        // disabled.
        btnGroupExpenseAllocationsSetSum.setEnabled(residue.compareTo(BigDecimal.ZERO) > 0);
        updateActionStripe();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // changeListener stays null when the host does not implement the interface, and the
        // notifications are then skipped.
        if (getActivity() instanceof GroupExpenseAllocationsOnChangeListener) {
            changeListener = (GroupExpenseAllocationsOnChangeListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        eventBus.register(this);
        // Refreshes on every start, so the stripe, the button and the rows reflect any state
        // changed while the fragment was stopped.
        refreshState();
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4005 is the request code used when this fragment starts
        // GroupExpenseAllocationsSumActivity.
        if (requestCode == 4005) {
            if (resultCode == Activity.RESULT_OK) {
                // The result activity returns the updated expense through localCache. The list is
                // rebuilt and the selection dropped, because the indices no longer match.
                groupExpense = (GroupExpense) localCache.loadModelObject(data.getStringExtra("EXTRA_GROUP_EXPENSE_KEY"));
                allocations.clear();
                allocations.addAll(GroupExpenseAllocationUtils.buildAllocations(getActivity(), group, groupExpense));
                residue = groupExpense.getSum().subtract(groupExpense.getAllocated_sum());
                checkedPositions.clear();
                chbGroupExpenseAllocationsAll.setChecked(false);
                allocationsChanged = true;
                // With residue left the screen stays open and redraws; once nothing is left the
                // host is told at once with allocationsChanged true.
                if (residue.compareTo(BigDecimal.ZERO) > 0) {
                    refreshState();
                } else {
                    if (changeListener != null) {
                        changeListener.onAllocationsChanged(groupExpense, allocationsChanged);
                    }
                }
            }
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.expense_allocations_title);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GroupExpenseAllocationsResponse response) {
        // Handles only the response to this fragment's delete job. The screen is rebuilt from the
        // returned allocations, allocated sum and state, and the selection is dropped because row
        // indices may shift.
        if (getJobId(jobId) == response.getJobId()) {
            handleResponseWithProgress(response, jobId);
            if (response.hasResponseData()) {
                groupExpense.setAllocations((ArrayList<GroupExpenseAllocation>) response.result.items);
                groupExpense.setAllocated_sum(new BigDecimal(response.result.allocated_sum).setScale(2, RoundingMode.HALF_UP));
                groupExpense.setState(response.result.expense_state);
                groupExpense.setState_name(response.result.expense_state_name);
                allocations.clear();
                allocations.addAll(GroupExpenseAllocationUtils.buildAllocations(getActivity(), group, groupExpense));
                residue = groupExpense.getSum().subtract(groupExpense.getAllocated_sum());
                checkedPositions.clear();
                chbGroupExpenseAllocationsAll.setChecked(false);
                refreshState();
            }
        }
    }

    @Override
    public void onPositive() {
        // dialogTag identifies which dialog fired. Only the reset confirmation acts here; the
        // players info dialog needs no action.
        switch (dialogTag) {
            case resetAlertTag:
                startJobWithProgress(jobId, new DeleteGroupExpenseAllocationsJob(groupExpense.getId()));
        }
    }

    @Override
    public void onNegative() {

    }

    @Override
    public void onCancelled() {

    }

    // ---------------------------------------------------------------------------------------------
    // --- OnItemCheckListener
    // ---------------------------------------------------------------------------------------------
    @Override
    public void onItemChecked(int position, boolean isChecked) {
        // Unchecked rows are removed rather than stored as false, so checkedPositions.size()
        // counts the checked rows, which Set Sum relies on.
        if (isChecked) {
            checkedPositions.put(position, isChecked);
        } else {
            checkedPositions.remove(position);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // --- OnItemClickListener
    // ---------------------------------------------------------------------------------------------
    @Override
    public void onItemClick(int position) {
        // The bounds check protects against positions left over from a list that has since been
        // rebuilt; a row without a member object opens nothing.
        if (position >= 0 && position < allocations.size() && allocations.get(position).getGroupMember().getMember() != null) {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(allocations.get(position).getGroupMember().getMember()));
            startActivity(intent);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // --- Listeners
    // ---------------------------------------------------------------------------------------------
    @OnCheckedChanged(R.id.chbGroupExpenseAllocationsAll)
    void onGroupExpenseAllocationsAllChecked(boolean isChecked) {
        if (isChecked) {
            // Marks every current index as checked, then redraws all rows so their checkboxes
            // follow.
            for (int i = 0; i < allocations.size(); i++) {
                checkedPositions.put(i, isChecked);
            }
        } else {
            checkedPositions.clear();
        }
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.btnGroupExpenseAllocationsSetSum)
    public void onGroupExpenseAllocationsSetSumClick(View view) {
        // An empty selection shows an info dialog instead of opening the sum screen.
        if (checkedPositions.size() > 0) {
            Intent intent = new Intent(getActivity(), GroupExpenseAllocationsSumActivity.class);
            ArrayList<GroupExpenseAllocation> editedExpenseAllocations = new ArrayList<>();
            // SparseArray keys come back in ascending order, so the chosen allocations keep the
            // list order. For example, checking rows 3 then 1 sends rows 1 and 3.
            for (int i = 0; i < checkedPositions.size(); i++) {
                editedExpenseAllocations.add(allocations.get(checkedPositions.keyAt(i)));
            }
            intent.putExtra("EXTRA_GROUP_EXPENSE_KEY", localCache.saveModelObject(groupExpense));
            // residue goes as a Serializable extra. The list and expense go through localCache
            // keys.
            intent.putExtra("EXTRA_RESIDUE", residue);
            intent.putExtra("EXTRA_EXPENSE_ALLOCATIONS_KEY", localCache.saveList(editedExpenseAllocations));
            startActivityForResult(intent, 4005);
        } else {
            showInfoDialog(playersAlertTag, getString(R.string.expense_allocations_empty));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // --- Service
    // ---------------------------------------------------------------------------------------------
    private void refreshState() {
        // Redraws the stripe, re-enables Set Sum from the current residue and rebinds all rows;
        // called on start and after each rebuild with residue left.
        updateActionStripe();
        btnGroupExpenseAllocationsSetSum.setEnabled(residue.compareTo(BigDecimal.ZERO) > 0);
        adapter.notifyDataSetChanged();
    }

    /**
     * Lets the host ask for the current expense and change flag on demand, for example when it
     * closes the screen.
     */
    public void notifyChangeListener() {
        if (changeListener != null) {
            changeListener.onAllocationsChanged(groupExpense, allocationsChanged);
        }
    }

    private void updateActionStripe() {
        // The left side of the stripe shows the residue formatted by
        // GroupExpenseUtils.formatAmount.
        asvGroupExpenseAllocations.addTextWithSubtitle(ActionStripeView.Gravity.Left,
                getString(R.string.expense_allocations_residue),
                GroupExpenseUtils.formatAmount(getActivity(), residue));

        // The fourth argument is true only when some of the sum is already allocated. A tap asks
        // for confirmation, and onPositive starts the delete job.
        asvGroupExpenseAllocations.addIconWithTextAnimated(ActionStripeView.Gravity.Right,
                "{icon-filter-clear @dimen/medium_icon_size}",
                R.string.expense_details_btn_clear,
                (groupExpense.getAllocated_sum().compareTo(BigDecimal.ZERO) > 0),
                v -> showConfirmDialog(resetAlertTag,
                        getString(R.string.expense_allocations_reset),
                        getString(R.string.dialog_btn_reset),
                        getString(R.string.dialog_btn_cancel)));
    }

    private GroupExpenseAllocationsOnChangeListener changeListener;

    /**
     * Implemented by the host activity to receive the expense and whether allocations changed on
     * this screen.
     */
    public interface GroupExpenseAllocationsOnChangeListener {
        void onAllocationsChanged(GroupExpense groupExpense, boolean allocationsChanged);
    }
}
