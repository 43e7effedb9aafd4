/*
 * Collects either a phone number or an email address, starts a network job that asks for a
 * confirmation code, and on success swaps in a code-entry fragment that the subclass supplies.
 * Subclasses provide the layout, icon, title, both jobs and both follow-up fragments, so this
 * class owns only the shared flow. Two pieces of state drive everything: loginType, restored in
 * onCreate, and selectedCountry, an index into four resource arrays that is resolved in
 * onActivityCreated after those arrays load. updateViews redraws from that state and from whether
 * the job stored under requestCode is still running. The job's result comes back as a sticky
 * EventBus event on the main thread and is matched by job id.
 */
package ru.allazo.ui.user_auth.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.MyTextUtils;
import ru.allazo.eventbus.SmsCodeEvent;
import ru.allazo.model.response.UserConfirmEmailResponse;
import ru.allazo.model.response.UserConfirmPhoneResponse;
import ru.allazo.model.response.errors.ErrorResponse;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.user_auth.UpdatableAnimationFragment;
import ru.allazo.ui.widget.LoadingButton;
import ru.allazo.uikit.R;

public abstract class BaseUserAuthConfirmLoginFragment extends BaseFragment implements TextWatcher, ActionDialogFragment.onActionDialogListener
{
    /**
     * Bundle key for loginType across recreation.
     */
    private final String       loginTypeKey = "LOGIN_TYPE";
    /**
     * Bundle key for the selectedCountry index.
     */
    private final String       selectedCountryKey = "SELECTED_COUNTRY_CODE";
    private final String       countriesDialogTag = "ACTION_DIALOG_COUNTRIES";
    /**
     * Argument key read in onCreate; it is public and static so callers can use it when building
     * the arguments Bundle.
     */
    public static String       loginTypeExtra  = "EXTRA_LOGIN_TYPE";
    /**
     * Slot under which the single running job's id is kept; startJob, getJobId and the response
     * handlers all use this one value.
     */
    protected final int        requestCode = 1;
    /**
     * Sentinel meaning the country is not resolved yet; the phone getters must not run while it
     * holds, or indexing the arrays with -1 throws.
     */
    private final int          noCountry = -1;

    /**
     * Four parallel arrays read from resources and indexed by selectedCountry; they must share
     * length and order, since onClickCountryCode pairs countryTitles[i] with countryPhoneCodes[i].
     */
    private   String[]               countryTitles;
    private   String[]               countryNames;
    private   String[]               countryPhoneCodes;
    private   int[]                  countryPhoneLengths;

    /**
     * Set in onAttach from the hosting context and used by every touch and click handler.
     */
    protected UpdatableAnimationFragment animationHost;

    /**
     * Decides which input is visible, which job onClickNext builds and which confirm icon is
     * active.
     */
    protected UserParams.LoginType loginType;
    private   int selectedCountry = noCountry;

    @BindView(R.id.itvUserAuthConfirmBaseIcon)          IconTextView   itvUserAuthConfirmBaseIcon;
    @BindView(R.id.tvUserConfirmBaseTitle)              TextView       tvUserConfirmBaseTitle;
    @BindView(R.id.lbUserAuthConfirmBaseNext)           LoadingButton  lbUserAuthConfirmBaseNext;
    @BindView(R.id.itvUserAuthConfirmBaseConfirmByPhone)IconTextView   itvUserAuthConfirmBaseConfirmByPhone;
    @BindView(R.id.itvUserAuthConfirmBaseConfirmByEmail)IconTextView   itvUserAuthConfirmBaseConfirmByEmail;

    @BindView(R.id.llViewUserAuthPhoneOrEmailPhoneRoot)             LinearLayout          llViewUserAuthPhoneOrEmailPhoneRoot;
    @BindView(R.id.tilViewUserAuthPhoneOrEmailEmailRoot)            TextInputLayout       tilViewUserAuthPhoneOrEmailEmailRoot;
    @BindView(R.id.etViewUserAuthPhoneOrEmailPhone)                 EditText              etViewUserAuthPhoneOrEmailPhone;
    @BindView(R.id.tilViewUserAuthPhoneOrEmailPhone)                TextInputLayout       tilViewUserAuthPhoneOrEmailPhone;
    @BindView(R.id.rlViewUserAuthPhoneOrEmailCountryCode)           RelativeLayout        rlViewUserAuthPhoneOrEmailCountryCode;
    @BindView(R.id.tvViewUserAuthPhoneOrEmailCountryName)           TextView              tvViewUserAuthPhoneOrEmailCountryName;
    @BindView(R.id.tvViewUserAuthPhoneOrEmailCountryPhoneCode)      TextView              tvViewUserAuthPhoneOrEmailCountryPhoneCode;
    @BindView(R.id.etViewUserAuthPhoneOrEmailEmail)                 EditText              etViewUserAuthPhoneOrEmailEmail;


