/*
 * Shows one user's account settings (phone, email, password, and Google, VK and Facebook links)
 * and lets each be set, changed, linked or unlinked. The working User is read from localCache
 * under the key passed in the arguments and written back when state is saved. It is then replaced
 * or patched by job responses, activity results and session-change events, and every such change
 * ends in updateAccountViews repainting the rows. Phone, email and password go through
 * confirmation activities started for result. Linking gets a provider token (Facebook callback,
 * Google sign-in intent, VK via onVkLoginSuccess) and posts it with PostUserSocialJob, while
 * unlinking asks for confirmation and runs DeleteUserSocialJob from onPositive. Responses arrive
 * over the EventBus, which is registered only between onStart and onStop, and are routed by
 * comparing their job id with the ids this fragment started.
 */
package ru.allazo.ui.user.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.joanzapata.iconify.widget.IconTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.ChangeUserCurrentEvent;
import ru.allazo.model.User;
import ru.allazo.model.response.UserResponse;
import ru.allazo.model.response.UserSocialResponse;
import ru.allazo.network.jobs.DeleteUserSocialJob;
import ru.allazo.network.jobs.GetUserJob;
import ru.allazo.network.jobs.PostUserSocialJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.user.activities.UserConfirmEmailForResetEmailActivity;
import ru.allazo.ui.user.activities.UserConfirmPasswordForResetPasswordActivity;
import ru.allazo.ui.user.activities.UserConfirmPhoneForResetPhoneActivity;
import ru.allazo.ui.user_auth.SocialUtils;
import ru.allazo.ui.user_auth.UpdatableVkLoginFragment;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;

/**
 * Implements the refresh listener for pull-to-refresh, the alert listener for the unlink
 * confirmation dialogs, and UpdatableVkLoginFragment so that a finished VK login is delivered to
 * onVkLoginSuccess.
 */
public class UserSettingsAccountFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseActionAlertDialogFragment.OnActionAlertListener, UpdatableVkLoginFragment {

    @BindView(R.id.srlUserSettingsAccount)
    CustomSwipeToRefreshLayout srlUserSettingsAccount;

    /**
     * Each row pairs a text label with an icon, and updateAccountViews colours both with the
     * normal colour when the value exists and with colorEmptyTextLabel when it does not.
     */
    @BindView(R.id.tvUserSettingsAccountPhone)
    TextView tvUserSettingsAccountPhone;
    @BindView(R.id.itvUserSettingsAccountPhone)
    IconTextView itvUserSettingsAccountPhone;

    @BindView(R.id.tvUserSettingsAccountEmail)
    TextView tvUserSettingsAccountEmail;
    @BindView(R.id.itvUserSettingsAccountEmail)
    IconTextView itvUserSettingsAccountEmail;

    @BindView(R.id.tvUserSettingsAccountPassword)
    TextView tvUserSettingsAccountPassword;
    /**
     * The password row and its divider are shown or hidden together, and only when the user has a
     * phone or an email.
     */
    @BindView(R.id.vwUserSettingsAccountPasswordDivider)
    View vwUserSettingsAccountPasswordDivider;
    @BindView(R.id.llUserSettingsAccountPassword)
    LinearLayout llUserSettingsAccountPassword;

    @BindView(R.id.tvUserSettingsAccountGoogle)
    TextView tvUserSettingsAccountGoogle;
    @BindView(R.id.itvUserSettingsAccountGoogle)
    IconTextView itvUserSettingsAccountGoogle;
    /**
     * Each social row's action icon is switched between a cross (linked) and a plus (not linked)
     * by updateAccountViews.
     */
    @BindView(R.id.itvUserSettingsAccountGoogleAction)
    IconTextView itvUserSettingsAccountGoogleAction;

    @BindView(R.id.tvUserSettingsAccountVk)
    TextView tvUserSettingsAccountVk;
    @BindView(R.id.itvUserSettingsAccountVk)
    IconTextView itvUserSettingsAccountVk;
    @BindView(R.id.itvUserSettingsAccountVkAction)
    IconTextView itvUserSettingsAccountVkAction;

