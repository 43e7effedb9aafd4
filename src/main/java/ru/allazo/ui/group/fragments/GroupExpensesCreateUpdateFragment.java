/*
 * Creates or edits one group expense through a form. onCreate loads the group and expense from
 * localCache using the keys in the arguments and sets the baseline sum. onActivityCreated fills
 * the fields and attaches listeners, and submit posts a create job when the expense id is -1 or a
 * put job otherwise. Results arrive as sticky GroupExpenseResponse events on the main thread while
 * the fragment is started; the returned expense replaces the local one and is passed to the host
 * activity when it implements the listener. The period is chosen in a separate activity, with the
 * expense handed over and back through localCache keys.
 */
package ru.allazo.ui.group.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.widget.IconTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.MyTextUtils;
import ru.allazo.R;
import ru.allazo.model.Group;
import ru.allazo.model.GroupExpense;
import ru.allazo.model.response.GroupExpenseResponse;
import ru.allazo.network.jobs.PostGroupExpensesJob;
import ru.allazo.network.jobs.PutGroupExpenseJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.DecimalDigitsInputFilter;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.group.GroupExpenseUtils;
import ru.allazo.ui.group.activities.GroupExpenseCreatePeriodActivity;
import ru.allazo.ui.price.CurrencyUtils;
import ru.allazo.ui.widget.MultilineTextInputLayout;
import ru.allazo.uikit.keyboard_listener.KeyboardUtil;

public class GroupExpensesCreateUpdateFragment extends BaseFragment implements  TextWatcher, BaseActionAlertDialogFragment.OnActionAlertListener{

    @BindView(R.id.btnGroupExpenseCreateUpdate)
    Button btnGroupExpenseCreateUpdate;
    @BindView(R.id.etGroupExpenseCreateName)
    EditText etGroupExpenseCreateName;
    @BindView(R.id.etGroupExpenseCreateSum)
    EditText etGroupExpenseCreateSum;
    @BindView(R.id.etGroupExpenseCreateCurrency)
    EditText etGroupExpenseCreateCurrency;
    @BindView(R.id.vwGroupExpenseCreateSumDisable)
    View vwGroupExpenseCreateSumDisable;
    @BindView(R.id.etGroupExpenseCreatePeriod)
    EditText etGroupExpenseCreatePeriod;
    @BindView(R.id.itvGroupExpenseCreatePeriod)
    IconTextView itvGroupExpenseCreatePeriod;
    @BindView(R.id.tilGroupExpenseCreateComment)
    MultilineTextInputLayout tilGroupExpenseCreateComment;
    @BindView(R.id.etGroupExpenseCreateComment)
    EditText etGroupExpenseCreateComment;

    private Group group;
    private String groupKey;
    private GroupExpense expense;
    private String expenseKey;
    private final String sumStateKey = "CUR_GROUP_EXPENSE_SUM";
    /**
     * Baseline sum: the expense's sum when the form first opened, or the value saved under
     * sumStateKey after recreation. Typing in the sum field does not change it.
     */
    private BigDecimal sum;
    /**
     * True for a new expense (id -1) or one whose state is created, allocated or progress. When
     * false, the sum overlay is shown, sum and currency are greyed, and submit no longer requires
     * a sum.
     */
    private boolean sumEditable;

    /**
     * Local job slot passed to startJobWithProgress and getJobId; responses are matched through
     * getJobId(jobId), so events from other jobs are ignored.
     */
    private final int jobId = 1;

    private GroupExpenseOnCreateUpdateListener listener;

    /**
     * Implemented by the host activity to receive the expense carried by a create or update
     * response that has data.
     */
    public interface GroupExpenseOnCreateUpdateListener {
        void onGroupExpenseUpdated(GroupExpense expense);
    }

    /**
     * Only keys go into the arguments, so the group and expense must already be stored in
     * localCache under those keys before onCreate runs.
     */
    public static GroupExpensesCreateUpdateFragment newInstance(String title, @NonNull String groupKey, @NonNull String expenseKey) {
        GroupExpensesCreateUpdateFragment fragment = new GroupExpensesCreateUpdateFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_TITLE", title);
        args.putString("EXTRA_GROUP_KEY", groupKey);
        args.putString("EXTRA_GROUP_EXPENSES_KEY", expenseKey);
        fragment.setArguments(args);
        return fragment;
    }

    public GroupExpensesCreateUpdateFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Group and expense are taken from localCache by key. expense must be present, since it
        // is dereferenced below without a null check.
        groupKey = getArguments().getString("EXTRA_GROUP_KEY");
        group = (Group) localCache.loadModelObject(groupKey);
        expenseKey = getArguments().getString("EXTRA_GROUP_EXPENSES_KEY");
        expense = (GroupExpense) localCache.loadModelObject(expenseKey);

