/*
 * Collects a new user's nickname, password, names and city, submits them to create the account,
 * and on success replaces the screen with UserAuthSportFragment. Nickname edits start a server
 * check job at once; password edits schedule a delayed state refresh. Results come back as sticky
 * EventBus events on the main thread, and each is matched against the job id the fragment holds
 * for a numbered slot. updateState is the single place that turns the nickname flag, password
 * length, login type and running jobs into the done button's state and the inputs' enabled state,
 * so each handler ends by calling it. Arguments must come from newInstance, and the bus is
 * registered only between onStart and onStop.
 */
package ru.allazo.ui.user_auth.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.widget.IconTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.model.User;
import ru.allazo.model.response.CheckNicknameResponse;
import ru.allazo.model.response.UserResponse;
import ru.allazo.network.jobs.PostCheckNicknameJob;
import ru.allazo.network.jobs.PostUserJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.dialogs.city.CityUtils;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.widget.BaseLoadingEditText;
import ru.allazo.ui.widget.LoadingButton;
import ru.allazo.ui.widget.LoadingEditText;
import ru.allazo.uikit.R;

/**
 * Фрагмент заполнения данных пользователя
 */
public class UserAuthRegisterFragment extends BaseFragment implements BaseLoadingEditText.OnTextChangedListener {

    /**
     * Bundle keys under which the two flags survive recreation of the fragment.
     */
    private final String validNicknameKey = "IS_VALID_NICKNAME";
    private final String showPasswordKey = "SHOW_PASSWORD";

    /**
     * Slot numbers passed to startJob and getJobId; checkNicknameJobId and nicknameJobId are both
     * 2, so the check started in checkNickname and the response matched in onEventMainThread share
     * one slot.
     */
    private final int userJobId = 1;
    private final int checkNicknameJobId = 2;
    private final int nicknameJobId = 2;
    /**
     * Milliseconds after the last password edit before updateState runs.
     */
    private final long passwordCheckDelay = 500;

    private UserParams.LoginType loginType;
    private String tempToken;
    /**
     * Set only by nickname check and user creation responses, or restored from saved state;
     * updateState declares a local of the same name for its combined result.
     */
    private boolean nicknameValid = false;
    private boolean showPassword = false;
    private Handler handler = new Handler();
    /**
     * Last posted password runnable, kept so the next edit or onStop can remove it and at most one
     * stays pending.
     */
    private UserAuthRegisterFragment.CheckPasswordRunnable passwordCheckRunnable;

