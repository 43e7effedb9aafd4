/*
 * Collects a new email address, plus the current one unless the mode is Set, then posts an
 * email-change job and waits for its response on the event bus. The mode flag is read from the
 * arguments in onCreate. onActivityCreated hides or shows the old-email field and attaches text
 * watchers that keep the continue button enabled only while the form is complete. A successful
 * response returns the new email to the calling activity and finishes it, while field errors
 * appear under the matching input. The fragment listens to the bus only between onStart and
 * onStop.
 */
package ru.allazo.ui.user.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.model.response.UserConfirmEmailResponse;
import ru.allazo.network.jobs.PostUserChangeEmailJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.user.UserParams;

public class UserConfirmEmailForResetEmailFragment extends BaseFragment implements TextWatcher {

    @BindView(R.id.btnContinue)
    Button btnUserConfirmEmailForResetEmailContinue;
    @BindView(R.id.etEmailOld)
    EditText etUserConfirmEmailForResetEmailEmailOld;
    @BindView(R.id.tilEmailOld)
    TextInputLayout tilUserConfirmEmailForResetEmailEmailOld;
    @BindView(R.id.etEmailNew)
    EditText etUserConfirmEmailForResetEmailEmailNew;
    @BindView(R.id.tilEmailNew)
    TextInputLayout tilUserConfirmEmailForResetEmailEmailNew;


    /**
     * Set or Reset mode, deciding whether the old email is asked for and compared with the new
     * one.
     */
    private UserParams.Flags flags;
    /**
     * Local id of the change-email job; responses are matched against it through getJobId(jobId).
     */
    private final int jobId = 1;

    public static UserConfirmEmailForResetEmailFragment newInstance(@NonNull UserParams.Flags param) {

        UserConfirmEmailForResetEmailFragment fragment = new UserConfirmEmailForResetEmailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_PARAM", param);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read on each creation; onActivityCreated, onClickNext and isFormValid all dereference
        // it.
        flags = (UserParams.Flags) getArguments().getSerializable("EXTRA_PARAM");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_confirm_email_for_reset_email, null);

        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // In Set mode the old-email field is hidden and gets no watcher, so only the new email
        // drives validation.
        if (flags.equals(UserParams.Flags.Set)) {
            tilUserConfirmEmailForResetEmailEmailOld.setVisibility(View.GONE);
        } else {
            tilUserConfirmEmailForResetEmailEmailOld.setVisibility(View.VISIBLE);
            etUserConfirmEmailForResetEmailEmailOld.addTextChangedListener(this);
        }
        etUserConfirmEmailForResetEmailEmailNew.addTextChangedListener(this);
        // Enter or the Done action submits only when the form is valid; returning false leaves the
        // event unconsumed, so the default editor action still runs.
        etUserConfirmEmailForResetEmailEmailNew.setOnEditorActionListener((v, actionId, event) -> {
            if (((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) && isFormValid()) {
                onClickNext(null);
            }
            return false;
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because the subscriber is sticky, registering here delivers a response posted while the
        // fragment was stopped; the button is re-evaluated because field text may have been
        // restored meanwhile.
        eventBus.register(this);
        updateContinueButton();
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public String getTitle() {
        return getString(R.string.user_email_change);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit in a watched field re-evaluates the continue button.
        updateContinueButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @OnClick(R.id.btnContinue)
    public void onClickNext(View view) {
        // Earlier field errors are cleared before each submit attempt.
        tilUserConfirmEmailForResetEmailEmailOld.setErrorEnabled(false);
        tilUserConfirmEmailForResetEmailEmailNew.setErrorEnabled(false);
        String oldEmail = etUserConfirmEmailForResetEmailEmailOld.getText().toString().trim();
        String newEmail = etUserConfirmEmailForResetEmailEmailNew.getText().toString().trim();
        if (flags.equals(UserParams.Flags.Reset) && oldEmail.equals(newEmail)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.user_email_new_equal_old);
            builder.setPositiveButton(R.string.dialog_button_ok, null);
            builder.show();
        } else {
            // In Set mode oldEmail comes from the hidden field, which the user cannot edit.
            startJobWithProgress(jobId, new PostUserChangeEmailJob(oldEmail, newEmail));
        }
    }

    /**
     * Sticky delivery on the main thread; the id check ignores responses to other jobs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserConfirmEmailResponse response) {
        if (getJobId(jobId) == response.getJobId()) {
            // Progress is dismissed for every matching response before success or error is
            // examined.
            handleResponseDismissingProgress(response, jobId);
            if (response.hasResponseData()) {
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_EMAIL", response.result.email));
                getActivity().finish();
            } else if (response.error != null) {
                // 100: validation errors reported per field
                if (response.error.error_code == 100) {
                    // Only the first message for each field is shown; a missing or empty array
                    // leaves that field unmarked.
                    String[] stringArray = response.error.error_fields.get("old_email");

                    if (stringArray != null && stringArray.length > 0) {
                        tilUserConfirmEmailForResetEmailEmailOld.setError(stringArray[0]);
                    }
                    stringArray = response.error.error_fields.get("new_email");

                    if (stringArray != null && stringArray.length > 0) {
                        tilUserConfirmEmailForResetEmailEmailNew.setError(stringArray[0]);
                    }
                } else {
                    // Any other error code shows the server's message in a general error display.
                    showErrorMessage(response.error.error_msg);
                }
            }
        }
    }

    private void updateContinueButton() {
        btnUserConfirmEmailForResetEmailContinue.setEnabled(isFormValid());
    }

    /**
     * Valid when Set mode has a non-empty new email, or when both fields are non-empty. Text is
     * not trimmed here, so a field holding only spaces counts as filled. For example, Reset mode
     * with an empty old field and "x@y" as the new one is invalid.
     */
    private boolean isFormValid() {
        return (flags.equals(UserParams.Flags.Set) && !TextUtils.isEmpty(etUserConfirmEmailForResetEmailEmailNew.getText().toString())) || (!TextUtils.isEmpty(etUserConfirmEmailForResetEmailEmailOld.getText().toString()) &&
                !TextUtils.isEmpty(etUserConfirmEmailForResetEmailEmailNew.getText().toString()));
    }
}
