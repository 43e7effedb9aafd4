/*
 * Registration entry screen. On top of the base class's phone and email flow, it offers sign-in
 * through Google, VK and Facebook. Each provider path fills socialUser with the names from that
 * provider. It then starts a PostUserSocialJob in job slot 1 with the provider's token and calls
 * updateViews, which disables all social buttons while that job runs. When the UserResponse for
 * slot 1 arrives, a temp_token opens the registration form with socialUser attached. A returned
 * user instead finishes the activity with RESULT_OK.
 */
package ru.allazo.ui.user_auth.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.joanzapata.iconify.widget.IconTextView;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiUser;
import com.vk.sdk.api.model.VKList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.MyTextUtils;
import ru.allazo.model.User;
import ru.allazo.model.response.UserConfirmEmailResponse;
import ru.allazo.model.response.UserConfirmPhoneResponse;
import ru.allazo.model.response.UserResponse;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.PostUserRegistrationByEmailJob;
import ru.allazo.network.jobs.PostUserRegistrationByPhoneJob;
import ru.allazo.network.jobs.PostUserSocialJob;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user_auth.SocialUtils;
import ru.allazo.ui.user_auth.UpdatableVkLoginFragment;
import ru.allazo.ui.user_auth.activities.UserAuthAgreementActivity;
import ru.allazo.uikit.R;

public class UserAuthConfirmLoginForRegisterFragment extends BaseUserAuthConfirmLoginFragment implements UpdatableVkLoginFragment {

    @BindView(R.id.itvUserAuthConfirmLoginForRegisterFacebook)
    IconTextView itvUserAuthConfirmLoginForRegisterFacebook;

    @BindView(R.id.itvUserAuthConfirmLoginForRegisterGoogle)
    IconTextView itvUserAuthConfirmLoginForRegisterGoogle;

    @BindView(R.id.itvUserAuthConfirmLoginForRegisterVk)
    IconTextView itvUserAuthConfirmLoginForRegisterVk;

    /**
     * Created in onActivityCreated and used by onActivityResult, which passes results to it; the
     * Facebook login result reaches the callback registered below through this object.
     */
    private CallbackManager callbackManager;

    /**
     * Profile data from the most recent social sign-in; it is written to localCache only when the
     * server answers with a temp_token.
     */
    private User socialUser;

    public static UserAuthConfirmLoginForRegisterFragment newInstance(@NonNull UserParams.LoginType loginType) {
        UserAuthConfirmLoginForRegisterFragment fragment = new UserAuthConfirmLoginForRegisterFragment();
        Bundle args = new Bundle();
        args.putSerializable(loginTypeExtra, loginType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback() {
                    @Override
                    public void onSuccess(Object o) { handleLoginResult((LoginResult) o); }

                    @Override
                    public void onCancel() {}

                    public void handleLoginResult(LoginResult loginResult) {
                        // The social job is started only when Facebook returned a token string;
                        // otherwise the result is silently ignored.
                        if (loginResult.getAccessToken() != null && loginResult.getAccessToken().getToken() != null) {
                            socialUser = new User();

                            // getCurrentProfile can be null, and then socialUser is sent on
                            // without names.
                            Profile profile = Profile.getCurrentProfile();
                            if (profile != null) {
                                socialUser.setFirst_name(profile.getFirstName());
                                socialUser.setLast_name(profile.getLastName());
                            }

                            // All three providers share slot 1, so updateViews right after
                            // startJob locks every social button until the response is handled.
                            startJob(1,
                                    new PostUserSocialJob(
                                            loginResult.getAccessToken().getToken(),
                                            UserParams.LoginType.Facebook));
                            updateViews();
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        if (error instanceof FacebookAuthorizationException) {
                            // logOut clears the current access token, so the retry through
                            // onClickFacebook happens only while a token is still present; a
                            // second authorization error after the logout does not retry again.
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                                onClickFacebook(null);
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook callback manager gets every result first; the Google branch below then
        // handles only its own request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // 13002 is the request code that onClickGoogle passes to startActivityForResult.
        if (requestCode == 13002) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // The value of account.getIdToken() is sent as the social token. When it is null, nothing
                // is sent.
                if (account.getIdToken() != null) {
                    socialUser = new User();
                    socialUser.setFirst_name(account.getGivenName());
                    socialUser.setLast_name(account.getFamilyName());
                    // The nickname is derived from the account email through
                    // MyTextUtils.getEmailLogin.
                    socialUser.setNickname(MyTextUtils.getEmailLogin(account.getEmail()));
                    startJob(1, new PostUserSocialJob(account.getIdToken(), UserParams.LoginType.Google));
                    updateViews();
                }
            } catch (ApiException e) {
                // For status code 8 the sign-in screen is opened again through onClickGoogle; any
                // other ApiException is dropped without feedback.
                if (e.getStatusCode() == 8) {
                    onClickGoogle(null);
                }
            }
        }
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        // isLock stays true while a job started in slot 1 is still valid, so no second social job
        // can be started from these buttons meanwhile.
        boolean isLock = isValidJobId(getJobId(1));
        itvUserAuthConfirmLoginForRegisterGoogle.setEnabled(!isLock);
        itvUserAuthConfirmLoginForRegisterVk.setEnabled(!isLock);
        itvUserAuthConfirmLoginForRegisterFacebook.setEnabled(!isLock);
    }

    /**
     * These four overrides tie the base phone and email flow to registration: the code is
     * requested with the registration jobs, and the confirm screen is the registration variant
     * given the value echoed back in the result.
     */
    @Override
    protected BaseJob createPhoneJob(String phone) {
        return new PostUserRegistrationByPhoneJob(phone);
    }

    @Override
    BaseJob createEmailJob(String email) {
        return new PostUserRegistrationByEmailJob(email);
    }

    @Override
    protected BaseUserAuthConfirmCodeFragment createPhoneConfirmFragment(UserConfirmPhoneResponse.Result result) {
        return UserAuthConfirmCodeForRegisterFragment.newInstance(UserParams.LoginType.Phone, result.phone);
    }

    @Override
    BaseUserAuthConfirmCodeFragment createEmailConfirmFragment(UserConfirmEmailResponse.Result result) {
        return UserAuthConfirmCodeForRegisterFragment.newInstance(UserParams.LoginType.Email, result.email);
    }

    @Override
    protected int getTitleResId() {
        return R.string.user_auth_confirm_login_for_register_fragment_text;
    }

    @Override
    protected String getIconText() {
        // Icon key in Iconify markup, rendered by the base class's header.
        return "{icon-org-my-sport}";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_user_auth_confirm_login_for_register;
    }

    @Override
    public void onVkLoginSuccess(final String token, final String login) {
        // The VK token alone carries no names, so the user profile is fetched first. The social
        // job starts only inside onComplete, taking the first user in the returned list.
        VKApi.users().get().executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                VKApiUser user = ((VKList<VKApiUser>) response.parsedModel).get(0);
                socialUser = new User();
                socialUser.setFirst_name(user.first_name);
                socialUser.setLast_name(user.last_name);
                // The login passed in with the token becomes the nickname, derived the same way as
                // the Google email.
                socialUser.setNickname(MyTextUtils.getEmailLogin(login));
                startJob(1, new PostUserSocialJob(token, UserParams.LoginType.Vk));
                updateViews();
            }
        });
    }

