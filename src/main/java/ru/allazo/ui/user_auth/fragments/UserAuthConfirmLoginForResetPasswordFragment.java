/*
 * Confirm-login step of the password-reset flow. It overrides the hooks of the base confirm-login
 * fragment with reset-specific choices: the confirm-phone or confirm-email reset job to run for a
 * login, the code-confirmation fragment to open next, and the layout, icon text and title. The
 * login type given to newInstance picks the description text. The phone or email returned in the
 * confirmation result, not the typed text, is passed on to the next step.
 */
package ru.allazo.ui.user_auth.fragments;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import ru.allazo.R;
import ru.allazo.model.response.UserConfirmEmailResponse;
import ru.allazo.model.response.UserConfirmPhoneResponse;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.PostUserResetPasswordConfirmEmailJob;
import ru.allazo.network.jobs.PostUserResetPasswordConfirmPhoneJob;
import ru.allazo.ui.user.UserParams;

public class UserAuthConfirmLoginForResetPasswordFragment extends BaseUserAuthConfirmLoginFragment {

    @BindView(R.id.tvUserConfirmPhoneForResetPasswordCodeDescription)
    TextView tvUserConfirmPhoneForResetPasswordCodeDescription;

    /**
     * Stores the login type in the arguments under the base class's loginTypeExtra key, so the
     * value is part of the fragment's arguments.
     */
    public static UserAuthConfirmLoginForResetPasswordFragment newInstance(UserParams.LoginType loginType) {
        UserAuthConfirmLoginForResetPasswordFragment userAuthConfirmLoginForResetPasswordFragment
                = new UserAuthConfirmLoginForResetPasswordFragment();
        Bundle args = new Bundle();
        args.putSerializable(loginTypeExtra, loginType);
        userAuthConfirmLoginForResetPasswordFragment.setArguments(args);
        return userAuthConfirmLoginForResetPasswordFragment;
    }

    @Override
    protected void updateViews() {
        super.updateViews();

        // Phone shows text_3 and every other login type shows text_2; equals is called on
        // loginType, so loginType must not be null here.
        tvUserConfirmPhoneForResetPasswordCodeDescription.setText(loginType.equals(UserParams.LoginType.Phone) ?
                R.string.user_confirm_login_for_reset_password_fragment_text_3
                : R.string.user_confirm_login_for_reset_password_fragment_text_2);
    }

    @Override
    protected BaseJob createPhoneJob(String login) {
        // Builds the reset-password phone confirmation job for the entered login, in place of the
        // register job.
        return new PostUserResetPasswordConfirmPhoneJob(login);
    }

    @Override
    BaseJob createEmailJob(String email) {
        return new PostUserResetPasswordConfirmEmailJob(email);
    }

    @Override
    protected BaseUserAuthConfirmCodeFragment createPhoneConfirmFragment(UserConfirmPhoneResponse.Result
                                                                                 result) {
        // The next screen gets the phone from the server's result, so it shows the number as the
        // server confirmed it.
        return UserAuthConfirmCodeForResetPasswordFragment.newInstance(
                UserParams.LoginType.Phone, result.phone);

    }

    @Override
    BaseUserAuthConfirmCodeFragment createEmailConfirmFragment(UserConfirmEmailResponse.Result
                                                                       result) {
        // Same as the phone case, but the email comes from the email confirmation result.
        return UserAuthConfirmCodeForResetPasswordFragment.newInstance(
                UserParams.LoginType.Email, result.email);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_user_auth_confirm_login_for_reset_password;
    }

    @Override
    protected String getIconText() {
        // Icon markup in Iconify's braces syntax, rendered by an icon text view.
        return "{icon-org-my-sport}";
    }

    @Override
    protected int getTitleResId() {
        return R.string.user_auth_confirm_login_for_reset_password_fragment_text;
    }
}
