/*
 * Template for password screens: subclasses decide whether the old password is asked for, supply
 * the texts, and build the job that sends the passwords. Each edit in either field recomputes the
 * form through updateDoneState, and Done starts the job under a fixed local id. The fragment
 * listens on the event bus only between onStart and onStop. A response is handled only when its
 * job id matches the stored one. With data it closes the activity with RESULT_OK; otherwise the
 * form state is recomputed.
 */
package ru.allazo.ui.user.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserConfirmPasswordResponse;
import ru.allazo.model.response.UserResponse;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.widget.BaseLoadingEditText;
import ru.allazo.ui.widget.LoadingButton;
import ru.allazo.ui.widget.LoadingEditText;

/**
 * Shared screen for entering a new password, and the old one when a subclass asks for it.
 * Subclasses supply the texts and the job; a successful response closes the screen with RESULT_OK.
 */
public abstract class BaseUserConfirmPasswordFragment extends BaseFragment implements BaseLoadingEditText.OnTextChangedListener {

    /**
     * Local key passed to startJob and getJobId to find the running confirm request.
     */
    private final int CONFIRM_JOB_ID = 1;
    private final int MIN_PASSWORD_LENGTH = 6;

    @BindView(R.id.tvUserConfirmPasswordSubTitle)
    TextView tvUserConfirmPasswordSubTitle;
    @BindView(R.id.tvUserConfirmPasswordDescription)
    TextView tvUserConfirmPasswordDescription;
    @BindView(R.id.letUserConfirmPasswordPasswordOld)
    LoadingEditText letUserConfirmPasswordPasswordOld;
    @BindView(R.id.letUserConfirmPasswordPasswordNew)
    LoadingEditText letUserConfirmPasswordPasswordNew;
    @BindView(R.id.lbUserConfirmPasswordDone)
    LoadingButton lbUserConfirmPasswordDone;

    protected abstract boolean isOldPasswordRequired();

    protected abstract String getSubTitle();

    protected abstract String getDescription();

    /**
     * oldPassword is null whenever isOldPasswordRequired is false; newPassword is the field text
     * at the moment Done is tapped.
     */
    protected abstract BaseJob createConfirmJob(String oldPassword, String newPassword);

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_user_confirm_password, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        tvUserConfirmPasswordSubTitle.setText(getSubTitle());
        tvUserConfirmPasswordDescription.setText(getDescription());
        letUserConfirmPasswordPasswordOld.setVisibility(isOldPasswordRequired() ? View.VISIBLE : View.GONE);

        letUserConfirmPasswordPasswordOld.setOnTextChangedListener(this);
        letUserConfirmPasswordPasswordNew.setOnTextChangedListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscriptions are sticky, so a response posted while the fragment was stopped is
        // delivered on registering here and is still handled when the screen returns.
        eventBus.register(this);
        updateDoneState();
    }

    @Override
    public void onStop() {
        // Pairs with the register in onStart; EventBus throws if the same subscriber registers
        // twice, so every start needs this unregister.
        eventBus.unregister(this);
        super.onStop();
    }

    @OnClick(R.id.lbUserConfirmPasswordDone)
    public void onClickDone(View view) {
        String oldPassword = isOldPasswordRequired() ? letUserConfirmPasswordPasswordOld.getEditTextString() : null;
        String newPassword = letUserConfirmPasswordPasswordNew.getEditTextString();

        // The job is started first so that updateDoneState can find it under CONFIRM_JOB_ID, lock
        // both fields and show loading on the button.
        startJob(CONFIRM_JOB_ID, createConfirmJob(oldPassword, newPassword));
        updateDoneState();
    }

    @Override
    public void onTextEdited(View view, String text) {
        updateDoneState();
    }

    /**
     * Done is enabled when the new password has at least six characters and, if the old one is
     * asked for, the old one is not empty. While the job runs the fields are locked.
     */
    private void updateDoneState() {
        String newPassword = letUserConfirmPasswordPasswordNew.getEditTextString();
        boolean isValid = newPassword.length() >= MIN_PASSWORD_LENGTH;
        // For example, "abc" has three characters, so the error shows and Done stays off. An empty
        // field shows no error but is still invalid. "abcdef" passes and clears the error.
        if (newPassword.length() > 0 && newPassword.length() < MIN_PASSWORD_LENGTH) {
            letUserConfirmPasswordPasswordNew.showError(getString(R.string.register_small_password));
        } else {
            letUserConfirmPasswordPasswordNew.clearError();
        }
        // When the old field is required, an empty old password turns Done off even if the new one
        // is long enough.
        if (isOldPasswordRequired() && letUserConfirmPasswordPasswordOld.getEditTextString().length() == 0) {
            isValid = false;
        }

        // Loading means the id stored under CONFIRM_JOB_ID counts as valid for isValidJobId.
        final boolean isLoading = isValidJobId(getJobId(CONFIRM_JOB_ID));

        letUserConfirmPasswordPasswordOld.setUIEnabled(!isLoading);
        letUserConfirmPasswordPasswordNew.setUIEnabled(!isLoading);
        lbUserConfirmPasswordDone.setLoading(isLoading);
        // While loading, the button's enabled flag is left as it was. Validity is applied only
        // when no job runs.
        if (!isLoading) {
            lbUserConfirmPasswordDone.setEnabled(isValid);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserConfirmPasswordResponse response) {
        onConfirmResponse(response);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserResponse response) {
        onConfirmResponse(response);
    }

    private void onConfirmResponse(BaseResponse response) {
        if (getJobId(CONFIRM_JOB_ID) == response.getJobId()) {
            handleResponseWithError(response, CONFIRM_JOB_ID);

            // hasResponseData separates success from failure: with data the activity finishes with
            // RESULT_OK, and without it the form is recomputed after the error handling above.
            if (response.hasResponseData()) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                updateDoneState();
            }
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.user_confirm_password_title);
    }
}
