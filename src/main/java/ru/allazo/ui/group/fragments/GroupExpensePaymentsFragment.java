/*
 * Screen for entering one amount against a single member's share of a group expense. The amount is
 * either paid in (directly or from the member's balance) or taken back out (as a refund or
 * returned to the balance). The expense and the share are loaded from localCache using the keys
 * passed to newInstance. The action type decides which labels show and which limits the Save click
 * checks, and submitPayment starts one of two jobs under a fill id or a refund id. The result
 * arrives as a sticky event-bus response matched by job id; it writes payments, paid total, state
 * and the member's balance back into the expense and notifies the hosting activity if it listens.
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
import android.widget.LinearLayout;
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
import ru.allazo.model.GroupExpenseBalance;
import ru.allazo.model.response.GroupExpensePaymentsResponse;
import ru.allazo.network.jobs.PostGroupExpensePaymentsJob;
import ru.allazo.network.jobs.PostGroupExpenseRefundsJob;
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
 * Acts as its own text watcher for the amount field, which keeps the Save button state current,
 * and as the listener for the confirmation dialog shown when a payment exceeds the remainder.
 */
public class GroupExpensePaymentsFragment extends BaseFragment implements TextWatcher,
        BaseActionAlertDialogFragment.OnActionAlertListener {

    /**
     * Selects the form's behaviour. Both fill kinds show the outstanding amount and check the
     * entry against it, and FILL_FROM_BALANCE also checks it against the balance. Both refund
     * kinds prefill the field with the paid sum and check the entry against it.
     */
    public enum ActionType {
        FILL, FILL_FROM_BALANCE, REFUND, RETURN_TO_BALANCE
    }

    /**
     * Implemented by the hosting activity when it needs the updated expense after each fill or
     * refund response that carries data. It is looked up in onActivityCreated.
     */
    public interface GroupExpensePaymentsOnChangeListener
    {
        void onExpenseChanged(GroupExpense item);
    }

    @BindView(R.id.etGroupExpensePayments)
    EditText etGroupExpensePayments;
    @BindView(R.id.btnGroupExpensePaymentsSave)
    Button btnGroupExpensePaymentsSave;
    @BindView(R.id.tvGroupExpensePaymentsNickname)
    TextView tvGroupExpensePaymentsNickname;
    @BindView(R.id.tvGroupExpensePaymentsName)
    TextView tvGroupExpensePaymentsName;
    @BindView(R.id.tvGroupExpensePaymentsSum)
    TextView tvGroupExpensePaymentsSum;
    @BindView(R.id.tvGroupExpensePaymentsExpense)
    TextView tvGroupExpensePaymentsExpense;
    @BindView(R.id.pwiGroupExpensePayments)
    PhotoWithIcon pwiGroupExpensePayments;
    @BindView(R.id.llGroupExpensePaymentsBalance)
    LinearLayout llGroupExpensePaymentsBalance;
    @BindView(R.id.tvGroupExpensePaymentsBalance)
    TextView tvGroupExpensePaymentsBalance;

    private final String tag = "GroupExpensePaymentsFragment";

    private GroupExpensePaymentsOnChangeListener changeListener; // слушатель изменения расхода

    private GroupExpense expense; // расход, по которому вносится или возвращается взнос
    private GroupExpenseAllocation allocation; // доля, по которой вносится или возвращается взнос

    private String expenseKey; // ключ расхода
    private ActionType actionType; // тип действия

    /**
     * Both fill kinds share this id and both refund kinds share refundJobId, so the response
     * handler tells only these two groups apart.
     */
    private final int fillJobId = 1; // джоб для внесения взноса
    private final int refundJobId = 2; // джоб для возврата взноса

    /**
     * Only keys travel in the arguments, so the expense and the allocation must already be stored
     * in localCache under these keys, because onCreate reads them back from there.
     */
    public static GroupExpensePaymentsFragment newInstance(@NonNull String expenseKey, @NonNull String allocationKey, ActionType actionType) {
        GroupExpensePaymentsFragment f = new GroupExpensePaymentsFragment();

        Bundle args = new Bundle();
        args.putString("EXTRA_GROUP_EXPENSE_KEY", expenseKey);
        args.putString("EXTRA_GROUP_EXPENSE_ALLOCATION_KEY", allocationKey);
        args.putSerializable("EXTRA_ACTION_TYPE", actionType);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reloaded on every creation, so after recreation the expense is whatever
        // onSaveInstanceState last stored under this same key.
        expenseKey = getArguments().getString("EXTRA_GROUP_EXPENSE_KEY");
        expense = (GroupExpense) localCache.loadModelObject(expenseKey);

        String allocationKey = getArguments().getString("EXTRA_GROUP_EXPENSE_ALLOCATION_KEY");
        allocation = (GroupExpenseAllocation) localCache.loadModelObject(allocationKey);

        actionType = (ActionType) getArguments().getSerializable("EXTRA_ACTION_TYPE");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_fragment_group_expense_payments, null);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        tvGroupExpensePaymentsExpense.setText(GroupExpenseUtils.nameOrEmpty(expense));

        // The photo and the icon need both the group member and its member. If either is null,
        // both are set to null.
        pwiGroupExpensePayments.setPhoto((allocation.getGroupMember() != null && allocation.getGroupMember().getMember() != null) ? UserUtils.getUserAvatarUrl(allocation.getGroupMember().getMember()) : null);
        pwiGroupExpensePayments.setIcon((allocation.getGroupMember() != null && allocation.getGroupMember().getMember() != null) ? UserUtils.getFriendIconTag(allocation.getGroupMember().getMember()) : null);
        tvGroupExpensePaymentsNickname.setText(GroupUtils.getMemberDescription(allocation.getGroupMember()));
        tvGroupExpensePaymentsName.setText(GroupUtils.getMemberName(allocation.getGroupMember()));

        // Reset first, then shown only for the fill kinds, with the outstanding difference. The
        // refund kinds instead prefill the amount field with the paid sum, so the user edits it
        // down.
        tvGroupExpensePaymentsSum.setVisibility(View.GONE);
        tvGroupExpensePaymentsSum.setText("");
        if (actionType.equals(ActionType.FILL) || actionType.equals(ActionType.FILL_FROM_BALANCE)) {
            tvGroupExpensePaymentsSum.setVisibility(View.VISIBLE);
            tvGroupExpensePaymentsSum.setText(GroupExpenseAllocationUtils.formatDifference(getActivity(), allocation));
        } else if (actionType.equals(ActionType.REFUND) || actionType.equals(ActionType.RETURN_TO_BALANCE)) {
            etGroupExpensePayments.setText(GroupExpenseAllocationUtils.formatPaidSumAmount(allocation));
        }

        // The balance row is reset, then shown only when paying from the balance.
        llGroupExpensePaymentsBalance.setVisibility(View.GONE);
        tvGroupExpensePaymentsBalance.setText("");
        if (actionType.equals(ActionType.FILL_FROM_BALANCE)) {
            llGroupExpensePaymentsBalance.setVisibility(View.VISIBLE);
            tvGroupExpensePaymentsBalance.setText(GroupExpenseAllocationUtils.formatBalance(getActivity(), allocation));
        }

        // The watcher is attached after the prefill above, so that setText does not reach
        // afterTextChanged. onStart calls updateSaveButton to account for the prefilled text.
        etGroupExpensePayments.addTextChangedListener(this);
        etGroupExpensePayments.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(18, 2)});
        etGroupExpensePayments.setOnEditorActionListener((v, actionId, event) -> {

            boolean handled = false;

            // The Enter key or the Done action submits the same way as the Save button, but only
            // while Save is enabled, so an empty entry or a lone '.' is never parsed.
            if (((event != null
                    && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                    || (actionId == EditorInfo.IME_ACTION_DONE))
                    && btnGroupExpensePaymentsSave.isEnabled()) {

                onGroupExpensePaymentsSaveClick(null);

                handled = false;
            }

            return handled;
        });

        // If the activity does not implement the interface, changeListener stays null and response
        // handling skips the notification.
        if (getActivity() instanceof GroupExpensePaymentsOnChangeListener)
            changeListener = (GroupExpensePaymentsOnChangeListener) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The subscriber is sticky, so the last response posted, even while the fragment was
        // stopped, is delivered when it registers here.
        eventBus.register(this);

        updateSaveButton();
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, pairing with the registration in onStart.
        eventBus.unregister(this);

        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the expense, possibly updated by a response, back under its original key, so
        // onCreate reloads the current state after recreation.
        localCache.putModelObject(expenseKey, expense);
    }

    /**
     * Заголовок фрагмента
     * @return заголовок фрагмента
     */
    @Override
    public String getTitle() {
        // RETURN_TO_BALANCE falls through to the last branch.
        String title = "";

        if (actionType.equals(ActionType.FILL)) {
            title = getString(R.string.group_expense_payments_fragment_text_2);
        } else if (actionType.equals(ActionType.FILL_FROM_BALANCE)) {
            title = getString(R.string.group_expense_payments_fragment_text_3);
        } else if (actionType.equals(ActionType.REFUND)) {
            title = getString(R.string.group_expense_payments_fragment_text_6);
        } else {
            title = getString(R.string.group_expense_payments_fragment_text_7);
        }

        return title;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GroupExpensePaymentsResponse response) {
        // A response whose job id matches neither getJobId(fillJobId) nor getJobId(refundJobId) is
        // ignored.
        if (getJobId(fillJobId) == response.getJobId()) {
            handleResponseWithProgress(response, fillJobId);
            if (response.hasResponseData()) {
                // Replaces the payments, paid total, state and state name with the server's
                // values. The paid total is rounded half-up to two decimal places.
                expense.setPayments((ArrayList) response.result.items);
                expense.setPayment_sum(new BigDecimal(response.result.payment_sum).setScale(2, RoundingMode.HALF_UP));
                expense.setState(response.result.expense_state);
                expense.setState_name(response.result.expense_state_name);

                // The member's balance is looked up by the user id in the response. An existing
                // entry receives the new amount; otherwise the returned entry is appended, so each
                // response adds at most one entry.
                GroupExpenseBalance balance = GroupExpenseAllocationUtils.findBalance(expense, response.result.group_member_balance.getUser_id());

                if (balance != null)
                    balance.setBalance(response.result.group_member_balance.getBalance());
                else
                    expense.getBalances().add(response.result.group_member_balance);

                if (changeListener != null)
                    changeListener.onExpenseChanged(expense);
            }
        } else if (getJobId(refundJobId) == response.getJobId()) {
            // Applies the same update to the expense as the fill branch, under the refund job id.
            handleResponseWithProgress(response, refundJobId);
            if (response.hasResponseData()) {
                expense.setPayments((ArrayList) response.result.items);
                expense.setPayment_sum(new BigDecimal(response.result.payment_sum).setScale(2, RoundingMode.HALF_UP));
                expense.setState(response.result.expense_state);
                expense.setState_name(response.result.expense_state_name);

                GroupExpenseBalance balance = GroupExpenseAllocationUtils.findBalance(expense, response.result.group_member_balance.getUser_id());

                if (balance != null)
                    balance.setBalance(response.result.group_member_balance.getBalance());
                else
                    expense.getBalances().add(response.result.group_member_balance);

                if (changeListener != null)
                    changeListener.onExpenseChanged(expense);
            }
        }
    }

    @OnClick(R.id.pwiGroupExpensePayments)
    public void onGroupExpensePaymentsClick(View view) {
        // Opens the member's profile only when both the group member and the member exist. The
        // member is saved to localCache, and only its key goes into the intent.
        if (allocation.getGroupMember() != null && allocation.getGroupMember().getMember() != null) {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(allocation.getGroupMember().getMember()));
            startActivity(intent);
        }
    }

    @OnClick(R.id.btnGroupExpensePaymentsCancel)
    public void onGroupExpensePaymentsCancelClick(View view) {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @OnClick(R.id.btnGroupExpensePaymentsSave)
    public void onGroupExpensePaymentsSaveClick(View view) {
        // The text goes through trimTrailing with '.' before parsing, and the result is rounded
        // half-up to two places. Save stays disabled for an empty entry or a lone '.', which
        // BigDecimal cannot parse.
        BigDecimal sum = new BigDecimal(MyTextUtils.trimTrailing(etGroupExpensePayments.getText().toString(), '.')).setScale(2, RoundingMode.HALF_UP);

        // compareTo ignores scale, so 0.00 counts as zero here, whereas equals with
        // BigDecimal.ZERO would not.
        if (sum.compareTo(BigDecimal.ZERO) == 0) {
            showInfoDialog("ALERT_DIALOG_SUM_NOT", getString(R.string.group_expense_payments_fragment_text_10));
        } else if (actionType.equals(ActionType.FILL)) {
            // Paying more than the remainder is allowed after confirmation. With a share of 100
            // and 30 paid, the remainder is 70, so entering 80 opens the attention dialog, and
            // submitting then waits for onPositive.
            if (sum.compareTo(allocation.getSum().subtract(allocation.getPaid_sum())) > 0) {
                showAttentionDialog("ALERT_DIALOG_SUM", getString(R.string.group_expense_payments_fragment_text_8), getString(R.string.group_expense_payments_fragment_text), getString(R.string.btn_text_dialog_cancel));
            } else {
                submitPayment(sum);
            }
        } else if (actionType.equals(ActionType.FILL_FROM_BALANCE)) {
            BigDecimal groupExpenseBalance = allocation.getGroupExpenseBalance().getBalance();
            BigDecimal groupExpenseRemain =  allocation.getSum().subtract(allocation.getPaid_sum());

            // When paying from the balance, both limits block the payment outright, and the
            // balance is checked first. For example, with a balance of 50 and a remainder of 70,
            // an entry of 60 is refused by the balance check.
            if (sum.compareTo(groupExpenseBalance) > 0) {
                showInfoDialog("ALERT_DIALOG_SUM_NOT", getString(R.string.group_expense_payments_fragment_text_5));
            } else if (sum.compareTo(groupExpenseRemain) > 0) {
                showInfoDialog("ALERT_DIALOG_SUM_NOT", getString(R.string.group_expense_payments_fragment_text_4));
            } else {
                submitPayment(sum);
            }
        } else if (actionType.equals(ActionType.REFUND) || actionType.equals(ActionType.RETURN_TO_BALANCE)) {
            // A refund or a return to the balance cannot exceed what was paid, and the message
            // quotes the formatted paid sum.
            if (sum.compareTo(allocation.getPaid_sum()) > 0) {
                showInfoDialog("ALERT_DIALOG_SUM_NOT", getString(R.string.group_expense_payments_fragment_text_9, GroupExpenseAllocationUtils.formatPaidSum(getActivity(), allocation)));
            } else {
                submitPayment(sum);
            }
        }
    }

    /**
     * Сработает при нажатии на кнопку Продолжить диалогового окна
     */
    @Override
    public void onPositive() {
        // Only the ALERT_DIALOG_SUM confirmation leads to a submit. The amount is read again from
        // the field rather than carried over from the earlier click.
        switch (dialogTag) {
            case "ALERT_DIALOG_SUM":
                submitTypedSum();
                break;
        }
    }

    @Override
    public void onNegative() {}

    @Override
    public void onCancelled() {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSaveButton();
    }

    /**
     * Обновить состояние кнопки Отправить
     */
    private void updateSaveButton() {
        // Disabled for empty text and for a lone '.', the two entries that the parse in the save
        // path cannot handle.
        btnGroupExpensePaymentsSave.setEnabled(!etGroupExpensePayments.getText().toString().equals("") && !etGroupExpensePayments.getText().toString().equals("."));
    }

    private void submitTypedSum() {
        BigDecimal sum = new BigDecimal(MyTextUtils.trimTrailing(etGroupExpensePayments.getText().toString(), '.')).setScale(2, RoundingMode.HALF_UP);
        submitPayment(sum);
    }

    /**
     * Picks the job and id from the action type. The fill kinds post a payment job under
     * fillJobId, and the refund kinds post a refund job under refundJobId. The final flag is true
     * only for FILL_FROM_BALANCE and RETURN_TO_BALANCE, and the amount is sent as a double.
     */
    private void submitPayment(BigDecimal sum) {
        if (actionType.equals(ActionType.FILL)) {
            // The allocation's own user id is sent, so it works without a group member or member.
            startJobWithProgress(fillJobId, new PostGroupExpensePaymentsJob(expense.getId(), allocation.getId(), allocation.getUser_id(), sum.doubleValue(), false));
        }

        if (actionType.equals(ActionType.FILL_FROM_BALANCE)) {
            startJobWithProgress(fillJobId, new PostGroupExpensePaymentsJob(expense.getId(), allocation.getId(), allocation.getUser_id(), sum.doubleValue(), true));
        } else if (actionType.equals(ActionType.REFUND)) {
            startJobWithProgress(refundJobId, new PostGroupExpenseRefundsJob(expense.getId(), allocation.getId(), allocation.getUser_id(), sum.doubleValue(), false));
        } else if (actionType.equals(ActionType.RETURN_TO_BALANCE)) {
            startJobWithProgress(refundJobId, new PostGroupExpenseRefundsJob(expense.getId(), allocation.getId(), allocation.getUser_id(), sum.doubleValue(), true));
        }
    }
}