    /**
     * @param loginType login type
     * @param tempToken token passed to the user creation request
     * @param userKey   if not null, key of a stored {@link User} with prefilled nickname, first name and last name
     * @return instance of {@link UserAuthRegisterFragment}
     */
    public static UserAuthRegisterFragment newInstance(@NonNull UserParams.LoginType loginType, @NonNull String tempToken, @Nullable String userKey) {
        UserAuthRegisterFragment fragment = new UserAuthRegisterFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_LOGIN_TYPE", loginType);
        args.putString("EXTRA_TEMP_TOKEN", tempToken);
        // The key is only put when non-null, so onActivityCreated can use containsKey to decide
        // whether to prefill.
        if (userKey != null) {
            args.putString("EXTRA_USER_KEY", userKey);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.etUserAuthRegisterCity)
    EditText etUserAuthRegisterCity;
    @BindView(R.id.etUserAuthRegisterFirstName)
    EditText etUserAuthRegisterFirstName;
    @BindView(R.id.etUserAuthRegisterLastName)
    EditText etUserAuthRegisterLastName;
    @BindView(R.id.llUserAuthRegisterPassword)
    LinearLayout llUserAuthRegisterPassword;
    @BindView(R.id.letUserAuthRegisterPassword)
    LoadingEditText letUserAuthRegisterPassword;
    @BindView(R.id.itvUserAuthRegisterShowPassword)
    IconTextView itvUserAuthRegisterShowPassword;
    @BindView(R.id.lbUserAuthRegisterDone)
    LoadingButton lbUserAuthRegisterDone;
    @BindView(R.id.letUserAuthRegisterNickname)
    LoadingEditText letUserAuthRegisterNickname;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the two flags are saved here; the text in the inputs is not handled by this method.
        outState.putBoolean(validNicknameKey, nicknameValid);
        outState.putBoolean(showPasswordKey, showPassword);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_auth_register, null);
        // Fills the @BindView fields and hooks the @OnClick methods to the inflated views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loginType has to be set here before isGoogleLogin is called below, since that method
        // calls equals on it.
        loginType = (UserParams.LoginType) getArguments().getSerializable("EXTRA_LOGIN_TYPE");
        tempToken = getArguments().getString("EXTRA_TEMP_TOKEN");
        // On restore the flags come from the bundle and prefill is skipped, so cached user data
        // does not overwrite what was already entered.
        if (savedInstanceState != null) {
            nicknameValid = savedInstanceState.getBoolean(validNicknameKey, false);
            showPassword = savedInstanceState.getBoolean(showPasswordKey, false);
        } else {
            if (getArguments().containsKey("EXTRA_USER_KEY")) {
                // Loads the stored user by its cache key; a non-empty nickname is shown and
                // checked right away, so a prefilled nickname can enable Done without any edit.
                User user = (User) localCache.loadModelObject(getArguments().getString("EXTRA_USER_KEY"));
                String nickName = UserUtils.getNicknameOrEmpty(user);
                if (!TextUtils.isEmpty(nickName)) {
                    letUserAuthRegisterNickname.setText(UserUtils.getNicknameOrEmpty(user));
                    checkNickname(nickName);
                }
                etUserAuthRegisterFirstName.setText(UserUtils.getFirstNameOrEmpty(user));
                etUserAuthRegisterLastName.setText(UserUtils.getLastNameOrEmpty(user));
            }
        }

        letUserAuthRegisterNickname.setOnTextChangedListener(this);
        letUserAuthRegisterPassword.setOnTextChangedListener(this);
        // Google logins hide the password row, and updateState then treats the password
        // requirement as met.
        llUserAuthRegisterPassword.setVisibility(isGoogleLogin() ? View.GONE : View.VISIBLE);
        updatePasswordVisibility();

