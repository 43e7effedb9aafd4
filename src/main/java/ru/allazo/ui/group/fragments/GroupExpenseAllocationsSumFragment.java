/*
 * Adds one amount to every allocation of a group expense and sends the new totals to the server.
 * The amount is either the remaining (residue) sum split equally in whole units, or a typed amount
 * applied to each allocation, and the combined addition may not exceed the residue. The residue,
 * the expense and the allocations list arrive through arguments and localCache keys. Save builds
 * new allocation objects and starts a background job. Its response arrives on the event bus, which
 * is only registered between onStart and onStop; the handler updates the expense and tells the
 * host activity through GroupExpenseAllocationsSumOnSetListener.
 */
package ru.allazo.ui.group.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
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
import ru.allazo.network.jobs.PutGroupExpenseAllocationsJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.DecimalDigitsInputFilter;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.group.GroupExpenseUtils;
import ru.allazo.uikit.keyboard_listener.KeyboardUtil;

public class GroupExpenseAllocationsSumFragment extends BaseFragment
        implements TextWatcher, BaseActionAlertDialogFragment.OnActionAlertListener {
    @BindView(R.id.tvGroupExpenseAllocationsSum)
    TextView tvGroupExpenseAllocationsSum;
    @BindView(R.id.rbGroupExpenseAllocationsSumEqually)
    AppCompatRadioButton rbGroupExpenseAllocationsSumEqually;
    @BindView(R.id.rbGroupExpenseAllocationsSumEach)
    AppCompatRadioButton rbGroupExpenseAllocationsSumEach;
    @BindView(R.id.rgGroupExpenseAllocationsSum)
    RadioGroup rgGroupExpenseAllocationsSum;
    @BindView(R.id.tilGroupExpenseAllocationsSumEach)
    TextInputLayout tilGroupExpenseAllocationsSumEach;
    @BindView(R.id.btnGroupExpenseAllocationsSumSave)
    Button btnGroupExpenseAllocationsSumSave;
    @BindView(R.id.etGroupExpenseAllocationsSumEach)
    EditText etGroupExpenseAllocationsSumEach;
    @BindView(R.id.tvGroupExpenseAllocationsSumPlayersCount)
    TextView tvGroupExpenseAllocationsSumPlayersCount;

    /**
     * Read from localCache by key. This fragment reads the list but never changes it.
     */
    private ArrayList<GroupExpenseAllocation> allocations;
    /**
     * The upper limit for the combined amount added to all allocations, and the base of the equal
     * split.
     */
    private BigDecimal residueSum;
    private GroupExpense expense;
    /**
     * The total added by the last save that passed validation; it is null until then. It is kept
     * in the saved state so the listener still gets it when a response arrives after recreation.
     */
    private BigDecimal allocatedSum;
    /**
     * This stays null unless the host activity implements the interface, and in that case Save
     * does nothing.
     */
    private GroupExpenseAllocationsSumOnSetListener listener;
    /**
     * The same key is used in onSaveInstanceState to write the updated expense back to localCache.
     */
    private String expenseKey;

    private final String tag = "GroupExpenseAllocationsSumFragment";
    /**
     * A local id that getJobId maps to the running job's id, so that responses to other jobs are
     * ignored.
     */
    private final int jobId = 1;

    /**
     * This is called only after a successful response that carries data. It receives the total
     * this fragment added, and the expense after the server's values have been applied.
     */
    public interface GroupExpenseAllocationsSumOnSetListener {
        void onAllocationsUpdated(BigDecimal allocatedSum, GroupExpense expense);
    }

    /**
     * The values go into the arguments bundle so they survive recreation; onCreate reads them back
     * under the same keys.
     */
    public static GroupExpenseAllocationsSumFragment newInstance(@NonNull String groupExpenseKey,
                                                                 BigDecimal residueSum,
                                                                 String expenseAllocationsKey) {
        GroupExpenseAllocationsSumFragment fragment
                = new GroupExpenseAllocationsSumFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_RESIDUE", residueSum);
        args.putString("EXTRA_EXPENSE_ALLOCATIONS_KEY", expenseAllocationsKey);
        args.putString("EXTRA_GROUP_EXPENSE_KEY", groupExpenseKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        residueSum = (BigDecimal) getArguments().getSerializable("EXTRA_RESIDUE");
        String expenseAllocationsKey = getArguments().getString("EXTRA_EXPENSE_ALLOCATIONS_KEY");
        // The list is only read here. Save copies its entries and never modifies them.
        allocations = (ArrayList<GroupExpenseAllocation>) localCache.loadList(expenseAllocationsKey);
        expenseKey = getArguments().getString("EXTRA_GROUP_EXPENSE_KEY");
        expense = (GroupExpense) localCache.loadModelObject(expenseKey);

        // On first creation nothing has been saved yet, so the total starts as null.
        if (savedInstanceState != null) {
            allocatedSum = (BigDecimal) savedInstanceState.getSerializable("ALLOCATE_SUM");
        } else {
            allocatedSum = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind fills the @BindView fields and attaches the @OnClick and
        // @OnCheckedChanged handlers through the ViewBinding class, so the views are usable from
        // onActivityCreated on.
        View view = inflater.inflate(R.layout.fragment_group_expense_allocations_sum, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvGroupExpenseAllocationsSum.setText(GroupExpenseUtils.formatAmount(getActivity(), residueSum));
        tvGroupExpenseAllocationsSumPlayersCount.setText(String.valueOf(allocations.size()));

        // The default choice is set only on first creation, so the radio state restored with the
        // views is not overwritten. Checking a button also runs its handler, which sets the
        // field's visibility and the Save state.
        if (savedInstanceState == null) {
            // With a single allocation, an equal split is the same as a typed amount. So "each" is
            // forced, and the group is hidden at the next step.
            if (allocations.size() == 1) {
                rbGroupExpenseAllocationsSumEach.setChecked(true);
            } else {
                rbGroupExpenseAllocationsSumEqually.setChecked(true);
            }
        }

        if (allocations.size() == 1) {
            rgGroupExpenseAllocationsSum.setVisibility(View.GONE);
        }

        // This shows the per-allocation equal share rounded down to whole units. For example, a
        // residue of 1000.50 and 3 allocations gives 333.
        rbGroupExpenseAllocationsSumEqually.append(" " + GroupExpenseUtils.formatAmount(
                getActivity(), residueSum.divide(new BigDecimal(allocations.size()), 0, BigDecimal.ROUND_FLOOR)));
        etGroupExpenseAllocationsSumEach.setFilters(new InputFilter[]{
                new DecimalDigitsInputFilter(18, 2)});
        // Save on the Enter key or the keyboard's Done action
        TextView.OnEditorActionListener editorActionListener = (TextView v, int actionId, KeyEvent event) -> {
            // Key events carry the Enter code, while the Done action arrives with a null event.
            // The enabled check keeps empty text or a lone "." from being parsed. Returning false
            // lets the default editor handling run too.
            if (((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) && btnGroupExpenseAllocationsSumSave.isEnabled()) {
                onGroupExpenseAllocationsSumSaveClick(null);
            }
            return false;
        };
        etGroupExpenseAllocationsSumEach.addTextChangedListener(this);
        etGroupExpenseAllocationsSumEach.setOnEditorActionListener(editorActionListener);

        // This is checked after the views are set up, so the editor action above depends on
        // listener being assigned here.
        if (getActivity() instanceof GroupExpenseAllocationsSumOnSetListener) {
            listener = (GroupExpenseAllocationsSumOnSetListener) getActivity();
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_group_expense_allocations_sum);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscription is sticky, so a response posted while the fragment was stopped is
        // delivered on registration.
        eventBus.register(this);
        // Recomputed because the text and radio state may have changed while the fragment was
        // stopped.
        updateSaveButtonState();
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The expense may have been changed by a response, so it is written back under the same
        // key that onCreate reloads from after recreation.
        localCache.putModelObject(expenseKey, expense);
        outState.putSerializable("ALLOCATE_SUM", allocatedSum);
    }

    @OnCheckedChanged(R.id.rbGroupExpenseAllocationsSumEqually)
    void onGroupExpenseAllocationsSumEquallyChecked(boolean checked) {
        if (checked) {
            tilGroupExpenseAllocationsSumEach.setVisibility(View.GONE);
            // An equal split needs no input, so Save is always enabled and the keyboard is hidden.
            btnGroupExpenseAllocationsSumSave.setEnabled(true);

            KeyboardUtil.hideKeyboard(this);
        }
    }

    @OnCheckedChanged(R.id.rbGroupExpenseAllocationsSumEach)
    void onGroupExpenseAllocationsSumEachChecked(boolean checked) {
        if (checked) {
            tilGroupExpenseAllocationsSumEach.setVisibility(View.VISIBLE);
            // Same rule as updateSaveButtonState for the "each" mode: empty text or a lone "."
            // cannot be saved.
            btnGroupExpenseAllocationsSumSave.setEnabled(!etGroupExpenseAllocationsSumEach.getText().toString().equals("")
                    && !etGroupExpenseAllocationsSumEach.getText().toString().equals("."));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GroupExpenseAllocationsResponse response) {
        // Only responses whose job id matches this fragment's current job are handled.
        if (this.getJobId(jobId) == response.getJobId()) {
            handleResponseWithProgress(response, jobId);

            if (response.hasResponseData()) {
                this.expense.setAllocations((ArrayList<GroupExpenseAllocation>) response.result.items);
                // The server's allocated sum is stored with two decimals using HALF_UP rounding.
                // The listener, however, receives this fragment's own allocatedSum.
                this.expense.setAllocated_sum(new BigDecimal(response.result.allocated_sum)
                        .setScale(2, RoundingMode.HALF_UP));
                this.expense.setState(response.result.expense_state);
                this.expense.setState_name(response.result.expense_state_name);

                if (listener != null) {
                    listener.onAllocationsUpdated(allocatedSum, expense);
                }
            }
        }
    }

    @OnClick(R.id.btnGroupExpenseAllocationsSumCancel)
    public void onGroupExpenseAllocationsSumCancelClick(View view) {
        // This closes the host activity without sending anything.
        getActivity().finish();
    }

    @OnClick(R.id.btnGroupExpenseAllocationsSumSave)
    public void onGroupExpenseAllocationsSumSaveClick(View view) {
        // Without a listener the click is ignored, since no result could be delivered.
        if (listener != null) {
            BigDecimal sum;

            if (rbGroupExpenseAllocationsSumEqually.isChecked()) {
                // The same floor division as the label. With 3 allocations and a residue of
                // 100.00, each gets 33. With a residue of 2, each gets 0, which the zero check
                // below rejects.
                sum = residueSum.divide(new BigDecimal(allocations.size()), 0, BigDecimal.ROUND_FLOOR);
            } else {
                // The text is passed through MyTextUtils.trimTrailing with '.' before parsing,
                // then rounded to two decimals, so typed "12." would be saved as 12.00.
                String text = MyTextUtils.trimTrailing(etGroupExpenseAllocationsSumEach.getText().toString(), '.');
                sum = new BigDecimal(text)
                        .setScale(2, RoundingMode.HALF_UP);
            }

            if (sum.compareTo(BigDecimal.ZERO) == 0) {
                showInfoDialog("ALERT_DIALOG_SUM_NOT", getString(R.string.group_expense_allocations_sum_required_validation));
            } else {
                // The combined addition. Typed 12.00 with 4 allocations gives 48.00, which is
                // rejected if the residue is 40.
                BigDecimal allocatedSum = sum.multiply(new BigDecimal(allocations.size()));

                if (allocatedSum.compareTo(residueSum) > 0) {
                    showInfoDialog("ALERT_DIALOG_SUM_NOT", getString(R.string.group_expense_allocations_sum_must_be_less_residue_validation, GroupExpenseUtils.formatAmount(getActivity(), residueSum)));
                } else {
                    // The total is stored before the job starts, so the response handler and
                    // onSaveInstanceState can use it.
                    this.allocatedSum = allocatedSum;
                    // New objects are built so the cached allocations list stays unchanged. The
                    // keys are list indexes 0 to n-1.
                    SparseArray<GroupExpenseAllocation> allocationSparse = new SparseArray<>();

                    for (int i = 0; i < allocations.size(); i++) {
                        GroupExpenseAllocation allocation = allocations.get(i);
                        GroupExpenseAllocation newAllocation = new GroupExpenseAllocation();
                        newAllocation.setId(allocation.getId());
                        newAllocation.setSum(allocation.getSum());
                        newAllocation.setUser_id(allocation.getUser_id());
                        // The new sum is the old sum plus the added amount; for example, 10.00
                        // plus 33 gives 43.00.
                        newAllocation.setSum(sum.add(newAllocation.getSum()));
                        allocationSparse.put(i, newAllocation);
                    }

                    // The result comes back through onEventMainThread, matched by jobId.
                    startJobWithProgress(jobId, new PutGroupExpenseAllocationsJob(expense.getId(), allocationSparse));
                }
            }
        }
    }

    /**
     * The info dialogs shown here need no follow-up, so the dialog callbacks do nothing.
     */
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
     * Only afterTextChanged is used; the other two TextWatcher callbacks do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSaveButtonState();
    }

    /**
     * The Save button is enabled for an equal split, or for "each" mode when the text is neither
     * empty nor a lone ".". It is called on every text change and on onStart.
     */
    private void updateSaveButtonState() {
        btnGroupExpenseAllocationsSumSave.setEnabled(
                rbGroupExpenseAllocationsSumEqually.isChecked()
                        || (rbGroupExpenseAllocationsSumEach.isChecked()
                        && !etGroupExpenseAllocationsSumEach.getText().toString().equals("")
                        && !etGroupExpenseAllocationsSumEach.getText().toString().equals(".")));
    }
}
