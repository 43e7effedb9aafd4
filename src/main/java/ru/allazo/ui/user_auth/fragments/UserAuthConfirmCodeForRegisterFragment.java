/*
 * Registration variant of the code-confirmation screen. It supplies the base class with the
 * registration jobs that check a code and that send one by phone or by email, and it decides what
 * follows a confirmed code. After confirmation the screen is replaced by UserAuthRegisterFragment.
 * That fragment receives the login type from this fragment's arguments and the temp_token from the
 * result.
 */
package ru.allazo.ui.user_auth.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;

import ru.allazo.model.response.UserConfirmCodeResponse;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.PostUserRegistrationByEmailConfirmCodeJob;
import ru.allazo.network.jobs.PostUserRegistrationByEmailJob;
import ru.allazo.network.jobs.PostUserRegistrationByPhoneConfirmCodeJob;
import ru.allazo.network.jobs.PostUserRegistrationByPhoneJob;
import ru.allazo.ui.user.UserParams;
import ru.allazo.uikit.R;

public class UserAuthConfirmCodeForRegisterFragment extends BaseUserAuthConfirmCodeFragment {

    /**
     * The login type and the confirm value travel in the arguments Bundle, so they are still
     * present when the fragment is recreated.
     */
    public static UserAuthConfirmCodeForRegisterFragment newInstance(@NonNull UserParams.LoginType loginType,
                                                                     @NonNull String confirmValue) {
        UserAuthConfirmCodeForRegisterFragment fragment = new UserAuthConfirmCodeForRegisterFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_LOGIN_TYPE", loginType);
        args.putString("EXTRA_CONFIRM_VALUE", confirmValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseJob createConfirmPhoneJob(String phone, String code) {
        return new PostUserRegistrationByPhoneConfirmCodeJob(phone, code);
    }

    @Override
    protected BaseJob createConfirmEmailJob(String email, String code) {
        return new PostUserRegistrationByEmailConfirmCodeJob(email, code);
    }

    /**
     * Sending a code uses the same registration jobs that UserAuthConfirmLoginForRegisterFragment
     * starts from createPhoneJob and createEmailJob.
     */
    @Override
    protected BaseJob createSendPhoneCodeJob(String phone) {
        return new PostUserRegistrationByPhoneJob(phone);
    }

    @Override
    protected BaseJob createSendEmailCodeJob(String email) {
        return new PostUserRegistrationByEmailJob(email);
    }

    @Override
    protected void onCodeConfirmed(UserConfirmCodeResponse.Result result) {
        // The login type is read back from the arguments set in newInstance; the cast assumes that
        // key still holds a UserParams.LoginType.
        UserParams.LoginType loginType = (UserParams.LoginType) getArguments().getSerializable("EXTRA_LOGIN_TYPE");
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        // No social profile is passed, so the third argument is null. The transaction is not added
        // to the back stack, so Back does not return to the code screen.
        fragmentTransaction.replace(R.id.container, UserAuthRegisterFragment.newInstance(loginType, result.temp_token, null));
        fragmentTransaction.commit();
    }
}
