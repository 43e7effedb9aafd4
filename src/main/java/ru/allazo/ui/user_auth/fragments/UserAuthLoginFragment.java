/*
 * Runs a login screen where the user signs in with a phone number or email plus a password, or
 * through Google, VK or Facebook. For a phone login, the country dialing prefix comes from
 * resource arrays and is joined to the typed digits. Text edits, mode switches, country picks and
 * job results all go through refreshState, which rebuilds the country labels, the phone length
 * limit, the enabled flags and the Next button state from loginType, countryIndex and the two
 * tracked job ids. A password login starts a PostUserLoginJob, while social sign-ins first fill
 * pendingUser with profile data and then start a PostUserSocialJob. Results arrive as sticky
 * UserResponse events while the fragment is started, and the host activity must implement
 * UpdatableAnimationFragment.
 */
package ru.allazo.ui.user_auth.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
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
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.joanzapata.iconify.widget.IconTextView;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiUser;
import com.vk.sdk.api.model.VKList;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.MyTextUtils;
import ru.allazo.Preferences;
import ru.allazo.model.User;
import ru.allazo.model.response.UserResponse;
import ru.allazo.network.jobs.PostUserLoginJob;
import ru.allazo.network.jobs.PostUserSocialJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.user_auth.SocialUtils;
import ru.allazo.ui.user_auth.UpdatableAnimationFragment;
import ru.allazo.ui.user_auth.UpdatableVkLoginFragment;
import ru.allazo.ui.widget.LoadingButton;
import ru.allazo.uikit.MyAnimationUtils;
import ru.allazo.uikit.R;

/**
 * Serves as the TextWatcher for the phone, email and password fields, as the listener for the
 * country action dialog, and as the receiver of VK login results through UpdatableVkLoginFragment.
 */
public class UserAuthLoginFragment extends BaseFragment implements TextWatcher, ActionDialogFragment.onActionDialogListener, UpdatableVkLoginFragment {

    @BindView(R.id.itvUserAuthLoginLogo)
    IconTextView itvUserAuthLoginLogo;

    @BindView(R.id.etViewUserAuthPhoneOrEmailPhone)
    EditText etViewUserAuthPhoneOrEmailPhone;

    @BindView(R.id.etViewUserAuthPhoneOrEmailEmail)
    EditText etViewUserAuthPhoneOrEmailEmail;

    @BindView(R.id.rlViewUserAuthPhoneOrEmailCountryCode)
    RelativeLayout rlViewUserAuthPhoneOrEmailCountryCode;

    @BindView(R.id.tvViewUserAuthPhoneOrEmailCountryName)
    TextView tvViewUserAuthPhoneOrEmailCountryName;

    @BindView(R.id.tvViewUserAuthPhoneOrEmailCountryPhoneCode)
    TextView tvViewUserAuthPhoneOrEmailCountryPhoneCode;

    @BindView(R.id.etUserAuthLoginPassword)
    EditText etUserAuthLoginPassword;

    @BindView(R.id.itvUserAuthLoginShowPassword)
    IconTextView itvUserAuthLoginShowPassword;

    @BindView(R.id.tvUserAuthLoginResetPassword)
    TextView tvUserAuthLoginResetPassword;

    @BindView(R.id.lbUserAuthLoginNext)
    LoadingButton lbUserAuthLoginNext;

    @BindView(R.id.tilViewUserAuthPhoneOrEmailPhone)
    TextInputLayout tilViewUserAuthPhoneOrEmailPhone;

    @BindView(R.id.tilViewUserAuthPhoneOrEmailEmailRoot)
    TextInputLayout tilViewUserAuthPhoneOrEmailEmailRoot;

    @BindView(R.id.tilUserAuthLoginPassword)
    TextInputLayout tilUserAuthLoginPassword;

    @BindView(R.id.llViewUserAuthPhoneOrEmailPhoneRoot)
    LinearLayout llViewUserAuthPhoneOrEmailPhoneRoot;

    @BindView(R.id.itvUserAuthLoginLoginByPhone)
    IconTextView itvUserAuthLoginLoginByPhone;

