/*
 * Final step of the password reset. The user types a new password, which is sent together with the
 * temp token from the arguments as a PostUserResetPasswordJob. Each edit restarts a delayed check
 * that validates the length and updates the error, the input lock and the Done button. The job's
 * UserResponse comes through the event bus, which is registered only between onStart and onStop.
 * On success the activity gets RESULT_OK and finishes; otherwise the form is refreshed for another
 * try. The show-password flag survives recreation through the saved state.
 */
package ru.allazo.ui.user_auth.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.widget.IconTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.model.response.UserResponse;
import ru.allazo.network.jobs.PostUserResetPasswordJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.widget.BaseLoadingEditText;
import ru.allazo.ui.widget.LoadingButton;
import ru.allazo.ui.widget.LoadingEditText;

public class UserAuthConfirmPasswordFragment extends BaseFragment implements BaseLoadingEditText.OnTextChangedListener {

    /**
     * Bundle key under which the show-password flag is saved and restored.
     */
    private final String showPasswordKey = "SHOW_PASSWORD";

    /**
     * Local id passed to startJob and getJobId; responses are matched by comparing getJobId(jobId)
     * with the response's own job id.
     */
    private final int jobId = 1;

    /**
     * Validation runs 500 ms after the last keystroke.
     */
    private final long checkDelayMs = 500;

    @BindView(R.id.letUserAuthConfirmPasswordPassword)
    LoadingEditText letUserAuthConfirmPasswordPassword;

    @BindView(R.id.lbUserAuthConfirmPasswordDone)
    LoadingButton lbUserAuthConfirmPasswordDone;

    @BindView(R.id.itvUserAuthConfirmPasswordShowPassword)
    IconTextView itvUserAuthConfirmPasswordShowPassword;

    private boolean isShowPassword = false;
    private Handler handler = new Handler();
    /**
     * Holds the latest pending check; it is replaced on every edit and removed in onStop.
     */
    private CheckPasswordRunnable checkPasswordRunnable;

    public UserAuthConfirmPasswordFragment() {
    }

