/*
 * Password-reset variant of the code-confirmation screen. It gives the base class the reset jobs
 * that check a code and that send one by phone or by email. A confirmed code leads to
 * UserAuthConfirmPasswordFragment, which is given the temp_token from the result. The login type
 * stored in the arguments is not used in that step.
 */
package ru.allazo.ui.user_auth.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;

import ru.allazo.model.response.UserConfirmCodeResponse;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.PostUserResetPasswordByEmailConfirmCodeJob;
import ru.allazo.network.jobs.PostUserResetPasswordByPhoneConfirmCodeJob;
import ru.allazo.network.jobs.PostUserResetPasswordConfirmEmailJob;
import ru.allazo.network.jobs.PostUserResetPasswordConfirmPhoneJob;
import ru.allazo.ui.user.UserParams;
import ru.allazo.uikit.R;

public class UserAuthConfirmCodeForResetPasswordFragment extends BaseUserAuthConfirmCodeFragment {

    /**
     * Uses the same argument keys as the registration variant, so the shared base class can be
     * given either subclass.
     */
    public static UserAuthConfirmCodeForResetPasswordFragment newInstance(@NonNull UserParams.LoginType loginType,
                                                                          @NonNull String confirmValue) {
        UserAuthConfirmCodeForResetPasswordFragment fragment = new UserAuthConfirmCodeForResetPasswordFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_LOGIN_TYPE", loginType);
        args.putString("EXTRA_CONFIRM_VALUE", confirmValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseJob createConfirmPhoneJob(String phone, String code) {
        return new PostUserResetPasswordByPhoneConfirmCodeJob(phone, code);
    }

    @Override
    protected BaseJob createConfirmEmailJob(String email, String code) {
        return new PostUserResetPasswordByEmailConfirmCodeJob(email, code);
    }

    /**
     * For a reset, sending a code uses PostUserResetPasswordConfirmPhoneJob and its email
     * counterpart, not the confirm-code jobs above.
     */
    @Override
    protected BaseJob createSendPhoneCodeJob(String phone) {
        return new PostUserResetPasswordConfirmPhoneJob(phone);
    }

    @Override
    protected BaseJob createSendEmailCodeJob(String email) {
        return new PostUserResetPasswordConfirmEmailJob(email);
    }

    @Override
    protected void onCodeConfirmed(UserConfirmCodeResponse.Result result) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        // replace without addToBackStack discards the code screen, so Back skips it.
        fragmentTransaction.replace(R.id.container, UserAuthConfirmPasswordFragment.newInstance(result.temp_token));
        fragmentTransaction.commit();
    }
}