        // After recreation the baseline comes from saved state rather than the cached expense,
        // because a submit may already have written a new sum into that expense.
        if (savedInstanceState != null) {
            sum = (BigDecimal) savedInstanceState.getSerializable(sumStateKey);
        }else{
            sum = expense.getSum();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the current objects back under the same keys, so onCreate after recreation
        // reloads the edited expense, including a period chosen in the picker.
        localCache.putModelObject(groupKey, group);
        localCache.putModelObject(expenseKey, expense);

        outState.putSerializable(sumStateKey, sum);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_group_expenses_create_update, null);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sumEditable = expense.getId() == -1 || expense.getState().equals(GroupExpense.State.created.name()) || expense.getState().equals(GroupExpense.State.allocated.name()) || expense.getState().equals(GroupExpense.State.progress.name());

        if (savedInstanceState == null) {
            etGroupExpenseCreateName.setText(GroupExpenseUtils.nameOrEmpty(expense));
        }

        // Shared by the name and sum fields. Enter or the Done action submits only while the
        // button is enabled, so the same checks as a tap apply. Returning false keeps the field's
        // default handling.
        TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
            if (((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE)) && btnGroupExpenseCreateUpdate.isEnabled()) {
                onGroupExpensesCreateUpdateClick(null);
            }
            return false;
        };

        //name
        etGroupExpenseCreateName.setText(GroupExpenseUtils.nameOrEmpty(expense));
        etGroupExpenseCreateName.addTextChangedListener(this);
        etGroupExpenseCreateName.setOnEditorActionListener(editorActionListener);
        etGroupExpenseCreateName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // The single-line fields use pan mode, while the comment field below switches to
                // resize mode.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        });

        //sum
        String sum_ = GroupExpenseUtils.formatSumAmount(expense);
        // A formatted value of exactly "0" is shown as an empty field, so submit stays disabled
        // until a sum is typed while the sum is editable.
        etGroupExpenseCreateSum.setText(sum_.equals("0") ? "" : sum_);
        etGroupExpenseCreateSum.addTextChangedListener(this);
        etGroupExpenseCreateSum.setOnEditorActionListener(editorActionListener);
        // This filter constrains typing, and the submit path still trims a trailing dot before
        // parsing.
        etGroupExpenseCreateSum.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(18, 2)});
        etGroupExpenseCreateSum.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        });

        //currency
        etGroupExpenseCreateCurrency.setKeyListener(null);
        etGroupExpenseCreateCurrency.setText(CurrencyUtils.getDefaultCurrency(getActivity()).getCode_name());

        if (!sumEditable) {
            vwGroupExpenseCreateSumDisable.setVisibility(View.VISIBLE);
            etGroupExpenseCreateSum.setTextColor(ContextCompat.getColor(getActivity(), R.color.textSecondary));
            etGroupExpenseCreateCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.textSecondary));
        }

        //period
        etGroupExpenseCreatePeriod.setText(GroupExpenseUtils.formatDateRange(expense, "dd.MM.yyyy"));
        // Read-only field. A tap on it or on the icon opens the period picker.
        etGroupExpenseCreatePeriod.setKeyListener(null);
        View.OnClickListener onClickListener = view -> {
            KeyboardUtil.hideKeyboard(this);
            Intent intent = new Intent(getActivity(), GroupExpenseCreatePeriodActivity.class);
            // The expense is stored in localCache and only its key is sent. The picker returns a
            // key under the same extra name, which onActivityResult reads for request code 4006.
            intent.putExtra("EXTRA_GROUP_EXPENSE_KEY", localCache.saveModelObject(expense));
            startActivityForResult(intent, 4006);
        };
        etGroupExpenseCreatePeriod.setOnClickListener(onClickListener);
        itvGroupExpenseCreatePeriod.setOnClickListener(onClickListener);

        //comment
        etGroupExpenseCreateComment.setText(GroupExpenseUtils.commentOrEmpty(expense));
        etGroupExpenseCreateComment.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });
        tilGroupExpenseCreateComment.setupMultiline();
        // Id -1 marks an unsaved expense throughout this class: it picks this label, the post or
        // put job, and whether cancel asks for confirmation.
        btnGroupExpenseCreateUpdate.setText(expense.getId() == -1 ? R.string.create_group_expense : R.string.group_alert_update_expense);

        // When the host does not implement the interface, listener stays null and responses only
        // update the local expense.
        if (getActivity() instanceof GroupExpenseOnCreateUpdateListener) {
            listener = (GroupExpenseOnCreateUpdateListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started. Because the subscriber is sticky, a matching response
        // posted while stopped is delivered when it registers again.
        eventBus.register(this);

        // Needed here because the name and sum text was set before their watchers were attached,
        // so no afterTextChanged ran for it.
        updateSubmitButton();
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker changes nothing. Name, sum and comment are read from the fields at
        // submit, so replacing the object here loses no typed input.
        if (requestCode == 4006 && resultCode == Activity.RESULT_OK) {
            String expenseKey = data.getStringExtra("EXTRA_GROUP_EXPENSE_KEY");
            expense = (GroupExpense) localCache.loadModelObject(expenseKey);
            etGroupExpenseCreatePeriod.setText(GroupExpenseUtils.formatDateRange(expense, "dd.MM.yyyy"));
        }
    }

    @Override
    public String getTitle() {
        return getArguments().getString("EXTRA_TITLE");
    }

    @OnClick(R.id.btnGroupExpenseCancel)
    public void onGroupExpensesCancelClick(View view) {
        // Only a new expense asks before closing, and only when there is input: a non-blank name,
        // comment or sum, or both period dates set. An existing expense closes at once.
        if (expense.getId() == -1) {
            boolean isName = !TextUtils.isEmpty(etGroupExpenseCreateName.getText().toString().trim());
            boolean isComment = !TextUtils.isEmpty(etGroupExpenseCreateComment.getText().toString().trim());
            boolean isPeriod = GroupExpenseUtils.hasDateFrom(expense) &&
                    GroupExpenseUtils.hasDateTo(expense);
            boolean isSum = !TextUtils.isEmpty(etGroupExpenseCreateSum.getText().toString().trim());

            if (isName || isComment || isPeriod || isSum) {
                showConfirmDialog("ALERT_DIALOG_CANCEL",
                        getString(R.string.group_confirmation_options),
                        getString(R.string.group_exit_yes),
                        getString(R.string.group_exit_no));
            } else {
                getActivity().finish();
            }
        } else {
            getActivity().finish();
        }
    }

    @OnClick(R.id.btnGroupExpenseCreateUpdate)
    public void onGroupExpensesCreateUpdateClick(View view) {
        expense.setName(etGroupExpenseCreateName.getText().toString().trim());
        // Trailing dots are trimmed so input such as "12." parses, and the value is rounded
        // half-up to two places. Example: "12." gives 12.00, and "0.00" gives zero, which shows
        // the dialog below.
        BigDecimal sum = new BigDecimal(MyTextUtils.trimTrailing(etGroupExpenseCreateSum.getText().toString(), '.')).setScale(2, RoundingMode.HALF_UP);
        // The name has already been written into expense at this point, while sum and comment have
        // not.
        if (sum.compareTo(BigDecimal.ZERO) == 0) {
            showInfoDialog("ALERT_DIALOG_SUM_NOT", getString(R.string.create_group_expense_must_be_sum));
            return;
        }
        expense.setSum(sum);
        String comment = etGroupExpenseCreateComment.getText().toString().trim();
        // A blank comment is stored as null.
        expense.setComment(TextUtils.isEmpty(comment) ? null : comment);

        if (expense.getId() == -1) {
            // A new expense is posted together with its group, and the result comes back through
            // onEventMainThread.
            startJobWithProgress(jobId, new PostGroupExpensesJob(group, expense, new GroupExpense.Params[]{GroupExpense.Params.CREATE}));
        } else {
            // The bound is taken from the sum the form opened with, so it is the allocated part.
            // Example: baseline 100, allocated 30. A new sum of 40 proceeds, and 20<30 is rejected.
            BigDecimal maxSum = this.sum.subtract(this.sum.subtract(expense.getAllocated_sum()));
            if (sum.compareTo(maxSum) < 0) {
                showInfoDialog("ALERT_DIALOG_SUM_NOT", getString(R.string.create_group_expense_max_sum));
            } else {
                startJobWithProgress(jobId, new PutGroupExpenseJob(expense, new GroupExpense.Params[]{GroupExpense.Params.EDIT}));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GroupExpenseResponse event) {
        // handleResponseWithProgress runs for every event from this job, but the expense is
        // replaced and the listener called only when the response carries data.
        if (getJobId(jobId) == event.getJobId()) {
            handleResponseWithProgress(event, jobId);
            if (event.hasResponseData()) {
                this.expense = event.result.expense;
                if (listener != null) {
                    listener.onGroupExpenseUpdated(expense);
                }
            }
        }
    }

    @Override
    public void onPositive() {
        // Only the cancel confirmation tag has an action. Other tags, such as the sum info
        // dialogs, do nothing here.
        switch (dialogTag) {
            case "ALERT_DIALOG_CANCEL": {
                getActivity().finish();
                break;
            }
        }
    }

    /**
     * Declining or dismissing a dialog leaves the form open with its input.
     */
    @Override
    public void onNegative() {
    }

    @Override
    public void onCancelled() {

    }

    /**
     * Enabled when the trimmed name is non-blank and, if the sum is editable, the sum text is
     * neither empty nor a lone dot. Example: name "Rent" with sum "." is disabled, while sum "5."
     * is enabled and parses as 5.00 on submit.
     */
    private void updateSubmitButton() {
        btnGroupExpenseCreateUpdate.setEnabled(
                !etGroupExpenseCreateName.getText().toString().trim().equals("") &&
                        ((!sumEditable) || (!etGroupExpenseCreateSum.getText().toString().equals("") && !etGroupExpenseCreateSum.getText().toString().equals(".")))
        );
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The name and sum fields share this watcher. The comment field has none, so it never affects
     * the button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitButton();
    }
}