    @BindView(R.id.itvUserAuthLoginLoginByEmail)
    IconTextView itvUserAuthLoginLoginByEmail;

    @BindView(R.id.itvUserAuthLoginGoogle)
    IconTextView itvUserAuthLoginGoogle;

    @BindView(R.id.itvUserAuthLoginVk)
    IconTextView itvUserAuthLoginVk;

    @BindView(R.id.itvUserAuthLoginFacebook)
    IconTextView itvUserAuthLoginFacebook;

    /**
     * Phone or Email mode, restored in onCreate and saved in onSaveInstanceState; it decides which
     * field is visible, which field is validated and which text is sent as the login.
     */
    private UserParams.LoginType loginType;

    /**
     * Created in onActivityCreated and fed every onActivityResult, so the FacebookCallback
     * registered with LoginManager receives Facebook results.
     */
    private CallbackManager callbackManager;
    private final String selectedCountryCodeKey = "SELECTED_COUNTRY_CODE";
    private final String showPasswordKey = "SHOW_PASSWORD";
    private final String loginTypeKey = "LOGIN_TYPE";
    /**
     * Key passed to showActionDialog to identify the country picker.
     */
    private final String countriesDialogKey = "ACTION_DIALOG_COUNTRIES";
    /**
     * Local ids passed to startJob and getJobId to tell the password job from the social job;
     * refreshState treats the screen as loading while either one maps to a valid job id.
     */
    private final int loginJobId = 1;
    private final int socialJobId = 2;
    /**
     * Marks that no country is chosen yet; onActivityCreated replaces it with the locale default
     * unless a saved bundle supplies a value.
     */
    private final int invalidIndex = -1;

    /**
     * One index into all four country arrays, which refreshState and onClickNext read without a
     * bounds check, so it must stay inside their length.
     */
    private int countryIndex = invalidIndex;
    private boolean passwordShown = false;

    /**
     * Parallel resource arrays where a single index gives the long dialog name, the short label,
     * the dialing prefix and the maximum number of local phone digits.
     */
    private String[] dialogCountryNames;
    private String[] countryNames;
    private String[] countryPhoneCodes;
    private int[] countryPhoneLengths;

    private UpdatableAnimationFragment animationListener;
    /**
     * Profile data collected from the social provider before the server answers; it is saved to
     * localCache and handed to the registration screen when the server returns a temp token.
     */
    private User pendingUser;

