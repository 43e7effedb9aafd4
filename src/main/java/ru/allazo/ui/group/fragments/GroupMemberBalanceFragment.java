/*
 * Lets the user fill or refund one group member's balance, with actionType choosing the mode.
 * onCreate reads the group and member from localCache using keys in the arguments.
 * onActivityCreated fills the header and wires the amount field. Save checks the amount and starts
 * one of two network jobs with progress. While started, the fragment listens on the event bus for
 * GroupMembersResponse, stores the returned member list on the group, and passes the group to the
 * host activity if it implements GroupOnChangeMemberBalanceListener.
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
import ru.allazo.model.Group;
import ru.allazo.model.GroupMember;
import ru.allazo.model.response.GroupMembersResponse;
import ru.allazo.network.jobs.PostGroupMemberBalanceFillJob;
import ru.allazo.network.jobs.PostGroupMembersBalanceRefundJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.DecimalDigitsInputFilter;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GroupMemberBalanceFragment extends BaseFragment implements TextWatcher, BaseActionAlertDialogFragment.OnActionAlertListener {

    private final String logTag = "GroupMemberBalanceFragment";
    /**
     * The two ids are local job slots. startJobWithProgress and getJobId use them to tell which
     * job a response belongs to.
     */
    private final int fillJobId = 1;
    private final int refundJobId = 2;

    /**
     * Decides the title, whether the field is prefilled, whether a refund limit is checked, and
     * which job is sent.
     */
    private ActionType actionType;

    private Group group;
    private String groupKey;
    private GroupMember groupMember;

    @BindView(R.id.tvGroupMemberBalanceGroup)
    TextView tvGroupMemberBalanceGroup;
    @BindView(R.id.tvGroupMemberBalanceNickname)
    TextView tvGroupMemberBalanceNickname;
    @BindView(R.id.tvGroupMemberBalanceName)
    TextView tvGroupMemberBalanceName;
    @BindView(R.id.etGroupMemberBalance)
    EditText etGroupMemberBalance;
    @BindView(R.id.btnGroupMemberBalanceSave)
    Button btnGroupMemberBalanceSave;
    @BindView(R.id.tvGroupMemberBalance)
    TextView tvGroupMemberBalance;
    @BindView(R.id.pwiGroupMemberBalance)
    PhotoWithIcon pwiGroupMemberBalance;

    /**
     * Set only when the hosting activity implements the interface. When it is null, responses
     * still update the group but nobody is notified.
     */
    private GroupOnChangeMemberBalanceListener listener;

    public GroupMemberBalanceFragment() {
        // Required empty public constructor
    }

    /**
     * Both keys must point to objects already stored in localCache; onCreate casts what it loads
     * to Group and GroupMember. The action type travels in the arguments as a Serializable.
     */
    public static GroupMemberBalanceFragment newInstance(@NonNull String groupKey, @NonNull String groupMemberKey, ActionType actionType) {
        GroupMemberBalanceFragment fragment = new GroupMemberBalanceFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_GROUP_KEY", groupKey);
        args.putString("EXTRA_GROUP_MEMBER_KEY", groupMemberKey);
        args.putSerializable("EXTRA_ACTION_TYPE", actionType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        groupKey = getArguments().getString("EXTRA_GROUP_KEY");
        // onSaveInstanceState puts the group back under the same key, so a recreated fragment
        // loads the copy that holds any member list updated by a response.
        group = (Group) localCache.loadModelObject(groupKey);

        String groupMemberKey = getArguments().getString("EXTRA_GROUP_MEMBER_KEY");
        groupMember = (GroupMember)localCache.loadModelObject(groupMemberKey);

        actionType = (ActionType)getArguments().getSerializable("EXTRA_ACTION_TYPE");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind fills the @BindView fields and the @OnClick handlers from this view.
        View view = inflater.inflate(R.layout.fragment_group_memberbalance, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        tvGroupMemberBalanceGroup.setText(GroupUtils.getGroupName(group));
        pwiGroupMemberBalance.setPhoto(UserUtils.getUserAvatarUrl(groupMember.getMember()));
        pwiGroupMemberBalance.setIcon(UserUtils.getFriendIconTag(groupMember.getMember()));
        tvGroupMemberBalanceNickname.setText(GroupUtils.getMemberDescription(groupMember));
        tvGroupMemberBalanceName.setText(GroupUtils.getMemberName(groupMember));

        // Prefills the current balance only on first creation and only for a refund, so text the
        // user edited is not overwritten after recreation. The text is set before the watcher and
        // filter are added, so neither reacts to it; onStart sets the button state instead.
        if (savedInstanceState == null && actionType.equals(ActionType.REFUND)) {
            etGroupMemberBalance.setText(GroupUtils.getMemberBalance(groupMember));
        }

        etGroupMemberBalance.addTextChangedListener(this);
        etGroupMemberBalance.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(18, 2)});

        // Enter or the Done action acts like Save, but only while Save is enabled. This keeps ""
        // and "." away from the BigDecimal parse. Returning false leaves the event to the editor's
        // default handling.
        etGroupMemberBalance.setOnEditorActionListener((textView, actionId, event) -> {
            if (((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) && btnGroupMemberBalanceSave.isEnabled())
                onGroupMemberBalanceSaveClick(null);
            return false;
        });

        if (getActivity() instanceof GroupOnChangeMemberBalanceListener) {
            listener = (GroupOnChangeMemberBalanceListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        eventBus.register(this);
        // Recomputed on each start because text can appear through prefill or restore without
        // afterTextChanged running.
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

        localCache.putModelObject(groupKey, group);
    }

    @Override
    public String getTitle() {
        if (actionType.equals(ActionType.FILL))
            return getString(R.string.group_member_fill_balance_title);
        else
            return getString(R.string.group_member_refunds_balance_title);
    }

    @OnClick(R.id.btnGroupMemberBalanceSave)
    public void onGroupMemberBalanceSaveClick(View view) {
        // The trimmed text goes straight into new BigDecimal, which throws NumberFormatException
        // on text it cannot parse. The enabled-state rule keeps the two cases "" and "." from
        // reaching it.
        String balanceText = MyTextUtils.trimTrailing(etGroupMemberBalance.getText().toString(), '.');
        // Rounds to cents half-up. For example, 10.005 becomes 10.01 and 0.004 becomes 0.00, which
        // the zero check below then rejects.
        BigDecimal balanceValue = new BigDecimal(balanceText).setScale(2, RoundingMode.HALF_UP);

        // compareTo is used because BigDecimal.equals also compares scale, so 0.00 would not equal
        // ZERO.
        if (balanceValue.compareTo(BigDecimal.ZERO) == 0)
            showInfoDialog("ALERT_DIALOG_SUM_NOT", getString(R.string.group_balance_error_sum_zero));
        else {
            if (actionType.equals(ActionType.FILL)) {
                saveBalance(balanceValue);
            } else if (actionType.equals(ActionType.REFUND)) {
                // A refund larger than the member's balance is refused with a dialog that shows
                // the balance. A refund equal to the balance is allowed.
                if (balanceValue.compareTo(groupMember.getBalance()) > 0)
                    showInfoDialog("ALERT_DIALOG_SUM_NOT", getString(R.string.group_balance_error_sum, GroupUtils.getMemberBalanceText(getActivity(), groupMember)));
                else
                    saveBalance(balanceValue);
            }
        }
    }

    private void saveBalance(BigDecimal balanceValue) {
        // The amount is sent as a double, after it has been rounded to two decimals.
        if (actionType.equals(ActionType.FILL))
            startJobWithProgress(fillJobId, new PostGroupMemberBalanceFillJob(group.getId(), groupMember.getMember().getId(), balanceValue.doubleValue()));
        else if (actionType.equals(ActionType.REFUND))
            startJobWithProgress(refundJobId, new PostGroupMembersBalanceRefundJob(group.getId(), groupMember.getMember().getId(), balanceValue.doubleValue()));
    }

    @OnClick(R.id.pwiGroupMemberBalance)
    public void onGroupMemberBalanceClick(View view) {
        // The profile opens only when the member has a user object. That object is stored in
        // localCache and only its key is passed in the intent.
        if (groupMember.getMember() != null) {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(groupMember.getMember()));
            startActivity(intent);
        }
    }

    @OnClick(R.id.btnGroupMemberBalanceCancel)
    public void onGroupMemberBalanceCancelClick(View view) {
        // Closes the host activity without setting a result.
        getActivity().finish();
    }

    /**
     * Sticky, so a response posted while the fragment was stopped and unregistered is still
     * delivered when onStart registers again. Responses whose job id matches neither slot are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GroupMembersResponse response) {
        if (getJobId(fillJobId) == response.getJobId()) {
            handleResponseWithProgress(response, fillJobId);
            if (response.hasResponseData()) {
                // Replaces the group's member list with the returned items. The cast requires the
                // items to be an ArrayList.
                group.setMembers((ArrayList<GroupMember>) response.result.items);
                if (listener != null)
                    listener.onGroupChanged(group);
            }
        } else if (getJobId(refundJobId) == response.getJobId()) {
            handleResponseWithProgress(response, refundJobId);
            if (response.hasResponseData()) {
                group.setMembers((ArrayList<GroupMember>) response.result.items);
                if (listener != null)
                    listener.onGroupChanged(group);
            }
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
        updateSaveButtonState();
    }

    /**
     * Save is disabled only for exactly "" or ".". For example, "5." enables it, and the save
     * handler trims the dot before parsing.
     */
    private void updateSaveButtonState() {
        btnGroupMemberBalanceSave.setEnabled(!etGroupMemberBalance.getText().toString().equals("") && !etGroupMemberBalance.getText().toString().equals("."));
    }

    /**
     * The dialogs shown here are information only, so their callbacks do nothing.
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

    public enum ActionType {FILL, REFUND}

    /**
     * Implemented by the host activity to receive the group after a fill or refund response that
     * carries data.
     */
    public interface GroupOnChangeMemberBalanceListener {
        void onGroupChanged(Group group);
    }
}