    @BindView(R.id.tvUserSettingsAccountFacebook)
    TextView tvUserSettingsAccountFacebook;
    @BindView(R.id.itvUserSettingsAccountFacebook)
    IconTextView itvUserSettingsAccountFacebook;
    @BindView(R.id.itvUserSettingsAccountFacebookAction)
    IconTextView itvUserSettingsAccountFacebookAction;


    /**
     * Bundle key under which userChanged survives recreation of the fragment.
     */
    private final String userChangedKey = "USER_CHANGED";

    /**
     * Local ids handed to startJob and getJobId. Both a user refresh and a social link answer with
     * a UserResponse, so these separate ids are what tells the two responses apart.
     */
    private final int userJobId = 1;
    private final int socialJobId = 2;
    private final int deleteJobId = 3;

    /**
     * Working copy that every view and click handler reads. It is loaded from localCache in
     * onCreate and stored back on save state and after an email or phone change.
     */
    private User user;
    private String userKey;

    /**
     * Set to true after the email or phone is changed here, and carried across recreation through
     * the saved state.
     */
    private boolean userChanged;

    /**
     * Created in onActivityCreated. Every activity result is forwarded to it first so the Facebook
     * SDK can deliver login results to the callback registered there.
     */
    private CallbackManager callbackManager;


    /**
     * The key is stored under EXTRA_USER_KEY. onCreate reads it back and uses it both to look up
     * the User in localCache and to store it again later.
     */
    public static UserSettingsAccountFragment newInstance(@NonNull String userKey) {
        UserSettingsAccountFragment fragment = new UserSettingsAccountFragment();
        Bundle b = new Bundle();
        b.putString("EXTRA_USER_KEY", userKey);
        fragment.setArguments(b);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userKey = getArguments().getString("EXTRA_USER_KEY");
        // The same key is used for writing in onSaveInstanceState, so after recreation this loads
        // the edited copy rather than the one the caller stored.
        user = (User) localCache.loadModelObject(userKey);
        // On first creation there is no bundle, so the flag starts as false. After recreation it
        // takes the saved value.
        userChanged = savedInstanceState != null && savedInstanceState.getBoolean(userChangedKey);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current user, which may have been replaced by a server response, so that
        // onCreate can restore it after recreation.
        localCache.putModelObject(userKey, user);
        outState.putBoolean(userChangedKey, userChanged);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_settings_account, null);
        // Fills every @BindView field. This must run before onActivityCreated and onStart touch
        // the views.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        srlUserSettingsAccount.setOnRefreshListener(this);

        callbackManager = CallbackManager.Factory.create();