    /**
     * Attaches an empty arguments bundle, so getArguments returns a non-null bundle for this
     * instance.
     */
    public static UserAuthLoginFragment newInstance() {
        UserAuthLoginFragment fragment = new UserAuthLoginFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode is set here, before onActivityCreated uses it to choose which field is visible;
        // a fresh fragment starts in phone mode.
        if (savedInstanceState != null) {
            loginType = ((UserParams.LoginType) savedInstanceState.getSerializable(loginTypeKey));
        } else
            loginType = UserParams.LoginType.Phone;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // countryIndex and passwordShown are saved here but read back in onActivityCreated, not
        // onCreate.
        outState.putInt(selectedCountryCodeKey, countryIndex);
        outState.putBoolean(showPasswordKey, passwordShown);
        outState.putSerializable(loginTypeKey, loginType);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing a null parent means the container does not resolve the layout root's params;
        // ButterKnife must bind the views before onActivityCreated touches any of them.
        View rootView = inflater.inflate(R.layout.fragment_user_auth_login, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arrays load before the country index is resolved, because getDefaultCountryIndex
        // searches countryNames.
        dialogCountryNames = getResources().getStringArray(R.array.registration_country_names);
        countryNames = getResources().getStringArray(R.array.registration_short_country_names);
        countryPhoneCodes = getResources().getStringArray(R.array.registration_country_phone_codes);
        countryPhoneLengths = getResources().getIntArray(R.array.registration_country_phone_lengths);

        // A saved bundle takes priority; otherwise the index is set to the default only while it
        // is still invalid, so an instance whose view is recreated without a bundle keeps its
        // earlier choice.
        if (savedInstanceState != null) {
            passwordShown = savedInstanceState.getBoolean(showPasswordKey, false);
            countryIndex = savedInstanceState.getInt(selectedCountryCodeKey, invalidIndex);
        } else if (countryIndex == invalidIndex)
            countryIndex = getDefaultCountryIndex();

        // Every watched field ends in afterTextChanged and then refreshState, so the Next button
        // follows the input as it is typed.
        etViewUserAuthPhoneOrEmailPhone.addTextChangedListener(this);
        etViewUserAuthPhoneOrEmailPhone.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        etUserAuthLoginPassword.addTextChangedListener(this);
        // The Enter key or the Done action takes the same path as tapping Next, but only when
        // refreshState has enabled the button; returning false leaves the action unconsumed.
        etUserAuthLoginPassword.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
                if (lbUserAuthLoginNext.isEnabled()) {
                    onClickNext(null);
                }
            }
            return false;
        });

        // Applies the restored passwordShown value before the user interacts with the field.
        updatePasswordVisibility();

        lbUserAuthLoginNext.setTextColorStateList(ContextCompat.getColorStateList(getActivity(), R.color.white_primary_disabled_selector));

        // обновление анимации при нажатии
        View.OnTouchListener onTouchListener = (View v, MotionEvent event) -> {
            // Returns false so the touch still reaches the view's own handling, such as focus and
            // clicks.
            animationListener.updateAnimation();
            return false;
        };
        etUserAuthLoginPassword.setOnTouchListener(onTouchListener);
        etViewUserAuthPhoneOrEmailPhone.setOnTouchListener(onTouchListener);
        tilUserAuthLoginPassword.setOnTouchListener(onTouchListener);
        tilViewUserAuthPhoneOrEmailPhone.setOnTouchListener(onTouchListener);
        tilViewUserAuthPhoneOrEmailEmailRoot.setOnTouchListener(onTouchListener);
        etViewUserAuthPhoneOrEmailPhone.setOnTouchListener(onTouchListener);

        itvUserAuthLoginLoginByPhone.setOnTouchListener(onTouchListener);
        itvUserAuthLoginLoginByEmail.setOnTouchListener(onTouchListener);
        itvUserAuthLoginGoogle.setOnTouchListener(onTouchListener);
        itvUserAuthLoginVk.setOnTouchListener(onTouchListener);
        itvUserAuthLoginFacebook.setOnTouchListener(onTouchListener);

        // The initial mode UI matches what the two mode click handlers set, so a restored Email
        // mode shows the email field and its active icon.
        llViewUserAuthPhoneOrEmailPhoneRoot.setVisibility(loginType.equals(UserParams.LoginType.Phone) ? View.VISIBLE : View.GONE);
        tilViewUserAuthPhoneOrEmailEmailRoot.setVisibility(loginType.equals(UserParams.LoginType.Phone) ? View.GONE : View.VISIBLE);
        itvUserAuthLoginLoginByPhone.setText(loginType.equals(UserParams.LoginType.Phone) ? "{icon-registration-by-phone-circle-active}" : "{icon-registration-by-phone-circle}");
        itvUserAuthLoginLoginByEmail.setText(loginType.equals(UserParams.LoginType.Phone) ? "{icon-registration-by-email-circle}" : "{icon-registration-by-email-circle-active}");
        etViewUserAuthPhoneOrEmailEmail.addTextChangedListener(this);
        // Gives the email field the same Enter/Done shortcut to Next as the password field.
        etViewUserAuthPhoneOrEmailEmail.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
                if (lbUserAuthLoginNext.isEnabled()) {
                    onClickNext(null);
                }
            }
            return false;
        });

        // инициализация соц. сети
        callbackManager = CallbackManager.Factory.create();
        // Results from the Facebook login arrive here only because onActivityResult forwards them
        // to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback() {

            @Override
            public void onSuccess(Object o) {
                onLoginSuccess((LoginResult) o);
            }

            public void onLoginSuccess(final LoginResult loginResult) {
                // получить данные
                if (loginResult.getAccessToken() != null && loginResult.getAccessToken().getToken() != null) {
                    pendingUser = new User();
                    Profile fbUserProfile = Profile.getCurrentProfile();
                    if (fbUserProfile != null) {
                        pendingUser.setFirst_name(fbUserProfile.getFirstName());
                        pendingUser.setLast_name(fbUserProfile.getLastName());
                    }
                    startJob(socialJobId, new PostUserSocialJob(loginResult.getAccessToken().getToken(), UserParams.LoginType.Facebook));
                    // Called after startJob so the now-valid social job id switches the screen
                    // into its loading state.
                    refreshState();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                // On an authorization error while an access token is still present, the session is
                // logged out and the Facebook login is started again; other errors and
                // cancellation do nothing.
                if (e instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                        onClickFacebook(null);
                    }
                }
            }
        });

        // анимация
        if (savedInstanceState == null && Preferences.isFirstRun(getActivity(), "SHOW_EMAIL_ANIMATION")) {
            itvUserAuthLoginLoginByEmail.postDelayed(() -> {
                if (getActivity() != null) {
                    Animation myAnim = MyAnimationUtils.createLongBlinkAnimation();
                    itvUserAuthLoginLoginByEmail.startAnimation(myAnim);
                }
            }, 1000);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails with a descriptive message when the host does not implement the interface,
            // because the click and touch handlers call animationListener without a null check.
            animationListener = (UpdatableAnimationFragment) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement UpdatableAnimationFragment");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart delivers any sticky UserResponse posted while the fragment was
        // stopped, and refreshState then reflects jobs that are still running.
        eventBus.register(this);
        refreshState();
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook results are forwarded first; 13002 is the same request code that onClickGoogle
        // uses to start the Google sign-in.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 13002) {
            // обработка данных от Google
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException if sign-in failed. The job only starts when
                // account.getIdToken() is non-null, and that value is sent as the social token.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account.getIdToken() != null) {
                    pendingUser = new User();
                    // The nickname comes from the account email through MyTextUtils.getEmailLogin.
                    pendingUser.setFirst_name(account.getGivenName());
                    pendingUser.setLast_name(account.getFamilyName());
                    pendingUser.setNickname(MyTextUtils.getEmailLogin(account.getEmail()));
                    startJob(socialJobId, new PostUserSocialJob(account.getIdToken(), UserParams.LoginType.Google));
                    refreshState();
                }
            } catch (ApiException e) {
                // An INTERNAL_ERROR status launches the Google sign-in again; any other failure
                // code is dropped with no message.
                if (e.getStatusCode() == CommonStatusCodes.INTERNAL_ERROR) {
                    onClickGoogle(null);
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A single refresh point for all three watched fields.
        refreshState();
    }

    @Override
    public void onActionSelected(int position) {
        // The position is used directly as the array index, because onClickCountryCode keyed the
        // dialog items by index.
        countryIndex = position;
        refreshState();
    }

    @Override
    public String getTitle() {
        return "";
    }

    @OnClick(R.id.lbUserAuthLoginNext)
    public void onClickNext(View view) {
        // Example: in phone mode, prefix "+7" and digits "9001234567" give the login
        // "+79001234567"; in email mode the raw email text is sent.
        animationListener.updateAnimation();

        String password = etUserAuthLoginPassword.getText().toString();
        String phoneOrEmail = loginType.equals(UserParams.LoginType.Phone) ?
                countryPhoneCodes[countryIndex] + etViewUserAuthPhoneOrEmailPhone.getText().toString() : etViewUserAuthPhoneOrEmailEmail.getText().toString();
        startJob(loginJobId, new PostUserLoginJob(phoneOrEmail, password));
        // Called after startJob so the inputs are disabled and the button shows progress while the
        // job runs.
        refreshState();
    }

    @OnClick(R.id.tvUserAuthLoginResetPassword)
    public void onClickResetPassword(View view) {

        animationListener.updateAnimation();
        // Opens the reset flow with the current mode and adds it to the back stack, so Back
        // returns to this screen.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_so_right);
        ft.replace(R.id.container, UserAuthConfirmLoginForResetPasswordFragment.newInstance(loginType));
        ft.addToBackStack(null);

        ft.commit();
    }

    @OnClick(R.id.itvUserAuthLoginShowPassword)
    public void onClickShowPassword(View view) {
        animationListener.updateAnimation();
        passwordShown = !passwordShown;
        updatePasswordVisibility();

        // Places the caret after the last character once the visibility changes.
        etUserAuthLoginPassword.setSelection(etUserAuthLoginPassword.getText().length());
    }

    @OnClick(R.id.tvUserAuthLoginRegister)
    public void onClickLoginRegister(View view) {
        animationListener.updateAnimation();
        // Unlike the reset flow, this transaction is not added to the back stack, so Back does not
        // return here through the fragment stack.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_so_right);
        ft.replace(R.id.container, UserAuthConfirmLoginForRegisterFragment.newInstance(loginType));
        ft.commit();
    }

    @SuppressLint("SetTextI18n")
    @OnClick(R.id.itvUserAuthLoginLoginByPhone)
    public void onLoginByPhoneClick(View view) {
        // Switching modes does not clear the other field; refreshState then validates whichever
        // field is now visible.
        loginType = UserParams.LoginType.Phone;
        itvUserAuthLoginLoginByPhone.setText("{icon-registration-by-phone-circle-active}");
        itvUserAuthLoginLoginByEmail.setText("{icon-registration-by-email-circle}");
        llViewUserAuthPhoneOrEmailPhoneRoot.setVisibility(View.VISIBLE);
        tilViewUserAuthPhoneOrEmailEmailRoot.setVisibility(View.GONE);
        refreshState();
    }

    @SuppressLint("SetTextI18n")
    @OnClick(R.id.itvUserAuthLoginLoginByEmail)
    public void onLoginByEmailClick(View view) {
        loginType = UserParams.LoginType.Email;
        itvUserAuthLoginLoginByEmail.setText("{icon-registration-by-email-circle-active}");
        itvUserAuthLoginLoginByPhone.setText("{icon-registration-by-phone-circle}");
        tilViewUserAuthPhoneOrEmailEmailRoot.setVisibility(View.VISIBLE);
        llViewUserAuthPhoneOrEmailPhoneRoot.setVisibility(View.GONE);
        refreshState();
    }

    @OnClick(R.id.rlViewUserAuthPhoneOrEmailCountryCode)
    public void onClickCountryCode(View view) {
        animationListener.updateAnimation();
        // LinkedHashMap keeps insertion order, so the dialog lists countries in resource order
        // with each key equal to the array index later received by onActionSelected.
        LinkedHashMap<Integer, String> items = new LinkedHashMap<>();
        for (int i = 0; i < dialogCountryNames.length; i++)
            items.put(i, dialogCountryNames[i] + " (" + countryPhoneCodes[i] + ")");

        showActionDialog(countriesDialogKey, "{icon-world @color/colorTextPrimary @dimen/xlarge_icon_size}", getString(R.string.user_registration_country_code), items);
    }

    @OnClick(R.id.itvUserAuthLoginGoogle)
    public void onClickGoogle(View view) {
        // The result comes back to onActivityResult under request code 13002.
        startActivityForResult(SocialUtils.getGoogleSignInIntent(getActivity()), 13002);
    }

    @OnClick(R.id.itvUserAuthLoginVk)
    public void onClickVk(View view) {
        SocialUtils.loginVk(getActivity());
    }

    @OnClick(R.id.itvUserAuthLoginFacebook)
    public void onClickFacebook(View view) {
        SocialUtils.loginWithFacebook(this);
    }

    @Override
    public void onVkLoginSuccess(String vkToken, String email) {
        // Loads the current user's profile through the VK API and uses the first entry of the
        // parsed list; only onComplete is handled, so a failed request starts no job.
        VKApi.users().get().executeWithListener(new VKRequest.VKRequestListener() {

            @Override
            public void onComplete(VKResponse response) {
                VKApiUser user = ((VKList<VKApiUser>) response.parsedModel).get(0);
                pendingUser = new User();
                pendingUser.setFirst_name(user.first_name);
                pendingUser.setLast_name(user.last_name);
                // The nickname is taken from the email passed with the VK token.
                pendingUser.setNickname(MyTextUtils.getEmailLogin(email));
                startJob(socialJobId, new PostUserSocialJob(vkToken, UserParams.LoginType.Vk));
                refreshState();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserResponse event) {
        // Each tracked job id is compared with the event's id, so responses for other jobs are
        // ignored; handleResponseWithError deals with network errors before the data is checked.
        if (getJobId(loginJobId) == event.getJobId()) {
            // обработка ошибок сети
            handleResponseWithError(event, loginJobId);

            // A successful password login finishes the activity with RESULT_OK and returns early,
            // so refreshState is skipped on a closing screen.
            if (event.hasResponseData()) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                return;
            }
            refreshState();
        } else if (getJobId(socialJobId) == event.getJobId()) {
            // обработка ошибок сети
            handleResponseWithError(event, socialJobId);

            if (event.hasResponseData()) {
                // A temp token means the account must still be registered, so the registration
                // screen gets the token and the cached pendingUser; a returned user means the
                // sign-in is complete.
                if (event.result.temp_token != null) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_so_right);
                    ft.replace(R.id.container, UserAuthRegisterFragment.newInstance(UserParams.LoginType.Google, event.result.temp_token, localCache.saveModelObject(pendingUser)));
                    ft.addToBackStack(null);
                    ft.commit();
                } else if (event.result.user != null) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
            refreshState();
        }
    }

    private void refreshState() {
        // countryIndex must be valid here; the LengthFilter caps phone input at the selected
        // country's digit count.
        tvViewUserAuthPhoneOrEmailCountryName.setText(countryNames[countryIndex]);
        tvViewUserAuthPhoneOrEmailCountryPhoneCode.setText(countryPhoneCodes[countryIndex]);
        etViewUserAuthPhoneOrEmailPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(countryPhoneLengths[countryIndex])});

        // The screen counts as loading while either job id is valid, and every input and social
        // button is disabled until a response clears it.
        boolean loading = isValidJobId(getJobId(loginJobId)) || isValidJobId(getJobId(socialJobId));
        itvUserAuthLoginLoginByPhone.setEnabled(!loading);
        itvUserAuthLoginLoginByEmail.setEnabled(!loading);
        etViewUserAuthPhoneOrEmailPhone.setEnabled(!loading);
        etViewUserAuthPhoneOrEmailEmail.setEnabled(!loading);
        etUserAuthLoginPassword.setEnabled(!loading);
        itvUserAuthLoginShowPassword.setEnabled(!loading);
        tvUserAuthLoginResetPassword.setEnabled(!loading);
        rlViewUserAuthPhoneOrEmailCountryCode.setEnabled(!loading);
        lbUserAuthLoginNext.setLoading(loading);
        itvUserAuthLoginGoogle.setEnabled(!loading);
        itvUserAuthLoginVk.setEnabled(!loading);
        itvUserAuthLoginFacebook.setEnabled(!loading);

        // Validity is recomputed only when not loading: phone mode needs non-empty digits, email
        // mode needs MyTextUtils.isValidEmail, and both need a non-empty password.
        if (!loading) {
            boolean isValid = (loginType.equals(UserParams.LoginType.Phone) ?
                    !etViewUserAuthPhoneOrEmailPhone.getText().toString().equals("") : MyTextUtils.isValidEmail(etViewUserAuthPhoneOrEmailEmail.getText().toString())) && !etUserAuthLoginPassword.getText().toString().equals("");
            lbUserAuthLoginNext.setEnabled(isValid);
        }
    }

    private void updatePasswordVisibility() {
        if (passwordShown) {
            // A null transformation method shows the password as plain text.
            etUserAuthLoginPassword.setTransformationMethod(null);
            itvUserAuthLoginShowPassword.setText(R.string.user_registration_hide);
        } else {
            etUserAuthLoginPassword.setTransformationMethod(new PasswordTransformationMethod());
            itvUserAuthLoginShowPassword.setText(R.string.user_registration_show);
        }
    }

    private int getDefaultCountryIndex() {
        int defaultIndex = 0;
        // Passes index 0 as the default when UserUtils.getLocaleIndex looks up the locale among
        // countryNames.
        return UserUtils.getLocaleIndex(getActivity(), countryNames, defaultIndex);
    }

}
