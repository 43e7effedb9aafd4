/*
 * Shows one member's share of a group expense and lets the user change its amount. onCreate reads
 * the expense and the allocation back from localCache using the keys passed in the arguments.
 * onActivityCreated fills in the member and expense views, puts the current amount into the field
 * and wires up the input handling. Save checks the typed sum against zero and against the largest
 * allowed amount, then starts a PUT job. The sticky event-bus response for that job updates the
 * shared GroupExpense and passes it to the host activity. The fragment listens on the bus only
 * between onStart and onStop.
 */
package ru.allazo.ui.group.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.MyTextUtils;
import ru.allazo.R;
import ru.allazo.model.GroupExpense;
import ru.allazo.model.GroupExpenseAllocation;
import ru.allazo.model.response.GroupExpenseAllocationsResponse;
import ru.allazo.network.jobs.PutGroupExpenseAllocationJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.DecimalDigitsInputFilter;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.group.GroupExpenseAllocationUtils;
import ru.allazo.ui.group.GroupExpenseUtils;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

/**
 * Implements TextWatcher so every edit re-checks the Save button. The alert-dialog callbacks are
 * left empty because the info dialogs shown here need no answer.
 */
public class GroupExpenseAllocationEditFragment extends BaseFragment
        implements TextWatcher, BaseActionAlertDialogFragment.OnActionAlertListener {

    @BindView(R.id.pwiGroupExpenseAllocationEdit)
    PhotoWithIcon pwiGroupExpenseAllocationEdit;
    @BindView(R.id.tvGroupExpenseAllocationEditNickname)
    TextView tvGroupExpenseAllocationEditNickname;
    @BindView(R.id.tvGroupExpenseAllocationEditName)
    TextView tvGroupExpenseAllocationEditName;
    @BindView(R.id.tvGroupExpenseAllocationEditExpense)
    TextView tvGroupExpenseAllocationEditExpense;
    @BindView(R.id.etGroupExpenseAllocationEdit)
    EditText etGroupExpenseAllocationEdit;
    @BindView(R.id.btnGroupExpenseAllocationEditSave)
    Button btnGroupExpenseAllocationEditSave;

    /**
     * Key of the expense in localCache; onSaveInstanceState writes the current expense back under
     * this same key.
     */
    private String groupExpenseKey;
    private GroupExpense groupExpense;
    private GroupExpenseAllocation allocation;

    private final String tag = "GroupExpenseAllocationEditFragment";

    /**
     * Slot number passed to startJobWithProgress and getJobId; a response is handled only when its
     * job id matches the one recorded for this slot.
     */
    private final int jobId = 1;

    /**
     * Both keys must already refer to objects stored in localCache; onCreate reads them back from
     * the arguments.
     */
    public static GroupExpenseAllocationEditFragment newInstance(
            @NonNull String groupExpenseKey,
            @NonNull String groupExpenseAllocationKey) {
        GroupExpenseAllocationEditFragment fragment = new GroupExpenseAllocationEditFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_GROUP_EXPENSE_KEY", groupExpenseKey);
        args.putString("EXTRA_GROUP_EXPENSE_ALLOCATION_KEY", groupExpenseAllocationKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupExpenseKey = getArguments().getString("EXTRA_GROUP_EXPENSE_KEY");
        // The casts are unchecked, so the two keys must refer to a GroupExpense and a
        // GroupExpenseAllocation respectively.
        groupExpense = (GroupExpense) localCache.loadModelObject(groupExpenseKey);
        String groupExpenseAllocationKey = getArguments().getString("EXTRA_GROUP_EXPENSE_ALLOCATION_KEY");
        allocation = (GroupExpenseAllocation) localCache.loadModelObject(groupExpenseAllocationKey);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_expense_allocation_edit, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        tvGroupExpenseAllocationEditExpense.setText(GroupExpenseUtils.nameOrEmpty(groupExpense));
        // Avatar and friend icon are set only when the allocation has a group member that carries
        // a member object; otherwise null is passed.
        pwiGroupExpenseAllocationEdit.setPhoto(allocation.getGroupMember() != null && allocation.getGroupMember().getMember() != null ? UserUtils.getUserAvatarUrl(allocation.getGroupMember().getMember()) : null);
        pwiGroupExpenseAllocationEdit.setIcon(allocation.getGroupMember() != null && allocation.getGroupMember().getMember() != null ? UserUtils.getFriendIconTag(allocation.getGroupMember().getMember()) : null);

        tvGroupExpenseAllocationEditNickname.setText(GroupUtils.getMemberName(allocation.getGroupMember()));
        tvGroupExpenseAllocationEditName.setText(GroupUtils.getMemberDescription(allocation.getGroupMember()));

        // The field is seeded only on first creation, so text restored after recreation is not
        // overwritten. The minus sign is stripped so the field holds a plain amount.
        if (savedInstanceState == null) {
            etGroupExpenseAllocationEdit.setText(GroupExpenseAllocationUtils.formatDifferenceAmount(allocation).replace("-", ""));
        }
        // The watcher is added after the seeding setText, so seeding does not trigger
        // afterTextChanged; onStart calls updateSaveButton to set the first state instead.
        etGroupExpenseAllocationEdit.addTextChangedListener(this);
        etGroupExpenseAllocationEdit.setFilters(
                new InputFilter[]{
                        new DecimalDigitsInputFilter(18, 2)
                });
        // The Enter key or the IME Done action acts like tapping Save, but only while Save is
        // enabled. Returning false lets the keyboard's default handling run as well.
        etGroupExpenseAllocationEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
                    actionId == EditorInfo.IME_ACTION_DONE) {
                if (btnGroupExpenseAllocationEditSave.isEnabled()) {
                    onGroupExpenseExpenseAllocationEditSaveClick(null);
                }
            }
            return false;
        });

        // editListener stays null when the host does not implement the interface, and updated
        // expenses are then not forwarded.
        if (getActivity() instanceof GroupExpenseAllocationOnEditListener) {
            editListener = (GroupExpenseAllocationOnEditListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscription is sticky, so a response posted while the fragment was stopped is
        // delivered when it registers again here.
        eventBus.register(this);
        updateSaveButton();
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the expense is written back to localCache, so after recreation onCreate loads the
        // version that earlier responses updated.
        localCache.putModelObject(groupExpenseKey, groupExpense);
    }

    @Override
    public String getTitle() {
        return getString(R.string.expense_allocation_edit_title);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GroupExpenseAllocationsResponse response) {
        // Ignores responses to other jobs; handleResponseWithProgress runs before the data check,
        // so it also sees responses that carry no data.
        if (getJobId(jobId) == response.getJobId()) {
            handleResponseWithProgress(response, jobId);
            if (response.hasResponseData()) {
                groupExpense.setAllocations((ArrayList<GroupExpenseAllocation>) response.result.items);
                // The allocated sum is rounded to two places HALF_UP, the same scale used for the
                // amount entered on this screen.
                groupExpense.setAllocated_sum(new BigDecimal(response.result.allocated_sum).setScale(2, RoundingMode.HALF_UP));
                groupExpense.setState(response.result.expense_state);
                groupExpense.setState_name(response.result.expense_state_name);
                if (editListener != null) {
                    editListener.onGroupExpenseUpdated(groupExpense);
                }
            }
        }
    }

    @OnClick(R.id.pwiGroupExpenseAllocationEdit)
    public void onGroupExpenseAllocationEditClick(View view) {
        // Opens the user's profile only when a member object exists; the member is stored in
        // localCache and only its key travels in the intent.
        if (allocation.getGroupMember() != null && allocation.getGroupMember().getMember() != null) {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(allocation.getGroupMember().getMember()));
            startActivity(intent);
        }
    }

    @OnClick(R.id.btnGroupExpenseAllocationEditCancel)
    public void onGroupExpenseExpenseAllocationEditCancelClick(View view) {
        // Closes the host activity without saving anything.
        getActivity().finish();
    }

    @OnClick(R.id.btnGroupExpenseAllocationEditSave)
    public void onGroupExpenseExpenseAllocationEditSaveClick(View view) {
        // The text passes through MyTextUtils.trimTrailing with '.' before parsing, then gets
        // scale 2 with HALF_UP, so "12.5" becomes 12.50.
        BigDecimal newSum = new BigDecimal(MyTextUtils.trimTrailing(etGroupExpenseAllocationEdit.getText().toString(), '.')).setScale(2, RoundingMode.HALF_UP);
        BigDecimal mustPay = allocation.getSum().subtract(allocation.getPaid_sum());
        // The most this member may take is the unallocated rest of the expense plus what this
        // member still owes. Example: expense 1000, allocated 700, allocation 200 with 50 paid
        // gives mustPay 150 and maxSum 300 + 150 = 450; entering 500 shows the dialog with 450.
        BigDecimal maxSum = groupExpense.getSum().subtract(groupExpense.getAllocated_sum()).add(mustPay);
        // compareTo is used rather than equals so that 0 and 0.00 both count as zero.
        if (newSum.compareTo(BigDecimal.ZERO) == 0) {
            showInfoDialog("ALERT_DIALOG_SUM_NOT", getString(R.string.expense_allocation_dialog_message_zero));
        } else if (newSum.compareTo(maxSum) > 0) {
            showInfoDialog("ALERT_DIALOG_SUM_NOT", getString(R.string.expense_allocation_dialog_message, GroupExpenseUtils.formatAmount(getActivity(), maxSum)));
        } else {
            GroupExpenseAllocation newAllocation = new GroupExpenseAllocation();
            newAllocation.setSum(newSum);
            // The request body is a new allocation that carries only the new sum; the expense and
            // allocation ids name the target, and Params.EDIT is passed with it.
            startJobWithProgress(jobId, new PutGroupExpenseAllocationJob(groupExpense.getId(), allocation.getId(), newAllocation,
                    new GroupExpenseAllocation.Params[]{GroupExpenseAllocation.Params.EDIT}));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Re-evaluated after every edit, so the Save button always matches the current text.
        updateSaveButton();
    }

    @Override
    public void onPositive() {

    }

    @Override
    public void onNegative() {

    }

    @Override
    public void onCancelled() {

    }

    /**
     * Blocks the two inputs that new BigDecimal cannot parse: an empty field and a lone ".". For
     * example, "." disables Save and ".5" enables it.
     */
    private void updateSaveButton() {
        btnGroupExpenseAllocationEditSave.setEnabled(!etGroupExpenseAllocationEdit.getText().toString().equals("") &&
                !etGroupExpenseAllocationEdit.getText().toString().equals("."));
    }

    private GroupExpenseAllocationOnEditListener editListener;

    /**
     * Implemented by the host activity to receive the expense after its allocations, allocated sum
     * and state are refreshed from a save response.
     */
    public interface GroupExpenseAllocationOnEditListener {
        void onGroupExpenseUpdated(GroupExpense groupExpense);
    }
}