    @OnClick(R.id.tvUserAuthConfirmLoginForRegisterRules)
    public void onClickRules(View view) {
        animationHost.updateAnimation();
        startActivity(new Intent(getActivity(), UserAuthAgreementActivity.class));
    }

    @OnClick(R.id.tvUserAuthConfirmLoginForRegisterLogin)
    public void onClickLogin(View view) {
        animationHost.updateAnimation();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Slide-in-left animations run opposite to the forward transitions, and the register
        // screen is replaced without a back-stack entry.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.container, UserAuthLoginFragment.newInstance());
        fragmentTransaction.commit();
    }

    @OnClick(R.id.itvUserAuthConfirmLoginForRegisterGoogle)
    public void onClickGoogle(View view) {
        animationHost.updateAnimation();
        // The result comes back through onActivityResult under the same request code.
        startActivityForResult(SocialUtils.getGoogleSignInIntent(getActivity()), 13002);
    }

    @OnClick(R.id.itvUserAuthConfirmLoginForRegisterVk)
    public void onClickVk(View view) {
        animationHost.updateAnimation();
        SocialUtils.loginVk(getActivity());
    }

    @OnClick(R.id.itvUserAuthConfirmLoginForRegisterFacebook)
    public void onClickFacebook(View view) {
        animationHost.updateAnimation();
        SocialUtils.loginWithFacebook(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserResponse response) {
        // Only the response for the job currently in slot 1 is handled; handleResponse processes
        // it before its data is used.
        if (getJobId(1) == response.getJobId()) {
            handleResponse(response, 1);
            if (response.hasResponseData()) {
                // A temp_token opens the registration form with socialUser stored in localCache.
                // This screen is kept on the back stack.
                if (response.result.temp_token != null) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                    fragmentTransaction.replace(R.id.container,
                            UserAuthRegisterFragment.newInstance(
                                    UserParams.LoginType.Google,
                                    response.result.temp_token,
                                    localCache.saveModelObject(socialUser)));
                    // Unlike the code-confirmation transitions, this one is added to the back
                    // stack, so Back returns from the form to this screen.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else if (response.result.user != null) {
                    //В случае если уже зарегистрированы
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
            // Runs for every response in slot 1, with or without data, so the social buttons are
            // enabled again once the job ends.
            updateViews();
        }
    }


}