    /**
     * Hooks the subclass must supply: the next screen for each response type, the header content,
     * the layout, and the job for each login type.
     */
    abstract BaseUserAuthConfirmCodeFragment createEmailConfirmFragment(UserConfirmEmailResponse.Result result);
    abstract BaseUserAuthConfirmCodeFragment createPhoneConfirmFragment(UserConfirmPhoneResponse.Result result);
    abstract String getIconText();
    abstract int getTitleResId();
    abstract int getLayoutResId();

    abstract BaseJob createPhoneJob(String phone);
    abstract BaseJob createEmailJob(String email);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments. When there is no saved state, getArguments() is
        // dereferenced unguarded, so the fragment must be created with an arguments Bundle.
        if (savedInstanceState != null) {
            loginType = (UserParams.LoginType) savedInstanceState.getSerializable(loginTypeKey);
        } else if (getArguments().containsKey(loginTypeExtra)) {
            loginType = (UserParams.LoginType) getArguments().getSerializable(loginTypeExtra);
        } else {
            loginType = UserParams.LoginType.Phone;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only the index is saved; the country arrays are read again from resources on restore.
        outState.putSerializable(loginTypeKey, loginType);
        outState.putInt(selectedCountryKey, selectedCountry);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The inflated layout must contain every id bound in
        // BaseUserAuthConfirmLoginFragment_ViewBinding, because bind throws on any required view
        // that is missing.
        View v = inflater.inflate(getLayoutResId(), null);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Loaded before selectedCountry is resolved, because getDefaultCountry and the getters
        // read these arrays.
        countryTitles = getResources().getStringArray(R.array.country_title_list);
        countryNames = getResources().getStringArray(R.array.country_names);
        countryPhoneCodes = getResources().getStringArray(R.array.phone_codes);
        countryPhoneLengths = getResources().getIntArray(R.array.countries_phone_length);

        // A saved index is used first. Returning from the back stack passes null here but keeps
        // the field, so the noCountry check keeps the user's choice instead of resetting it to the
        // locale default.
        if (savedInstanceState != null) {
            selectedCountry = savedInstanceState.getInt(selectedCountryKey, noCountry);
        } else if (selectedCountry == noCountry) {
            selectedCountry = getDefaultCountry();
        }

        itvUserAuthConfirmBaseIcon.setText(getIconText());
        tvUserConfirmBaseTitle.setText(getTitleResId());

        // Both ternaries test for Phone, so any other type shows the email icon as active.
        itvUserAuthConfirmBaseConfirmByPhone.setText(loginType.equals(UserParams.LoginType.Phone)
                ? "{icon-registration-by-phone-circle-active}"
                : "{icon-registration-by-phone-circle}");

        itvUserAuthConfirmBaseConfirmByEmail.setText(loginType.equals(UserParams.LoginType.Phone)
                ? "{icon-registration-by-email-circle}"
                : "{icon-registration-by-email-circle-active}");

        lbUserAuthConfirmBaseNext.setTextColorStateList(ContextCompat.getColorStateList(getActivity(),R.color.colorActivatedSwitch));

        // Both fields share this TextWatcher, so any edit reruns updateViews and re-checks the
        // Next button.
        etViewUserAuthPhoneOrEmailPhone.addTextChangedListener(this);
        etViewUserAuthPhoneOrEmailPhone.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The Enter key and the Done action both submit, but only while Next is enabled, so the
        // validation and loading checks in updateViews apply here too. Returning false leaves the
        // event unconsumed.
        etViewUserAuthPhoneOrEmailPhone.setOnEditorActionListener((textView, actionId, event) ->
        {
            // event is null for a soft-keyboard action, so it is checked before getKeyCode.
            if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                    || (actionId == EditorInfo.IME_ACTION_DONE))
            {
                if(lbUserAuthConfirmBaseNext.isEnabled()) {
                    onClickNext(null);
                }
            }
            return false;
        });
        etViewUserAuthPhoneOrEmailEmail.addTextChangedListener(this);
        etViewUserAuthPhoneOrEmailEmail.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etViewUserAuthPhoneOrEmailEmail.setOnEditorActionListener((textView, actionId, event) ->
        {
            if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                    || (actionId == EditorInfo.IME_ACTION_DONE))
            {
                if(lbUserAuthConfirmBaseNext.isEnabled()) {
                    onClickNext(null);
                }
            }
            return false;
        });

        // Any touch on the inputs lets the host update its animation
        View.OnTouchListener touchListener = (v, event) ->
        {
            // Returns false so the touch still reaches the view for focus and cursor placement.
            animationHost.updateAnimation();
            return false;
        };

        etViewUserAuthPhoneOrEmailPhone.setOnTouchListener(touchListener);
        tilViewUserAuthPhoneOrEmailPhone.setOnTouchListener(touchListener);
        tilViewUserAuthPhoneOrEmailEmailRoot.setOnTouchListener(touchListener);
        itvUserAuthConfirmBaseConfirmByPhone.setOnTouchListener(touchListener);
        itvUserAuthConfirmBaseConfirmByEmail.setOnTouchListener(touchListener);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host activity must implement UpdatableAnimationFragment; the cast is checked here,
        // before any handler can use animationHost.
        try {
            animationHost = (UpdatableAnimationFragment) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement UpdatableAnimationFragment");
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Because the subscribers are sticky, registering delivers the last posted response at
        // once, so a result that arrived while the fragment was stopped is still handled.
        // updateViews then redraws.
        eventBus.register(this);
        updateViews();
    }

    @Override
    public void onStop()
    {
        // Unregistered on stop, so responses are handled only while the fragment is started.
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public String getTitle() { return ""; }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s)
    {
        updateViews();
    }

    @OnClick(R.id.lbUserAuthConfirmBaseNext)
    public void onClickNext(View v)
    {
        animationHost.updateAnimation();

        BaseJob baseJob;

        if (loginType.equals(UserParams.LoginType.Phone)) {
            // Clears any sticky SmsCodeEvent left from an earlier request, so a subscriber that
            // registers later does not receive a stale one.
            eventBus.removeStickyEvent(SmsCodeEvent.class);
            // Clears the previous server error under the field before retrying.
            tilViewUserAuthPhoneOrEmailPhone.setErrorEnabled(false);
            // The dial code is prefixed untrimmed: if getPhoneCode() gave "+7" and the field held
            // "9001234567", the job would get "+79001234567". The email is trimmed instead.
            baseJob = createPhoneJob(getPhoneCode()+etViewUserAuthPhoneOrEmailPhone.getText().toString());
        } else {
            tilViewUserAuthPhoneOrEmailEmailRoot.setErrorEnabled(false);
            baseJob = createEmailJob(etViewUserAuthPhoneOrEmailEmail.getText().toString().trim());
        }

        // updateViews runs straight after starting the job, so inputs lock and the button shows
        // loading as soon as the job is running.
        startJob(requestCode, baseJob);
        updateViews();
    }

    @OnClick(R.id.itvUserAuthConfirmBaseConfirmByPhone)
    @SuppressLint("SetTextI18n")
    public void onConfirmByPhoneClick(View v)
    {
        // Only the state and the icons change; updateViews swaps the visible input and re-checks
        // Next for the new type.
        loginType = UserParams.LoginType.Phone;
        itvUserAuthConfirmBaseConfirmByPhone.setText("{icon-registration-by-phone-circle-active}");
        itvUserAuthConfirmBaseConfirmByEmail.setText("{icon-registration-by-email-circle}");
        updateViews();
    }

    @OnClick(R.id.itvUserAuthConfirmBaseConfirmByEmail)
    @SuppressLint("SetTextI18n")
    public void onConfirmByEmailClick(View v)
    {
        loginType = UserParams.LoginType.Email;
        itvUserAuthConfirmBaseConfirmByEmail.setText("{icon-registration-by-email-circle-active}");
        itvUserAuthConfirmBaseConfirmByPhone.setText("{icon-registration-by-phone-circle}");
        updateViews();
    }

    @OnClick(R.id.rlViewUserAuthPhoneOrEmailCountryCode)
    public void onClickCountryCode(View v)
    {
        animationHost.updateAnimation();

        // LinkedHashMap keeps the countries in array order. Each key is the array index, because
        // onActionSelected stores the id it gets back directly as selectedCountry.
        LinkedHashMap<Integer, String> items = new LinkedHashMap<>();

        for(int i = 0; i < countryTitles.length; i++)
        {
            items.put(i, countryTitles[i]+" ("+ countryPhoneCodes[i]+")");
        }

        showActionDialog(
                countriesDialogTag,
                "{icon-world @color/colorTextPrimary @dimen/xlarge_icon_size}",
                getString(R.string.action_action_menu_select_country),
                items);
    }

    @Override
    public void onActionSelected(int actionId)
    {
        // No range check: the id is used as-is by the country getters.
        selectedCountry = actionId;
        updateViews();
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserConfirmPhoneResponse response)
    {
        // Events for any other job id are ignored, including a stale sticky response from an
        // earlier request.
        if (getJobId(requestCode) == response.getJobId())
        {
            // Runs before updateViews, so the loading state reflects whatever this does to the job
            // held under requestCode.
            handleResponseOrNoResponse(response, requestCode);

            if (response.hasResponseData())
            {
                // Added to the back stack so Back returns to this fragment with its fields intact.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout);
                transaction.replace(R.id.container, createPhoneConfirmFragment(response.result));
                transaction.addToBackStack(null);
                transaction.commit();
            } else if (response.error != null) {
                showError(response.error);
            }

            updateViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserConfirmEmailResponse response)
    {
        // Same flow as the phone handler, but it builds the email confirmation screen.
        if (getJobId(requestCode) == response.getJobId())
        {
            handleResponseOrNoResponse(response, requestCode);

            if (response.hasResponseData())
            {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout);
                transaction.replace(R.id.container, createEmailConfirmFragment(response.result));
                transaction.addToBackStack(null);
                transaction.commit();
            } else if (response.error != null) {
                showError(response.error);
            }

            updateViews();
        }
    }

    protected void updateViews()
    {
        // Exactly one of the two inputs is visible at a time.
        llViewUserAuthPhoneOrEmailPhoneRoot.setVisibility(loginType.equals(UserParams.LoginType.Phone) ? View.VISIBLE : View.GONE);
        tilViewUserAuthPhoneOrEmailEmailRoot.setVisibility(loginType.equals(UserParams.LoginType.Phone) ? View.GONE : View.VISIBLE);

        tvViewUserAuthPhoneOrEmailCountryName.setText(getCountryName());
        tvViewUserAuthPhoneOrEmailCountryPhoneCode.setText(getPhoneCode());
        // Caps phone input at the selected country's length; a length of 10, for example, blocks
        // an 11th character. Each call replaces the previous filter.
        etViewUserAuthPhoneOrEmailPhone.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(getPhoneLength())});

        // The request counts as loading while the id stored under requestCode is valid.
        boolean requestJobIsLoading = isValidJobId(getJobId(requestCode));

        lbUserAuthConfirmBaseNext.setLoading(requestJobIsLoading);
        itvUserAuthConfirmBaseConfirmByPhone.setEnabled(!requestJobIsLoading);
        itvUserAuthConfirmBaseConfirmByEmail.setEnabled(!requestJobIsLoading);

        rlViewUserAuthPhoneOrEmailCountryCode.setEnabled(!requestJobIsLoading);
        etViewUserAuthPhoneOrEmailPhone.setEnabled(!requestJobIsLoading);
        etViewUserAuthPhoneOrEmailEmail.setEnabled(!requestJobIsLoading);

        // Next is re-evaluated only when idle, so during loading it keeps its last state. For
        // phone it needs any non-empty text; for email it needs MyTextUtils.isValidEmail.
        if(!requestJobIsLoading){
            lbUserAuthConfirmBaseNext.setEnabled(loginType.equals(UserParams.LoginType.Phone)
                    ? !TextUtils.isEmpty(etViewUserAuthPhoneOrEmailPhone.getText().toString())
                    : MyTextUtils.isValidEmail(etViewUserAuthPhoneOrEmailEmail.getText().toString()));
        }
    }

    /**
     * These are valid only after onActivityCreated has loaded the arrays and resolved
     * selectedCountry.
     */
    protected String getPhoneCode() { return countryPhoneCodes[selectedCountry]; }
    protected String getCountryName() { return countryNames[selectedCountry]; }
    protected int getPhoneLength() { return countryPhoneLengths[selectedCountry]; }

    private int getDefaultCountry()
    {
        // The returned value is used directly as an index into the parallel arrays.
        return UserUtils.getLocaleIndex(getActivity(), countryNames, 0);
    }

    private void showError(ErrorResponse response)
    {
        // Code 100 shows the first message for each listed field under that input; for example, a
        // "phone" entry of ["a","b"] shows "a". Other codes show error_msg as a general message.
        if (response.error_code == 100) {
            String[] errors;

            if (((errors = response.error_fields.get("phone")) != null) && (errors.length > 0)) {
                tilViewUserAuthPhoneOrEmailPhone.setError(errors[0]);
            }

            if (((errors = response.error_fields.get("email")) != null) && (errors.length > 0)) {
                tilViewUserAuthPhoneOrEmailEmailRoot.setError(errors[0]);
            }
        } else {
            showErrorMessage(response.error_msg);
        }
    }
}
