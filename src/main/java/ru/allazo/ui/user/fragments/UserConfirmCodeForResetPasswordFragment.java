/*
 * Specializes the shared code-confirmation screen for password reset. It supplies the network jobs
 * that verify a code sent by phone or email and the jobs that resend it. On success it moves on to
 * the new-password step. BaseUserConfirmCodeFragment decides when each factory runs, using the
 * login type and value set as arguments in newInstance.
 */
package ru.allazo.ui.user.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;

import ru.allazo.R;
import ru.allazo.model.response.UserConfirmCodeResponse;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.PostUserResetPasswordByEmailConfirmCodeJob;
import ru.allazo.network.jobs.PostUserResetPasswordByPhoneConfirmCodeJob;
import ru.allazo.network.jobs.PostUserResetPasswordConfirmEmailJob;
import ru.allazo.network.jobs.PostUserResetPasswordConfirmPhoneJob;
import ru.allazo.ui.user.UserParams;

public class UserConfirmCodeForResetPasswordFragment extends BaseUserConfirmCodeFragment {

    public static UserConfirmCodeForResetPasswordFragment newInstance(@NonNull UserParams.LoginType loginType, @NonNull String confirmValue) {

        UserConfirmCodeForResetPasswordFragment fragment = new UserConfirmCodeForResetPasswordFragment();
        Bundle bundle = new Bundle();
        // The same argument keys are used by UserConfirmCodeForResetPhoneFragment.newInstance.
        bundle.putSerializable("EXTRA_LOGIN_TYPE", loginType);
        bundle.putString("EXTRA_CONFIRM_VALUE", confirmValue);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.user_password_reset);
    }

    /**
     * Each factory builds a new job per call, so every confirm or resend attempt gets its own
     * instance.
     */
    @Override
    protected BaseJob createPhoneConfirmJob(String phone, String code) {
        return new PostUserResetPasswordByPhoneConfirmCodeJob(phone, code);
    }

    @Override
    protected BaseJob createEmailConfirmJob(String email, String code) {
        return new PostUserResetPasswordByEmailConfirmCodeJob(email, code);
    }

    @Override
    protected BaseJob createResendPhoneJob(String phone) {
        return new PostUserResetPasswordConfirmPhoneJob(phone);
    }

    @Override
    protected BaseJob createResendEmailJob(String email) {
        return new PostUserResetPasswordConfirmEmailJob(email);
    }

    @Override
    protected void onConfirmResult(UserConfirmCodeResponse.Result result) {
        // Replaces the current fragment in R.id.container with the password entry step and passes
        // it the temporary token from the confirm response. No back-stack entry is added, so Back
        // does not return to code entry.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_up_in, R.anim.slide_up_out);
        fragmentTransaction.replace(R.id.container, UserConfirmPasswordForRemindPassword.newInstance(result.temp_token));
        fragmentTransaction.commit();
    }
}