        // A null key listener stops keyboard input in the city field; tapping it opens
        // UserAuthCityFragment on the back stack, so back returns here and onStart reloads the
        // city.
        etUserAuthRegisterCity.setKeyListener(null);
        etUserAuthRegisterCity.setOnClickListener((v) -> {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.fragment_enter_anim, R.anim.fragment_exit_anim).
                    replace(R.id.container, UserAuthCityFragment.newInstance()).addToBackStack(null).commit();
        });

        etUserAuthRegisterLastName.setOnEditorActionListener((v, actionId, event) -> {
            // Enter or IME Done on the last name submits only if Done is enabled; returning false
            // leaves the event unconsumed.
            if (((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) && lbUserAuthRegisterDone.isEnabled()) {
                onClickDone(null);
            }
            return false;
        });

        lbUserAuthRegisterDone.setTextColorStateList(ContextCompat.getColorStateList(getActivity(), R.color.color_state_on_white));
    }

    @Override
    public void onStart() {
        super.onStart();
        eventBus.register(this);
        // The city is read from the session on every start, so the field shows whatever city the
        // session holds when the fragment becomes visible again.
        etUserAuthRegisterCity.setText(userSession.getCity() != null ? CityUtils.getCityName(userSession.getCity()) : "");
        updateState();
    }

    @Override
    public void onStop() {
        // The pending password refresh is removed before unregistering, so no updateState runs
        // while the fragment is stopped.
        handler.removeCallbacks(passwordCheckRunnable);
        eventBus.unregister(this);
        super.onStop();
    }

    private void checkNickname(String text) {
        if (getActivity() != null) {
            // nicknameJobId's value 2 acts as the minimum nickname length here, and no check
            // starts while a user creation job is running; for "a" no job starts but the state is
            // still refreshed.
            if (text.length() >= nicknameJobId) {
                if (!isValidJobId(getJobId(this.userJobId))) {
                    startJob(this.checkNicknameJobId, new PostCheckNicknameJob(text));
                }
            }
        }
        updateState();
    }

    @Override
    public void onTextEdited(View view, String text) {
        // Nickname edits are checked at once; password edits are debounced: each edit cancels the
        // pending runnable and posts a new one, so typing "secret" quickly leads to one
        // updateState 500 ms after the last key.
        switch (view.getId()) {
            case R.id.let_user_auth_register_nickname:
                checkNickname(text);
                break;
            case R.id.let_user_auth_register_password:
                handler.removeCallbacks(passwordCheckRunnable);
                passwordCheckRunnable = new UserAuthRegisterFragment.CheckPasswordRunnable();
                handler.postDelayed(passwordCheckRunnable, passwordCheckDelay);
                break;
        }
    }

    @OnClick(R.id.lbUserAuthRegisterDone)
    public void onClickDone(View v) {
        // Builds the user from nickname, password and session city; the names are set only when
        // non-empty, so blank fields are never passed to the User setters.
        User user = new User(letUserAuthRegisterNickname.getEditTextString(),
                letUserAuthRegisterPassword.getEditTextString(), userSession.getCity());
        if (!TextUtils.isEmpty(etUserAuthRegisterFirstName.getText().toString())) {
            user.setFirst_name(etUserAuthRegisterFirstName.getText().toString());
        }
        if (!TextUtils.isEmpty(etUserAuthRegisterLastName.getText().toString())) {
            user.setLast_name(etUserAuthRegisterLastName.getText().toString());
        }
        // Creation runs in slot 1 with the temporary token and the CREATE param, and the immediate
        // updateState shows loading and disables the inputs.
        startJob(this.userJobId, new PostUserJob(user, tempToken, new User.Params[]{User.Params.CREATE}));
        updateState();
    }

    @OnClick(R.id.itvUserAuthRegisterShowPassword)
    public void onClickShowPassword(View v) {
        showPassword = !showPassword;
        updatePasswordVisibility();
        // The cursor is placed at the end of the password after the display mode changes.
        letUserAuthRegisterPassword.setSelection(letUserAuthRegisterPassword.getEditTextString().length());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(CheckNicknameResponse response) {
        // Sticky events can be delivered as soon as the fragment registers, so only the response
        // carrying this fragment's slot 2 job id is handled.
        if (getJobId(this.nicknameJobId) == response.getJobId()) {
            handleResponseOrNoResponse(response, this.nicknameJobId);
            if (response.hasResponseData()) {
                nicknameValid = true;
                letUserAuthRegisterNickname.clearError();
            } else {
                nicknameValid = false;
                if (response.error != null) {
                    // Error code 100 carries per-field messages, and the first nickname message is
                    // shown; any other code clears the error, and a response with neither data nor
                    // error just leaves the flag false.
                    if (response.error.error_code == 100) {
                        String[] nickErr = response.error.error_fields.get("nickname");
                        if (nickErr != null && nickErr.length > 0)
                            letUserAuthRegisterNickname.showError(nickErr[0]);
                    } else {
                        letUserAuthRegisterNickname.clearError();
                    }
                }
            }
            updateState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserResponse response) {
        if (getJobId(this.userJobId) == response.getJobId()) {
            handleResponseOrNoResponse(response, this.userJobId);
            // On success the whole back stack is popped inclusive, the container is replaced by
            // UserAuthSportFragment given the saved user's cache key, and the activity result is
            // set to OK.
            if (response.hasResponseData()) {
                FragmentManager fm = getFragmentManager();
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.fragment_enter_anim, R.anim.fragment_exit_anim).
                        replace(R.id.container, UserAuthSportFragment.newInstance(localCache.saveModelObject(response.result.user)))
                        .commit();
                getActivity().setResult(Activity.RESULT_OK);
            } else {
                if (response.error != null) {
                    // A code 100 nickname message marks the nickname invalid and shows the
                    // message, which keeps Done disabled until a later check succeeds; other codes
                    // show error_msg as a general message.
                    if (response.error.error_code == 100) {
                        String[] nickErr = response.error.error_fields.get("nickname");
                        if (nickErr != null && nickErr.length > 0) {
                            nicknameValid = false;
                            letUserAuthRegisterNickname.showError(nickErr[0]);
                        }
                    } else {
                        showErrorMessage(response.error.error_msg);
                    }
                }
            }
            updateState();
        }
    }

    /**
     * The nickname counts as valid only with at least 2 characters, a true flag and no check
     * running; without Google login the password must be at least 6 characters. Example: nickname
     * "ab" checked OK with password "12345" shows the short-password error and disables Done,
     * while "123456" enables it.
     */
    private void updateState() {
        boolean nicknameLoading = isValidJobId(getJobId(this.checkNicknameJobId));
        boolean nicknameValid = false;
        boolean passwordValid = false;
        boolean passwordError = false;
        boolean userLoading = false || isValidJobId(getJobId(this.userJobId));
        boolean googleLogin = isGoogleLogin();

        // Below 2 characters the spinner is turned off and neither the checkmark nor the warning
        // is set.
        if (letUserAuthRegisterNickname.getEditTextString().length() >= 2) {
            letUserAuthRegisterNickname.setLoading(nicknameLoading);
            if (this.nicknameValid) {
                letUserAuthRegisterNickname.showCheckmark(R.color.green);
                nicknameValid = !nicknameLoading;
            } else {
                letUserAuthRegisterNickname.showWarning();
            }
        } else {
            letUserAuthRegisterNickname.setLoading(false);
        }
        if (!googleLogin) {
            // An empty password shows no error, but it still does not count as valid.
            if (letUserAuthRegisterPassword.getEditTextString().length() == 0) {
                letUserAuthRegisterPassword.clearError();
            } else {
                if (letUserAuthRegisterPassword.getEditTextString().length() >= 6) {
                    letUserAuthRegisterPassword.clearError();
                    passwordValid = true;
                } else {
                    letUserAuthRegisterPassword.showError(getString(R.string.register_small_password));
                }
            }
            // passwordError holds whether the password requirement is met, and it is always true
            // for Google logins.
            passwordError = passwordValid;
        } else {
            passwordError = true;
        }

        lbUserAuthRegisterDone.setLoading(userLoading);
        // While the creation job runs the button keeps its previous enabled value and only shows
        // loading.
        if (!userLoading) {
            lbUserAuthRegisterDone.setEnabled(nicknameValid && passwordError);
        }
        etUserAuthRegisterFirstName.setEnabled(!userLoading);
        etUserAuthRegisterLastName.setEnabled(!userLoading);
        itvUserAuthRegisterShowPassword.setEnabled(!userLoading);
        letUserAuthRegisterNickname.setUIEnabled(!userLoading);
        letUserAuthRegisterPassword.setUIEnabled(!userLoading);
    }

    private void updatePasswordVisibility() {
        if (showPassword) {
            // A null transformation shows the password as plain text, and the label switches to
            // the opposite action.
            letUserAuthRegisterPassword.setTransformationMethod(null);
            itvUserAuthRegisterShowPassword.setText(R.string.hide);
        } else {
            letUserAuthRegisterPassword.setTransformationMethod(new PasswordTransformationMethod());
            itvUserAuthRegisterShowPassword.setText(R.string.show);
        }
    }

    private boolean isGoogleLogin() {
        // Needs loginType, which is first set in onActivityCreated.
        return loginType.equals(UserParams.LoginType.Google);
    }

    @Override
    public String getTitle() {
        return "";
    }

    /**
     * An inner class so run can call updateState; a new instance per password edit lets
     * removeCallbacks target exactly the latest one.
     */
    private class CheckPasswordRunnable implements Runnable {

        @Override
        public void run() {
            updateState();
        }
    }
}
