/*
 * Specializes the shared code-confirmation screen for changing the phone number. Only the phone
 * factories return jobs; both email factories return null. The old number from the arguments is
 * kept in onCreate and sent with each resend request alongside the new number. After a successful
 * confirmation, the confirmed phone from the response is handed back to the calling activity,
 * which is then finished.
 */
package ru.allazo.ui.user.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import ru.allazo.R;
import ru.allazo.model.response.UserConfirmCodeResponse;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.PostUserChangePhoneConfirmCodeJob;
import ru.allazo.network.jobs.PostUserChangePhoneConfirmPhoneJob;
import ru.allazo.ui.user.UserParams;

public class UserConfirmCodeForResetPhoneFragment extends BaseUserConfirmCodeFragment {

    /**
     * The number being replaced; an empty string when the fragment has no arguments.
     */
    private String oldValue;

    public static UserConfirmCodeForResetPhoneFragment newInstance(@NonNull UserParams.LoginType loginType, @NonNull String oldValue, @NonNull String confirmValue) {

        UserConfirmCodeForResetPhoneFragment fragment = new UserConfirmCodeForResetPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_LOGIN_TYPE", loginType);
        bundle.putString("EXTRA_OLD_VALUE", oldValue);
        bundle.putString("EXTRA_CONFIRM_VALUE", confirmValue);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            oldValue = getArguments().getString("EXTRA_OLD_VALUE");
        } else {
            oldValue = "";
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.user_phone_change);
    }

    @Override
    protected BaseJob createPhoneConfirmJob(String phone, String code) {
        return new PostUserChangePhoneConfirmCodeJob(phone, code);
    }

    @Override
    protected BaseJob createEmailConfirmJob(String email, String code) {
        return null;
    }

    @Override
    protected BaseJob createResendPhoneJob(String phone) {
        // Resend sends both numbers, unlike the confirm job, which takes only the new phone and
        // the code.
        return new PostUserChangePhoneConfirmPhoneJob(oldValue, phone);
    }

    @Override
    protected BaseJob createResendEmailJob(String email) {
        return null;
    }

    @Override
    protected void onConfirmResult(UserConfirmCodeResponse.Result result) {

        // The phone is returned under EXTRA_CONFIRM_VALUE with result code 13001, then the
        // activity closes.
        Intent intent = new Intent();
        intent.putExtra("EXTRA_CONFIRM_VALUE", result.phone);
        getActivity().setResult(13001, intent);
        getActivity().finish();

    }
}
