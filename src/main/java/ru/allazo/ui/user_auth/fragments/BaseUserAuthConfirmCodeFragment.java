/*
 * Drives a screen where the user enters a five-character confirmation code that was sent to a
 * phone or an email address, submits it, and can ask for a new code once a countdown ends.
 * Subclasses build the network jobs and receive the confirmed result. This base class reads the
 * login type and target value from its arguments, starts jobs through startJob, and matches
 * responses, which arrive as sticky EventBus events, by job id. updateState recomputes the loading
 * and enabled state after each edit, submission and response. The resend countdown survives stop
 * and start because the remaining time and the last tick timestamp are stored.
 */
package ru.allazo.ui.user_auth.fragments;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alimuzaffar.lib.pin.PinEntryEditText;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.SmsCodeEvent;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserConfirmCodeResponse;
import ru.allazo.model.response.UserConfirmEmailResponse;
import ru.allazo.model.response.UserConfirmPhoneResponse;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.widget.LoadingButton;

public abstract class BaseUserAuthConfirmCodeFragment extends BaseFragment {

    @BindView(R.id.lb_user_auth_confirm_code_base_next)
    LoadingButton lbUserAuthConfirmCodeBaseNext;
    @BindView(R.id.pet_user_auth_confirm_code_base_code)
    PinEntryEditText petUserAuthConfirmCodeBaseCode;
    @BindView(R.id.tv_user_auth_confirm_code_base_resend_code)
    TextView tvUserAuthConfirmCodeBaseResendCode;
    @BindView(R.id.tv_user_auth_confirm_code_base_confirm_value)
    TextView tvUserAuthConfirmCodeBaseConfirmValue;
    @BindView(R.id.tv_user_auth_confirm_code_base_code_sub_title)
    TextView tvUserAuthConfirmCodeBaseCodeSubTitle;

    /**
     * These local keys go to startJob and getJobId; confirm and resend use separate keys, so their
     * in-flight jobs and responses are tracked independently.
     */
    private final int confirmJobId = 1;
    private final int resendJobId = 2;

    /**
     * Resend stays locked for 60 000 ms when the screen opens and after each resend tap.
     */
    private final int resendTimeoutMillis = 60 * 1000;
    /**
     * A field holding exactly this many characters both enables the next button and triggers
     * automatic submission.
     */
    private final int codeLength = 5;

    private UserParams.LoginType loginType;
    private String confirmValue;

    private CountDownTimer resendTimer;
    /**
     * remainingMillis and lastTickTime let onStart work out how much of the countdown is left
     * after the fragment was stopped.
     */
    private long remainingMillis;
    private long lastTickTime;

    public BaseUserAuthConfirmCodeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the screen falls back to phone mode with an empty value.
        if (getArguments() != null) {
            loginType = (UserParams.LoginType) getArguments().getSerializable("EXTRA_LOGIN_TYPE");
            confirmValue = getArguments().getString("EXTRA_CONFIRM_VALUE");
        } else {
            loginType = UserParams.LoginType.Phone;
            confirmValue = "";
        }
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding here fills the @BindView fields before onActivityCreated touches them.
        View view = inflater.inflate(R.layout.fragment_user_auth_confirm_code_base, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Email mode shows the raw address, while phone mode wraps the number in a formatted
        // string resource.
        if (loginType.equals(UserParams.LoginType.Email)) {
            tvUserAuthConfirmCodeBaseConfirmValue.setText(confirmValue);
            tvUserAuthConfirmCodeBaseCodeSubTitle.setText(R.string.user_auth_confirm_email_code_sub_title);
        } else {
            tvUserAuthConfirmCodeBaseConfirmValue.setText(getString(R.string.user_auth_confirm_phone_confirm_value, confirmValue));
            tvUserAuthConfirmCodeBaseCodeSubTitle.setText(R.string.user_auth_confirm_phone_code_sub_title);
        }

        // State is re-evaluated on every edit, so the next button is enabled only while exactly
        // codeLength characters are present.
        petUserAuthConfirmCodeBaseCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateState();
            }
        });

        // Completing the pin submits at once, without a tap on next.
        petUserAuthConfirmCodeBaseCode.setOnPinEnteredListener(str -> {
            if (str.toString().length() == codeLength) {
                onClickNext(null);
            }
        });

        petUserAuthConfirmCodeBaseCode.setOnEditorActionListener((v, actionId, event) -> {
            // Acts only when a KeyEvent is present and it is Enter or the action is DONE, and only
            // if next is enabled; returning false leaves default editor handling in place.
            if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE)) {
                if (lbUserAuthConfirmCodeBaseNext.isEnabled()) {
                    onClickNext(null);
                }
            }

            return false;
        });

        lbUserAuthConfirmCodeBaseNext.setTextColorStateList(ContextCompat.getColorStateList(getActivity(), R.color.bt_white_color_selector));

        // The countdown starts full, so the first onStart sees a delta near zero and starts the
        // timer at about 60 000 ms.
        remainingMillis = resendTimeoutMillis;
        lastTickTime = System.currentTimeMillis();
    }

    @Override
    public void onStart() {
        super.onStart();

        eventBus.register(this);

        updateState();

        // Resume the resend countdown, taking into account the time spent while stopped
        long current = System.currentTimeMillis();
        // Example: stopped with 40 000 ms left and restarted 15 000 ms later, the timer resumes at
        // 25 000 ms; restarted 50 000 ms later, resend is enabled at once.
        long delta = current - lastTickTime;

        if (remainingMillis <= 0 || remainingMillis <= delta) {
            enableResend();
        } else {
            startResendTimer(remainingMillis - delta);
        }
    }

    @Override
    public void onStop() {
        // Cancelling stops ticks while the fragment is stopped, and the last tick's values stay in
        // place for onStart to resume from.
        resendTimer.cancel();

        eventBus.unregister(this);

        super.onStop();
    }

    @OnClick(R.id.lb_user_auth_confirm_code_base_next)
    public void onClickNext(View v) {
        // Reached from the button, the pin-complete listener and the editor action; updateState
        // runs after startJob so the loading state reflects the job just started.
        String code = petUserAuthConfirmCodeBaseCode.getText().toString();
        startJob(confirmJobId, (loginType.equals(UserParams.LoginType.Email)) ?
                createConfirmEmailJob(confirmValue, code) : createConfirmPhoneJob(confirmValue, code));
        updateState();
    }

    @OnClick(R.id.tv_user_auth_confirm_code_base_resend_code)
    public void onClickResendCode(View v) {
        // The countdown locks the link before the request goes out; on failure, showResponseError
        // cancels it and re-enables resend.
        startResendTimer(resendTimeoutMillis);
        startJob(resendJobId, (loginType.equals(UserParams.LoginType.Email)) ?
                createSendEmailCodeJob(confirmValue) : createSendPhoneCodeJob(confirmValue));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserConfirmCodeResponse response) {
        // Only the response for this fragment's current confirm job is handled; other confirm
        // responses are ignored.
        if (getJobId(confirmJobId) == response.getJobId()) {
            handleResponseOrNoResponse(response, confirmJobId);

            if (response.hasResponseData()) {
                onCodeConfirmed(response.result);
            } else if (response.error != null) {
                // For error_code 100, the first message listed under the "code" field is shown,
                // and nothing is shown if that list is missing or empty; any other code shows
                // error_msg.
                if (response.error.error_code == 100) {
                    String[] errors = response.error.error_fields.get("code");
                    if (errors != null && errors.length > 0) {
                        showErrorMessage(errors[0]);
                    }
                } else {
                    showErrorMessage(response.error.error_msg);
                }
            }
            updateState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserConfirmPhoneResponse response) {
        // Responses from both send-code jobs share one handler, since both follow the same success
        // and failure rules.
        showResponseError(response);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserConfirmEmailResponse response) {
        showResponseError(response);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(SmsCodeEvent event) {
        // Removing the sticky SMS event keeps it from being applied again on the next register.
        eventBus.removeStickyEvent(event);

        // An auto-read SMS code fills the field only while no confirm job is running; the text
        // watcher then re-evaluates the button state.
        if (!isValidJobId(getJobId(confirmJobId)) && !TextUtils.isEmpty(event.getCode())) {
            petUserAuthConfirmCodeBaseCode.setText(event.getCode());
        }
    }

    private void updateState() {
        // A valid confirm job id means a confirmation request is in flight, so input and resend
        // are disabled.
        boolean isLoading = isValidJobId(getJobId(confirmJobId));

        tvUserAuthConfirmCodeBaseResendCode.setEnabled(!isLoading);
        petUserAuthConfirmCodeBaseCode.setEnabled(!isLoading);
        tvUserAuthConfirmCodeBaseResendCode.setEnabled(!isLoading);

        lbUserAuthConfirmCodeBaseNext.setLoading(isLoading);

        // While loading, the next button keeps its enabled state and only shows its loading
        // indicator.
        if (!isLoading) {
            boolean isEnabled = (petUserAuthConfirmCodeBaseCode.getText().toString().length() == codeLength);
            lbUserAuthConfirmCodeBaseNext.setEnabled(isEnabled);
        }
    }

    private void startResendTimer(long millis) {
        // setPaintFlags(0) clears all paint flags, including the underline that enableResend adds.
        tvUserAuthConfirmCodeBaseResendCode.setClickable(false);
        tvUserAuthConfirmCodeBaseResendCode.setPaintFlags(0);

        // Ticks come once a second; each one records the remaining time and timestamp for onStart
        // and shows whole seconds left, so 59 999 ms shows 59.
        resendTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                lastTickTime = System.currentTimeMillis();
                tvUserAuthConfirmCodeBaseResendCode.setText(getString(R.string.user_auth_confirm_code_resend_code_not_clickable, remainingMillis / 1000));
            }

            @Override
            public void onFinish() {
                enableResend();
            }
        };
        resendTimer.start();
    }

    private void enableResend() {
        tvUserAuthConfirmCodeBaseResendCode.setClickable(true);
        // Adding the underline on top of the existing flags marks the link as usable again.
        tvUserAuthConfirmCodeBaseResendCode.setPaintFlags(tvUserAuthConfirmCodeBaseResendCode.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvUserAuthConfirmCodeBaseResendCode.setText(getString(R.string.user_auth_confirm_code_resend_code_clickable));
    }

    private void showResponseError(BaseResponse response) {
        // Matched against the resend job id: success shows a toast, while failure shows the error
        // and unlocks resend at once so the user can retry without waiting.
        if (getJobId(resendJobId) == response.getJobId()) {
            handleResponseOrNoResponse(response, resendJobId);

            if (response.hasResponseData()) {
                Toast.makeText(getActivity(), R.string.user_auth_code_reset, Toast.LENGTH_SHORT).show();
            } else {
                if (response.error != null) {
                    // Code 106 gets a fixed local message instead of the server text.
                    if (response.error.error_code == 106) {
                        showErrorMessage(getString(R.string.user_auth_confirm_code_response_error_message_code_106));

                    } else {
                        showErrorMessage(response.error.error_msg);
                    }
                }
                resendTimer.cancel();
                enableResend();
            }
        }
    }

    /**
     * Called on the main thread with the server's result after a successful confirmation.
     */
    protected abstract void onCodeConfirmed(UserConfirmCodeResponse.Result result);

    /**
     * Subclasses build one job per login type; the base class passes the stored confirm value and,
     * for confirmation, the typed code.
     */
    protected abstract BaseJob createConfirmPhoneJob(String phone, String code);

    protected abstract BaseJob createConfirmEmailJob(String email, String code);

    protected abstract BaseJob createSendPhoneCodeJob(String phone);

    protected abstract BaseJob createSendEmailCodeJob(String email);

    @Override
    public String getTitle() {
        // The screen has an empty title.
        return "";
    }
}
