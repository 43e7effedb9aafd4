/*
 * Drives a screen where the user types a new phone number, and in Reset mode also the current one,
 * each with a country chosen from a list, then sends both numbers to the server for confirmation.
 * The mode comes from the arguments set by newInstance. The country arrays load in
 * onActivityCreated, and the two selected indices point into them in parallel. A country click
 * records which picker is open in lastSelectedCountry, so onActionSelected updates the matching
 * index. Continue joins code and digits into full numbers and starts a job. The sticky response
 * event then either opens the code-confirmation screen or shows field or general errors.
 */
package ru.allazo.ui.user.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.eventbus.SmsCodeEvent;
import ru.allazo.model.response.UserConfirmPhoneResponse;
import ru.allazo.network.jobs.PostUserChangePhoneConfirmPhoneJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.uikit.R;

/**
 * Implements TextWatcher so both phone fields share one listener that re-checks the Continue
 * button. The two dialog listeners receive the picked country or a cancel.
 */
public class UserConfirmPhoneForResetPhoneFragment extends BaseFragment implements TextWatcher,
        ActionDialogFragment.OnCancelActionDialogListener,
        ActionDialogFragment.onActionDialogListener {
    /**
     * These fields are filled when ButterKnife.bind runs in onCreateView and stay null before
     * that, so nothing that touches them may run earlier.
     */
    @BindView(R.id.llUserConfirmPhoneForResetPhoneCountryCodeOld)
    LinearLayout llUserConfirmPhoneForResetPhoneCountryCodeOld;
    @BindView(R.id.rlUserConfirmPhoneForResetPhoneCountryCodeOld)
    RelativeLayout rlUserConfirmPhoneForResetPhoneCountryCodeOld;
    @BindView(R.id.tvUserConfirmPhoneForResetPhoneCountryNameOld)
    TextView tvUserConfirmPhoneForResetPhoneCountryNameOld;
    @BindView(R.id.tvUserConfirmPhoneForResetPhoneCountryPhoneCodeOld)
    TextView tvUserConfirmPhoneForResetPhoneCountryPhoneCodeOld;
    @BindView(R.id.etUserConfirmPhoneForResetPhonePhoneOld)
    EditText etUserConfirmPhoneForResetPhonePhoneOld;
    @BindView(R.id.tilUserConfirmPhoneForResetPhonePhoneOld)
    TextInputLayout tilUserConfirmPhoneForResetPhonePhoneOld;
    @BindView(R.id.rlUserConfirmPhoneForResetPhoneCountryCodeNew)
    RelativeLayout rlUserConfirmPhoneForResetPhoneCountryCodeNew;
    @BindView(R.id.tvUserConfirmPhoneForResetPhoneCountryNameNew)
    TextView tvUserConfirmPhoneForResetPhoneCountryNameNew;
    @BindView(R.id.tvUserConfirmPhoneForResetPhoneCountryPhoneCodeNew)
    TextView tvUserConfirmPhoneForResetPhoneCountryPhoneCodeNew;
    @BindView(R.id.etUserConfirmPhoneForResetPhonePhoneNew)
    EditText etUserConfirmPhoneForResetPhonePhoneNew;
    @BindView(R.id.tilUserConfirmPhoneForResetPhonePhoneNew)
    TextInputLayout tilUserConfirmPhoneForResetPhonePhoneNew;

    @BindView(R.id.btnUserConfirmPhoneForResetPhoneContinue)
    Button btnUserConfirmPhoneForResetPhoneContinue;

    /**
     * Bundle keys for the saved state: the two indices are read back in onActivityCreated, and the
     * open picker in onCreate.
     */
    private final String stateKeyOld = "SELECTED_COUNTRY_CODE_OLD";
    private final String stateKeyNew = "SELECTED_COUNTRY_CODE_NEW";
    private final String lastSelectedKey = "LAST_SELECTED_COUNTRY_CODE";
    /**
     * Separate tags let the old and new country dialogs be told apart when shown.
     */
    private final String dialogTagOld = "ACTION_DIALOG_COUNTRIES_OLD";
    private final String dialogTagNew = "ACTION_DIALOG_COUNTRIES_NEW";
    /**
     * Identifies this screen's job; the response handler compares getJobId(requestCode) with the
     * event's job id to skip responses for other requests.
     */
    private final int requestCode = 1;

    /**
     * Indices into countryLabels, countryNames and phoneCodes, which must share length and order;
     * -1 is only the value before onActivityCreated assigns them.
     */
    private int selectedOldIndex = -1;
    private int selectedNewIndex = -1;
    private UserParams.Flags mode;

    private String[] countryLabels;
    private String[] countryNames;
    private String[] phoneCodes;

    // Which country picker (old or new phone) the open action dialog belongs to
    private enum LastSelectedCountryCode {
        Old,
        New
    }

    /**
     * Null when no picker is open or the last one was cancelled; it is saved and restored so a
     * selection delivered after recreation still reaches the right index.
     */
    private LastSelectedCountryCode lastSelectedCountry;

    /**
     * The mode travels in the arguments Bundle, which the system keeps when it recreates the
     * fragment, so the restored screen keeps the same mode.
     */
    public static UserConfirmPhoneForResetPhoneFragment newInstance(@NonNull UserParams.Flags mode) {
        UserConfirmPhoneForResetPhoneFragment f = new UserConfirmPhoneForResetPhoneFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PARAM", mode);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the arguments set by newInstance.
        mode = (UserParams.Flags) getArguments().getSerializable("EXTRA_PARAM");
        if (savedInstanceState != null) {
            lastSelectedCountry = (LastSelectedCountryCode) savedInstanceState.getSerializable(lastSelectedKey);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(stateKeyOld, selectedOldIndex);
        outState.putInt(stateKeyNew, selectedNewIndex);
        outState.putSerializable(lastSelectedKey, lastSelectedCountry);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_user_confirm_phone_for_reset_phone, null);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        countryLabels = getResources().getStringArray(R.array.countries_labels);
        countryNames = getResources().getStringArray(R.array.countries_names);
        phoneCodes = getResources().getStringArray(R.array.phone_codes);

        // After recreation the user's earlier picks are kept; on first creation both pickers start
        // at the index UserUtils.getLocaleIndex finds in countryNames. The arrays are loaded above
        // first because that lookup reads countryNames.
        if (savedState != null) {
            selectedOldIndex = savedState.getInt(stateKeyOld, -1);
            selectedNewIndex = savedState.getInt(stateKeyNew, -1);
        } else {
            selectedOldIndex = findDefaultCountryIndex();
            selectedNewIndex = findDefaultCountryIndex();
        }

        // In Set mode the old-phone group is hidden and gets no text watcher, so only the new
        // field drives the button.
        if (mode.equals(UserParams.Flags.Set)) {
            llUserConfirmPhoneForResetPhoneCountryCodeOld.setVisibility(View.GONE);
        } else {
            llUserConfirmPhoneForResetPhoneCountryCodeOld.setVisibility(View.VISIBLE);
            etUserConfirmPhoneForResetPhonePhoneOld.addTextChangedListener(this);
        }

        etUserConfirmPhoneForResetPhonePhoneNew.addTextChangedListener(this);
        // Enter or the IME Done action submits the form, but only when the button would be
        // enabled, matching a tap on Continue.
        etUserConfirmPhoneForResetPhonePhoneNew.setOnEditorActionListener((textView, i, keyEvent) -> {
            if ((keyEvent != null
                    && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                    || i == EditorInfo.IME_ACTION_DONE
                    ) {

                if (isSubmitEnabled()) {
                    onClickNext(null);
                }
            }
            // Returning false leaves the action unconsumed, so the default editor handling still
            // runs.
            return false;
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here delivers any sticky response posted while the fragment was stopped.
        // updateViews runs afterwards so labels and button reflect the restored indices and text.
        eventBus.register(this);
        updateViews();
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public String getTitle() {
        return getString(R.string.user_reset_phone);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserConfirmPhoneResponse response) {
        if (getJobId(requestCode) == response.getJobId()) {
            handleResponseDismissingProgress(response, requestCode);
            // On success the confirm-code screen replaces this one. It gets the old and new
            // numbers as returned in the response rather than as typed, and addToBackStack lets
            // Back return here.
            if (response.hasResponseData()) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                ft.replace(R.id.container,
                        UserConfirmCodeForResetPhoneFragment.newInstance(UserParams.LoginType.Phone,
                                response.result.old_phone,
                                response.result.phone));
                ft.addToBackStack(null);
                ft.commit();
            } else {
                if (response.error != null) {
                    // Error code 100 carries per-field messages keyed "old_phone" and "new_phone".
                    // Only the first message of each list is shown, and a missing or empty list
                    // leaves that field without an error.
                    if (response.error.error_code == 100) {
                        String[] errors = response.error.error_fields.get("old_phone");
                        if (errors != null && errors.length > 0) {
                            tilUserConfirmPhoneForResetPhonePhoneOld.setError(errors[0]);
                        }

                        errors = response.error.error_fields.get("new_phone");
                        if (errors != null && errors.length > 0) {
                            tilUserConfirmPhoneForResetPhonePhoneNew.setError(errors[0]);
                        }
                    } else {
                        // Any other error code shows its general message. A response with neither
                        // data nor error causes nothing beyond handleResponseDismissingProgress.
                        showErrorMessage(response.error.error_msg);
                    }
                }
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
        // Runs after every edit of either watched field, so the button state follows the text.
        updateViews();
    }

    /**
     * Indexes the arrays directly, so both indices must be valid positions. The old labels are
     * filled even when hidden in Set mode.
     */
    private void updateViews() {
        tvUserConfirmPhoneForResetPhoneCountryNameOld.setText(getCountryNames()[selectedOldIndex]);
        tvUserConfirmPhoneForResetPhoneCountryPhoneCodeOld.setText(getPhoneCodes()[selectedOldIndex]);

        tvUserConfirmPhoneForResetPhoneCountryNameNew.setText(getCountryNames()[selectedNewIndex]);
        tvUserConfirmPhoneForResetPhoneCountryPhoneCodeNew.setText(getPhoneCodes()[selectedNewIndex]);

        btnUserConfirmPhoneForResetPhoneContinue.setEnabled(isSubmitEnabled());
    }

    private boolean isSubmitEnabled() {
        // Set mode needs only the new field; otherwise both must be non-empty. For example, Reset
        // mode with old "" and new "123" gives false, while Set mode with new "123" gives true.
        return (mode.equals(UserParams.Flags.Set)
                && !TextUtils.isEmpty(etUserConfirmPhoneForResetPhonePhoneNew.getText().toString()))
                || (!TextUtils.isEmpty(etUserConfirmPhoneForResetPhonePhoneOld.getText().toString())
                && !TextUtils.isEmpty(etUserConfirmPhoneForResetPhonePhoneNew.getText().toString()));
    }

    @Override
    public void onActionSelected(int position) {
        // A pick after a cancel finds lastSelectedCountry null and is ignored.
        if(lastSelectedCountry != null) {
            if (lastSelectedCountry.equals(LastSelectedCountryCode.Old)) {
                selectedOldIndex = position;
                updateViews();
            } else if (lastSelectedCountry.equals(LastSelectedCountryCode.New)) {
                selectedNewIndex = position;
                updateViews();
            }
        }
    }

    @Override
    public void onCancelAction() {
        this.lastSelectedCountry = null;
    }

    @OnClick(R.id.btnUserConfirmPhoneForResetPhoneContinue)
    public void onClickNext(View view) {
        // Clears errors left by an earlier response before the new request.
        tilUserConfirmPhoneForResetPhonePhoneOld.setErrorEnabled(false);
        tilUserConfirmPhoneForResetPhonePhoneNew.setErrorEnabled(false);

        // Each full number is the selected code followed by the typed digits. For example, code
        // "+7" and text "123" give "+7123".
        String phoneOld = getPhoneCodes()[selectedOldIndex] + etUserConfirmPhoneForResetPhonePhoneOld.getText().toString();
        String phoneNew = getPhoneCodes()[selectedNewIndex] + etUserConfirmPhoneForResetPhonePhoneNew.getText().toString();

        // Only Reset mode compares the numbers; in Set mode the old field is hidden, so its value
        // is not checked.
        if (mode.equals(UserParams.Flags.Reset)
                && phoneOld.equals(phoneNew)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.different_phone_required);
            builder.setPositiveButton(R.string.close, null);
            builder.show();
        } else {
            // Drops any SmsCodeEvent still held as sticky by the bus before a new request starts.
            eventBus.removeStickyEvent(SmsCodeEvent.class);

            // Set mode sends an empty old phone, since there is no current number to confirm.
            String oldPhone = mode.equals(UserParams.Flags.Reset) ? (getPhoneCodes()[selectedOldIndex] + etUserConfirmPhoneForResetPhonePhoneOld.getText().toString()) : "";
            String newPhone = getPhoneCodes()[selectedNewIndex] + etUserConfirmPhoneForResetPhonePhoneNew.getText().toString();

            startJobWithProgress(requestCode, new PostUserChangePhoneConfirmPhoneJob(oldPhone, newPhone));
        }
    }

    private int findDefaultCountryIndex() {
        return UserUtils.getLocaleIndex(getActivity(), countryNames, 0);
    }

    @OnClick(R.id.rlUserConfirmPhoneForResetPhoneCountryCodeOld)
    public void onClickCountryCodeOld(View view) {
        // Must be set before the dialog opens so onActionSelected knows which index the pick
        // belongs to.
        lastSelectedCountry = LastSelectedCountryCode.Old;
        final LinkedHashMap<Integer, String> actions = new LinkedHashMap<>();
        for (int i = 0; i < countryLabels.length; i++) {
            // The action key is the array index, so the position handed back matches
            // countryLabels, countryNames and phoneCodes. Each row reads as label then code in
            // parentheses.
            actions.put(i, countryLabels[i] + " (" + phoneCodes[i] + ")");
        }
        showActionDialog(dialogTagOld, "{icon-world @color/colorTextPrimary @dimen/xlarge_icon_size}", getString(R.string.header_country), actions);
    }


    @OnClick(R.id.rlUserConfirmPhoneForResetPhoneCountryCodeNew)
    public void onClickCountryCodeNew(View view) {
        // Same list as the old picker; only the marker and dialog tag differ.
        lastSelectedCountry = LastSelectedCountryCode.New;
        final LinkedHashMap<Integer, String> actions = new LinkedHashMap<>();
        for (int i = 0; i < countryLabels.length; i++) {
            actions.put(i, countryLabels[i] + " (" + phoneCodes[i] + ")");
        }
        showActionDialog(dialogTagNew, "{icon-world @color/colorTextPrimary @dimen/xlarge_icon_size}", getString(R.string.header_country), actions);
    }

    private String[] getPhoneCodes() {
        return phoneCodes;
    }

    private String[] getCountryNames() {
        return countryNames;
    }
}