        // The callback is registered on the LoginManager singleton against this fragment's
        // callbackManager, so it fires only for results passed in through onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        handleLoginResult(loginResult);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException e) {
                        // On an authorization error while a current token still exists, the stale
                        // session is logged out and the Facebook click handler runs again. Because
                        // the user is still unlinked, that handler starts a fresh Facebook login.
                        if (e instanceof FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                                onUserSettingsAccountFacebookClick(null);
                            }
                        }
                    }

                    // A token is posted only when both the access token and its string are
                    // present. The server answers with a UserResponse carrying socialJobId.
                    public void handleLoginResult(LoginResult result) {
                        if (result.getAccessToken() != null && result.getAccessToken().getToken() != null) {
                            startJobWithProgress(socialJobId, new PostUserSocialJob(result.getAccessToken().getToken(), UserParams.LoginType.Facebook));
                        }
                    }
                }
        );

        // инициализация label' строк
        updateAccountViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posting defers the change until the layout is ready. The spinner is restored only while
        // the refresh job id is still valid, so a refresh started before the fragment stopped
        // keeps showing as running.
        srlUserSettingsAccount.post(() -> srlUserSettingsAccount.setRefreshing(isValidJobId(getJobId(userJobId))));
        // Both response subscribers are sticky, so a response posted while the fragment was
        // stopped is delivered as soon as it registers here.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop means no event reaches the views after the fragment
        // stops.
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Called for every request code, before the switch, so that the Facebook login result
        // reaches the callback registered in onActivityCreated.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // Each case matches a request code used by a click handler: 6009 for phone, 6010 for
        // email, 6011 for password and 13002 for Google sign-in.
        switch (requestCode) {
            case 6011:
                if (resultCode == Activity.RESULT_OK) {
                    if (userSession.getUser() != null) {
                        showInfoMessage(getString(R.string.user_password_changed));
                        // Only has_password is copied, and it comes from the session user rather
                        // than from the result intent. If there is no session user, nothing is
                        // updated, not even the message.
                        user.setHas_password(userSession.getUser().isHas_password());
                        updateAccountViews();
                    }
                }
                break;
            case 6010:
                if (resultCode == Activity.RESULT_OK) {
                    String email = data.getStringExtra("EXTRA_EMAIL");

                    // An empty or missing email shows an error and leaves user, userChanged and
                    // the cache untouched.
                    if (!TextUtils.isEmpty(email)) {
                        user.setEmail(email);
                        userChanged = true;

                        // сохранение в state
                        localCache.putModelObject(userKey, user);

                        // The host activity's result carries the cache key, so whoever started
                        // that activity can read the changed user from localCache.
                        Intent i = new Intent().putExtra("EXTRA_USER_KEY", userKey);
                        getActivity().setResult(Activity.RESULT_OK, i);
                        updateAccountViews();
                    } else {
                        showInfoMessage(getString(R.string.enter_err_from_set_email));
                    }
                }
                break;
            case 6009:
                // The phone case accepts only result code 13001, not RESULT_OK, and any other code
                // is ignored. Unlike the email case, the phone value is stored without an
                // emptiness check.
                if (resultCode == 13001) {
                    String phone = data.getStringExtra("EXTRA_CONFIRM_VALUE");
                    user.setPhone(phone);
                    userChanged = true;

                    // сохранение в state
                    localCache.putModelObject(userKey, user);

                    Intent i = new Intent().putExtra("EXTRA_USER_KEY", userKey);
                    getActivity().setResult(Activity.RESULT_OK, i);
                    updateAccountViews();
                }
                break;

            case 13002:
                // getResult throws ApiException when sign-in failed. On success, only the Google
                // id token is posted, and an account without one starts no job.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    GoogleSignInAccount googleAccount = task.getResult(com.google.android.gms.common.api.ApiException.class);
                    if (googleAccount.getIdToken() != null) {
                        startJobWithProgress(socialJobId, new PostUserSocialJob(googleAccount.getIdToken(), UserParams.LoginType.Google));
                    }
                } catch (com.google.android.gms.common.api.ApiException exception) {
                    // повторная попытка входа при статусе 8
                    if (exception.getStatusCode() == 8) {
                        onUserSettingsAccountGoogleClick(null);
                    }
                }
                break;
        }
    }

    //region Методы переопределения абстрактных классов
    @Override
    public String getTitle() {
        return getString(R.string.user_settings_account_title);
    }

    @Override
    public void onRefresh() {
        // Reloads the user by id and shows the spinner at once. The spinner is cleared when the
        // UserResponse with this job's id arrives.
        startJob(userJobId, new GetUserJob(user.getId()));
        srlUserSettingsAccount.setRefreshing(true);
    }

    //region Методы OnActionAlertListener
    @Override
    public void onPositive() {
        UserParams.LoginType type = null;
        // dialogTag names the confirmation dialog that was answered, and these tags are the ones
        // passed to showConfirmDialog by the click handlers. Any other tag leaves type as null, so
        // no job starts.
        switch (dialogTag) {
            case "ALERT_DIALOG_DELETE_SOCIAL_GOOGLE":
                type = UserParams.LoginType.Google;
                break;
            case "ALERT_DIALOG_DELETE_SOCIAL_VK":
                type = UserParams.LoginType.Vk;
                break;
            case "ALERT_DIALOG_DELETE_SOCIAL_FACEBOOK":
                type = UserParams.LoginType.Facebook;
                break;
        }

        if (type != null) {
            startJobWithProgress(deleteJobId, new DeleteUserSocialJob(type));
        }
    }

    @Override
    public void onNegative() {
        // Заглушка
    }

    @Override
    public void onCancelled() {
        // Заглушка
    }
    //endregion

    @Override
    public void onVkLoginSuccess(String token, String email) {
        // The VK email is ignored. Only the token is posted, through the same socialJobId path as
        // Google and Facebook.
        startJobWithProgress(socialJobId, new PostUserSocialJob(token, UserParams.LoginType.Vk));
    }
    //endregion

    //region OnClick методы
    @OnClick(R.id.llUserSettingsAccountPhone)
    public void onUserSettingsAccountPhoneClick(View v) {
        Intent i = new Intent(getActivity(), UserConfirmPhoneForResetPhoneActivity.class);
        // Set is sent when the user has no phone and Reset otherwise. The email handler follows
        // the same pattern, while the password handler decides by has_password instead.
        i.putExtra("EXTRA_PARAM", TextUtils.isEmpty(user.getPhone()) ? UserParams.Flags.Set : UserParams.Flags.Reset);
        startActivityForResult(i, 6009);
    }

    @OnClick(R.id.llUserSettingsAccountEmail)
    public void onUserSettingsAccountEmailClick(View v) {
        Intent i = new Intent(getActivity(), UserConfirmEmailForResetEmailActivity.class);
        i.putExtra("EXTRA_PARAM", TextUtils.isEmpty(user.getEmail()) ? UserParams.Flags.Set : UserParams.Flags.Reset);
        startActivityForResult(i, 6010);
    }

    @OnClick(R.id.llUserSettingsAccountPassword)
    public void onUserSettingsAccountPasswordClick(View v) {
        Intent i = new Intent(getActivity(), UserConfirmPasswordForResetPasswordActivity.class);
        i.putExtra("EXTRA_PARAM", user.isHas_password() ? UserParams.Flags.Reset : UserParams.Flags.Set);
        startActivityForResult(i, 6011);
    }

    @OnClick(R.id.llUserSettingsAccountVk)
    public void onUserSettingsAccountVkClick(View v) {
        // The VK, Facebook and Google handlers share one shape. A linked account opens the unlink
        // confirmation, or shows an error if unlinking would leave no way to sign in, and an
        // unlinked account starts that provider's login.
        if (user.isHas_vkontakte()) {
            // The argument is true when either of the other two networks is linked. For example,
            // with Google linked, canUnlinkSocial returns true regardless of phone or password.
            if (canUnlinkSocial(user.isHas_google() || user.isHas_facebook())) {
                showConfirmDialog("ALERT_DIALOG_DELETE_SOCIAL_VK", getString(R.string.social_delete_q),
                        getString(R.string.yes), getString(R.string.no));
            } else {
                showErrorMessage(getString(R.string.err_from_social_delete_unavailable));
            }
        } else {
            // The VK login result returns through onVkLoginSuccess rather than through
            // onActivityResult.
            SocialUtils.loginVk(getActivity());
        }
    }

    @OnClick(R.id.llUserSettingsAccountFacebook)
    public void onUserSettingsAccountFacebookClick(View v) {
        if (user.isHas_facebook()) {
            if (canUnlinkSocial(user.isHas_google() || user.isHas_vkontakte())) {
                showConfirmDialog("ALERT_DIALOG_DELETE_SOCIAL_FACEBOOK", getString(R.string.social_delete_q),
                        getString(R.string.yes), getString(R.string.no));
            } else {
                showErrorMessage(getString(R.string.err_from_social_delete_unavailable));
            }
        } else {
            // Facebook's result comes back through onActivityResult, then callbackManager, then
            // the registered callback.
            SocialUtils.loginWithFacebook(this);
        }
    }

    @OnClick(R.id.llUserSettingsAccountGoogle)
    public void onUserSettingsAccountGoogleClick(View v) {
        if (user.isHas_google()) {
            if (canUnlinkSocial(user.isHas_vkontakte() || user.isHas_facebook())) {
                showConfirmDialog("ALERT_DIALOG_DELETE_SOCIAL_GOOGLE", getString(R.string.social_delete_q),
                        getString(R.string.yes), getString(R.string.no));
            } else {
                showErrorMessage(getString(R.string.err_from_social_delete_unavailable));
            }
        } else {
            // The result returns to onActivityResult with request code 13002.
            startActivityForResult(SocialUtils.getGoogleSignInIntent(getActivity()), 13002);
        }
    }
    //endregion

    //region EventBus методы
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserResponse response) {

        // Responses whose job id matches neither local id are ignored, since they belong to other
        // screens. A refresh response also clears the spinner.
        if (getJobId(userJobId) == response.getJobId()) {
            srlUserSettingsAccount.post(() -> srlUserSettingsAccount.setRefreshing(false));

            super.handleResponseWithProgress(response, userJobId);
            if (response.hasResponseData()) {
                // The whole object is replaced by the server's user, so the next
                // onSaveInstanceState caches the server copy.
                user = response.result.user;
                updateAccountViews();
            }
        } else if (getJobId(socialJobId) == response.getJobId()) {

            handleResponseWithProgress(response, socialJobId);
            if (response.hasResponseData()) {
                user = response.result.user;
                updateAccountViews();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserSocialResponse response) {

        // The delete response carries no user, so the link flags are copied from the session.
        // When there is no current user, the views are left unchanged.
        if (getJobId(deleteJobId) == response.getJobId()) {
            super.handleResponseWithProgress(response, deleteJobId);
            if (response.hasResponseData()) {
                if (userSession.getUser() != null) {
                    user.setHas_google(userSession.getUser().isHas_google());
                    user.setHas_vkontakte(userSession.getUser().isHas_vkontakte());
                    user.setHas_facebook(userSession.getUser().isHas_facebook());
                    updateAccountViews();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeUserCurrentEvent event) {
        // Copies the six account fields from the session user onto the local copy and leaves every
        // other field as it was. This event is not sticky, so events posted while the fragment is
        // stopped are not delivered.
        if (userSession.getUser() != null) {
            user.setPhone(userSession.getUser().getPhone());
            user.setEmail(userSession.getUser().getEmail());
            user.setHas_password(userSession.getUser().isHas_password());
            user.setHas_google(userSession.getUser().isHas_google());
            user.setHas_vkontakte(userSession.getUser().isHas_vkontakte());
            user.setHas_facebook(userSession.getUser().isHas_facebook());
            updateAccountViews();
        }
    }
    //endregion

    private void updateAccountViews() {
        // Whether each label is empty decides every colour below and whether the password row is
        // shown. The labels come from UserUtils, not directly from the user's fields.
        String phoneLabel = UserUtils.getPhoneText(user);
        String emailLabel = UserUtils.getEmailOrEmpty(user);

        boolean hasPhone = !TextUtils.isEmpty(phoneLabel);
        boolean hasEmail = !TextUtils.isEmpty(emailLabel);

        // телефон и email
        tvUserSettingsAccountPhone.setText(phoneLabel);
        tvUserSettingsAccountPhone.setTextColor(ContextCompat.getColor(getActivity(), hasPhone ? R.color.colorItemText : R.color.colorEmptyTextLabel));
        itvUserSettingsAccountPhone.setTextColor(ContextCompat.getColor(getActivity(), hasPhone ? R.color.colorTextGray : R.color.colorEmptyTextLabel));

        tvUserSettingsAccountEmail.setText(emailLabel);
        tvUserSettingsAccountEmail.setTextColor(ContextCompat.getColor(getActivity(), hasEmail ? R.color.colorItemText : R.color.colorEmptyTextLabel));
        itvUserSettingsAccountEmail.setTextColor(ContextCompat.getColor(getActivity(), hasEmail ? R.color.colorTextGray : R.color.colorEmptyTextLabel));

        // For example, with phoneLabel "" and emailLabel "", hasPhone and hasEmail are both false,
        // so the password row and divider become GONE.
        llUserSettingsAccountPassword.setVisibility((hasPhone || hasEmail) ? View.VISIBLE : View.GONE);
        vwUserSettingsAccountPasswordDivider.setVisibility((hasPhone || hasEmail) ? View.VISIBLE : View.GONE);

        // The label offers to change the password when one exists and to set one otherwise,
        // matching the Reset or Set flag sent by onUserSettingsAccountPasswordClick.
        tvUserSettingsAccountPassword.setText(getString(user.isHas_password() ? R.string.action_change_password : R.string.action_set_password));

        // A linked network's icon takes its own colour (colorGooglePlus, colorVk or
        // colorFacebook). An unlinked one takes colorEmptyTextLabel.
        itvUserSettingsAccountGoogle.setTextColor(ContextCompat.getColor(getActivity(), user.isHas_google() ? R.color.colorGooglePlus : R.color.colorEmptyTextLabel));
        itvUserSettingsAccountVk.setTextColor(ContextCompat.getColor(getActivity(), user.isHas_vkontakte() ? R.color.colorVk : R.color.colorEmptyTextLabel));
        itvUserSettingsAccountFacebook.setTextColor(ContextCompat.getColor(getActivity(), user.isHas_facebook() ? R.color.colorFacebook : R.color.colorEmptyTextLabel));

        tvUserSettingsAccountGoogle.setTextColor(ContextCompat.getColor(getActivity(), user.isHas_google() ? R.color.colorItemText : R.color.colorEmptyTextLabel));
        tvUserSettingsAccountVk.setTextColor(ContextCompat.getColor(getActivity(), user.isHas_vkontakte() ? R.color.colorItemText : R.color.colorEmptyTextLabel));
        tvUserSettingsAccountFacebook.setTextColor(ContextCompat.getColor(getActivity(), user.isHas_facebook() ? R.color.colorItemText : R.color.colorEmptyTextLabel));

        // A cross marks a linked account, where a tap opens the unlink confirmation, and a plus
        // marks an unlinked one, where a tap starts the login.
        itvUserSettingsAccountGoogleAction.setText(user.isHas_google()
                ? "{icon-cross2 @color/colorIconGray @dimen/very_small_icon_size}"
                : "{icon-plus-bold @color/colorIconGray @dimen/extra_small_icon_size}");
        itvUserSettingsAccountVkAction.setText(user.isHas_vkontakte()
                ? "{icon-cross2 @color/colorIconGray @dimen/very_small_icon_size}"
                : "{icon-plus-bold @color/colorIconGray @dimen/extra_small_icon_size}");
        itvUserSettingsAccountFacebookAction.setText(user.isHas_facebook()
                ? "{icon-cross2 @color/colorIconGray @dimen/very_small_icon_size}"
                : "{icon-plus-bold @color/colorIconGray @dimen/extra_small_icon_size}");
    }

    // проверка на то что, что пользователь привязан по двум аккаунтам(соц. сеть + телефон и/или email и пароль)
    private boolean canUnlinkSocial(boolean hasOtherSocialNetworkLinked) {
        // Worked example: with only Google linked, phone set, email empty and has_password true,
        // the other-network argument is false. isEmpty(phone) is false, so the inner && is false
        // and its negation true, and with has_password the method returns true. With has_password
        // false, it returns false and the error message is shown.
        return hasOtherSocialNetworkLinked || (!(TextUtils.isEmpty(user.getPhone()) && TextUtils.isEmpty(user.getEmail())) && user.isHas_password());
    }
}