    public static UserAuthConfirmPasswordFragment newInstance(String tempToken) {
        UserAuthConfirmPasswordFragment userAuthConfirmPasswordFragment = new UserAuthConfirmPasswordFragment();
        Bundle args = new Bundle();
        // onClickDone reads the token back under this same key.
        args.putString("EXTRA_TEMP_TOKEN", tempToken);
        userAuthConfirmPasswordFragment.setArguments(args);
        return userAuthConfirmPasswordFragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(showPasswordKey, isShowPassword);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_fragment_user_auth_confirm_password, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The flag is restored only on recreation; a fresh fragment starts with the password
        // hidden.
        if (savedInstanceState != null)
            isShowPassword = savedInstanceState.getBoolean(showPasswordKey, false);

        letUserAuthConfirmPasswordPassword.setOnTextChangedListener(this);

        // Enter or IME Done submits the password the same way as the button, but only while the
        // button is enabled, so a short password or a job already running is not submitted.
        // Returning false leaves the event unconsumed, so the editor's default action still runs.
        letUserAuthConfirmPasswordPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE)) && lbUserAuthConfirmPasswordDone.isEnabled()) {
                onClickDone(null);
            }
            return false;
        });
        // Applies the restored flag before the field is shown.
        updateShowPasswordButton();

        lbUserAuthConfirmPasswordDone.setTextColorStateList(ContextCompat.getColorStateList(getActivity(), R.color.user_auth_confirm_password_fragment_color));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart lets a sticky UserResponse posted while the fragment was stopped
        // be delivered now. The following updateDoneState reflects whether the job is still
        // running.
        eventBus.register(this);
        updateDoneState();
    }

    @Override
    public void onStop() {
        // Drops any pending check so it doesn't run after the fragment has stopped.
        handler.removeCallbacks(checkPasswordRunnable);
        eventBus.unregister(this);
        super.onStop();
    }

    @OnClick(R.id.itvUserAuthConfirmPasswordShowPassword)
    public void onClickShowPassword(View view) {
        isShowPassword = !isShowPassword;
        updateShowPasswordButton();
        // Changing the transformation can move the cursor, so it is put back at the end of the
        // text.
        letUserAuthConfirmPasswordPassword.setSelection(letUserAuthConfirmPasswordPassword.getEditTextString().length());
    }

    @OnClick(R.id.lbUserAuthConfirmPasswordDone)
    public void onClickDone(View view) {
        String tempToken = getArguments().getString("EXTRA_TEMP_TOKEN");

        String password = letUserAuthConfirmPasswordPassword.getEditTextString();

        // The job starts first so that updateDoneState sees it as running and at once locks the
        // input and shows loading.
        startJob(jobId, new PostUserResetPasswordJob(tempToken, password));

        updateDoneState();
    }

    private void updateDoneState() {
        boolean isValid = false;
        // Empty gives no error and stays invalid. 1 to 5 characters shows the length error, for
        // example "abc" (length 3). "abcdef" (length 6) clears the error and is valid.
        if (letUserAuthConfirmPasswordPassword.getEditTextString().length() == 0) {
            letUserAuthConfirmPasswordPassword.clearError();
        } else if (letUserAuthConfirmPasswordPassword.getEditTextString().length() < 6) {
            letUserAuthConfirmPasswordPassword.showError(getString(R.string.user_auth_confirm_password_fragment_text_3));
        } else {
            letUserAuthConfirmPasswordPassword.clearError();
            isValid = true;
        }

        // Loading holds while isValidJobId accepts the id recorded for this job.
        final boolean isLoading = isValidJobId(getJobId(jobId));

        letUserAuthConfirmPasswordPassword.setUIEnabled(!isLoading);
        lbUserAuthConfirmPasswordDone.setLoading(isLoading);

        // While loading, the button's enabled flag is left as it was.
        if (!isLoading) {
            lbUserAuthConfirmPasswordDone.setEnabled(isValid);
        }
    }

    // Re-validates the password once typing has paused for a moment
    @Override
    public void onTextEdited(View view, String text) {
        // Cancelling the previous check makes each keystroke restart the 500 ms timer: typing
        // "secret" quickly gives one check, 500 ms after the final "t".
        handler.removeCallbacks(checkPasswordRunnable);

        checkPasswordRunnable = new CheckPasswordRunnable();
        handler.postDelayed(checkPasswordRunnable, checkDelayMs);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserResponse userResponse) {

        // Responses to other jobs are ignored. Because the subscription is sticky, a response may
        // also arrive at registration.
        if (getJobId(jobId) == userResponse.getJobId()) {
            handleResponseWithError(userResponse, jobId);

            // Response data means the reset succeeded and the flow closes. Otherwise the form is
            // re-evaluated, which unlocks it for a retry.
            if (userResponse.hasResponseData()) {

                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                updateDoneState();
            }
        }
    }

    private void updateShowPasswordButton() {
        if (isShowPassword) {
            // A null transformation shows the text in plain form, and the button label switches to
            // the other state.
            letUserAuthConfirmPasswordPassword.setTransformationMethod(null);
            itvUserAuthConfirmPasswordShowPassword.setText(R.string.user_auth_confirm_password_fragment_text);
        } else {
            letUserAuthConfirmPasswordPassword.setTransformationMethod(new PasswordTransformationMethod());
            itvUserAuthConfirmPasswordShowPassword.setText(R.string.user_auth_confirm_password_fragment_text_2);
        }
    }

    @Override
    public String getTitle() {
        return "";
    }

    /**
     * Posted by onTextEdited; each run re-checks the field and the button against the text at that
     * moment.
     */
    private class CheckPasswordRunnable implements Runnable {

        @Override
        public void run() {
            updateDoneState();
        }
    }
}
