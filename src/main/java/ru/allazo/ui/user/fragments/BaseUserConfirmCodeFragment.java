/*
 * Drives a code-confirmation screen for a phone number or an email. The user types a
 * five-character code, which is sent through a confirm job, and can ask for a resend once a
 * one-minute countdown runs out. Subclasses supply the concrete jobs and handle a successful
 * confirmation in onConfirmResult. Results arrive as sticky EventBus events while the fragment is
 * started and are matched to the confirm or resend job by job id. The countdown's remaining time
 * and last tick time are kept in fields, so onStart can resume it after a stop with the time spent
 * away subtracted.
 */
package ru.allazo.ui.user.fragments;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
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

public abstract class BaseUserConfirmCodeFragment extends BaseFragment {

    @BindView(R.id.btn_user_confirm_code_continue)
    Button btnUserConfirmCodeContinue;
    @BindView(R.id.pet_user_confirm_code)
    PinEntryEditText petUserConfirmCode;
    @BindView(R.id.tv_user_confirm_code_resend_code)
    TextView tvUserConfirmCodeResendCode;
    @BindView(R.id.tv_user_confirm_code)
    TextView tvUserConfirmCode;
    @BindView(R.id.tv_user_confirm_code_sub_title)
    TextView tvUserConfirmCodeSubTitle;

    /**
     * Replaced on every startCountDown; cancelled in onStop and again when a resend fails.
     */
    private CountDownTimer countDownTimer;
    /**
     * remainingMillis and lastTickTime together let onStart work out how much of the countdown is
     * left.
     */
    private long remainingMillis;
    private long lastTickTime;

    /**
     * One minute: 1 * 1000 * 60 = 60000 ms.
     */
    private final int RESEND_TIMEOUT_MILLIS = 1 * 1000 * 60;
    /**
     * The two job ids are the keys passed to startJob and getJobId, which keeps confirm and resend
     * responses apart.
     */
    private final int RESEND_JOB_ID = 2;
    private final int CONFIRM_JOB_ID = 1;
    /**
     * The continue button is enabled, and auto-submit fires, only at exactly this length.
     */
    private final int CODE_LENGTH = 5;

    protected String confirmValue;
    private UserParams.LoginType loginType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, or no login type in them, the phone flow is used. A bundle lacking
        // EXTRA_CONFIRM_VALUE leaves confirmValue null, while no bundle at all gives an empty
        // string.
        if (getArguments() != null) {
            if (getArguments().containsKey("EXTRA_LOGIN_TYPE")) {
                loginType = (UserParams.LoginType) getArguments().getSerializable("EXTRA_LOGIN_TYPE");
            } else {
                loginType = UserParams.LoginType.Phone;
            }
            confirmValue = getArguments().getString("EXTRA_CONFIRM_VALUE");
        } else {
            loginType = UserParams.LoginType.Phone;
            confirmValue = "";
        }
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.item_fragment_base_user_confirm_code, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // For email the address is shown as is; for phone it is formatted into a string resource.
        if(loginType.equals(UserParams.LoginType.Email)){
            tvUserConfirmCode.setText(confirmValue);
            tvUserConfirmCodeSubTitle.setText(R.string.base_user_confirm_code_fragment_text_2);
        } else {
            tvUserConfirmCode.setText(getString(R.string.base_user_confirm_code_fragment_text_3, confirmValue));
            tvUserConfirmCodeSubTitle.setText(R.string.base_user_confirm_code_fragment_text_7);
        }

        petUserConfirmCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateContinueButton();
            }
        });

        // Submits as soon as the pin view reports a full-length entry, without waiting for the
        // button.
        petUserConfirmCode.setOnPinEnteredListener(str -> {
            if (str.toString().length() == CODE_LENGTH) {
                onClickNext(null);
            }
        });

        petUserConfirmCode.setOnEditorActionListener((v, actionId, event) -> {
            // Only key-backed actions are handled here: when event is null, even IME_ACTION_DONE
            // does nothing.
            if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    || actionId == EditorInfo.IME_ACTION_DONE)) {
                if (btnUserConfirmCodeContinue.isEnabled()) {
                    onClickNext(null);
                }
            }
            // Returning false lets the view still run its default editor action.
            return false;
        });

        // Primes a full one-minute countdown for the first onStart, so resend starts out disabled.
        remainingMillis = RESEND_TIMEOUT_MILLIS;
        lastTickTime = System.currentTimeMillis();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here delivers any sticky responses that were posted while the fragment was
        // stopped.
        eventBus.register(this);
        updateContinueButton();
        // For example, stopped with remainingMillis at 45000 and resumed 20000 ms after the last
        // tick, the countdown restarts at 25000. Resumed 50000 ms after the last tick, the resend
        // link is enabled instead.
        long elapsedMillis = System.currentTimeMillis() - lastTickTime;
        if (remainingMillis > 0 && remainingMillis > elapsedMillis) {
            startCountDown(remainingMillis - elapsedMillis);
        } else {
            enableResendButton();
        }
    }

    @Override
    public void onStop() {
        // The timer is stopped while the fragment is not started; onStart rebuilds it from the
        // saved remaining time.
        countDownTimer.cancel();
        eventBus.unregister(this);
        super.onStop();
    }

    protected void updateContinueButton() {
        int codeLength = petUserConfirmCode.getText().toString().length();
        btnUserConfirmCodeContinue.setEnabled(codeLength == CODE_LENGTH);
    }

    @OnClick(R.id.btn_user_confirm_code_continue)
    public void onClickNext(View v) {
        String code = petUserConfirmCode.getText().toString();
        // loginType picks the email or phone variant of the confirm job, built from confirmValue
        // and the typed code.
        startJob(CONFIRM_JOB_ID, loginType.equals(UserParams.LoginType.Email) ? createEmailConfirmJob(confirmValue, code) : createPhoneConfirmJob(confirmValue, code));
        updateContinueButton();
    }

    @OnClick(R.id.tv_user_confirm_code_resend_code)
    public void onClickResendCode(View v) {
        // The countdown starts before the job, so the link becomes unclickable at once; a failed
        // resend cancels it again in showResponseError.
        startCountDown(RESEND_TIMEOUT_MILLIS);
        startJob(RESEND_JOB_ID, loginType.equals(UserParams.LoginType.Email) ? createResendEmailJob(confirmValue) : createResendPhoneJob(confirmValue));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserConfirmCodeResponse event) {
        if (getJobId(CONFIRM_JOB_ID) == event.getJobId()) {
            handleResponseOrNoResponse(event, CONFIRM_JOB_ID);

            if (event.hasResponseData()) {
                onConfirmResult(event.result);
            } else if (event.error != null) {
                // Error code 100 is treated as field errors: only the first message listed under
                // "code" is shown, and nothing is shown if that list is missing or empty.
                if (event.error.error_code == 100) {
                    String[] errors = event.error.error_fields.get("code");
                    if (errors != null && errors.length > 0) {
                        showErrorMessage(errors[0]);
                    }
                } else {
                    showErrorMessage(event.error.error_msg);
                }
            }
            updateContinueButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserConfirmPhoneResponse event) {
        showResponseError(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserConfirmEmailResponse event) {
        showResponseError(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(final SmsCodeEvent event) {
        // Removing the sticky copy keeps the same code from being applied again on the next
        // register.
        eventBus.removeStickyEvent(event);
        // The code fills the pin view only when isValidJobId rejects the stored confirm job id and
        // the code is not empty. Filling it can then trigger auto-submit through the pin listener.
        if (!isValidJobId(getJobId(CONFIRM_JOB_ID)) && !TextUtils.isEmpty(event.getCode())) {
            petUserConfirmCode.setText(event.getCode());
        }
    }

    protected abstract void onConfirmResult(UserConfirmCodeResponse.Result result);

    protected abstract BaseJob createPhoneConfirmJob(String confirmValue, String code);

    protected abstract BaseJob createEmailConfirmJob(String confirmValue, String code);

    protected abstract BaseJob createResendPhoneJob(String confirmValue);

    protected abstract BaseJob createResendEmailJob(String confirmValue);

    private void startCountDown(long durationMillis) {
        tvUserConfirmCodeResendCode.setClickable(false);
        // Clearing all paint flags removes the underline that marks the link as clickable.
        tvUserConfirmCodeResendCode.setPaintFlags(0);

        // Ticks every 1000 ms, and each tick shows whole seconds; for example, 59400 ms left gives
        // 59.
        countDownTimer = new CountDownTimer(durationMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Saved on each tick, so a later onStart can resume from here.
                remainingMillis = millisUntilFinished;
                lastTickTime = System.currentTimeMillis();
                tvUserConfirmCodeResendCode.setText(getString(R.string.base_user_confirm_code_fragment_text_6,
                        remainingMillis / 1000));
            }

            @Override
            public void onFinish() {
                enableResendButton();
            }
        };
        countDownTimer.start();
    }

    private void enableResendButton() {
        tvUserConfirmCodeResendCode.setClickable(true);
        tvUserConfirmCodeResendCode.setPaintFlags(
                tvUserConfirmCodeResendCode.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvUserConfirmCodeResendCode.setText(getString(R.string.base_user_confirm_code_fragment_text_4));
    }

    private void showResponseError(BaseResponse response) {
        if (getJobId(RESEND_JOB_ID) == response.getJobId()) {
            handleResponseOrNoResponse(response, RESEND_JOB_ID);

            if (response.hasResponseData()) {
                Toast.makeText(getActivity(), R.string.base_user_confirm_code_fragment_text, Toast.LENGTH_SHORT).show();
            } else {
                if (response.error != null) {
                    // Error code 106 gets a fixed local message instead of the server's error_msg.
                    if (response.error.error_code == 106) {
                        showErrorMessage(getString(R.string.base_user_confirm_code_fragment_text_5));
                    } else {
                        showErrorMessage(response.error.error_msg);
                    }
                }

                // On a failed resend the countdown is dropped, so the user can retry at once.
                countDownTimer.cancel();
                enableResendButton();
            }
        }
    }
}
