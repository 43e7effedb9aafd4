/*
 * Runs the first step of password recovery. The user picks phone or email, enters a login, and the
 * screen posts a confirm request; when the server answers with data it moves on to a code-entry
 * fragment. The shared state is the login type and the selected country index. refreshViews
 * rebuilds every visible detail from that state and runs after each edit, country pick and type
 * switch, and in onStart. Country data comes from four parallel resource arrays loaded in
 * onActivityCreated, which must run before the first refreshViews. Replies arrive as sticky
 * EventBus events and are matched to the pending job by id.
 */
package ru.allazo.ui.user.fragments;

import android.annotation.SuppressLint;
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
import android.widget.Button;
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
import ru.allazo.network.jobs.BaseRequestJob;
import ru.allazo.network.jobs.PostUserResetPasswordConfirmEmailJob;
import ru.allazo.network.jobs.PostUserResetPasswordConfirmPhoneJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.user.UserParams.LoginType;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.uikit.R;

public class UserConfirmLoginForResetPasswordFragment extends BaseFragment implements TextWatcher, ActionDialogFragment.onActionDialogListener
{

	/**
	 * Bundle keys for saved state. The third is also the tag handed to showActionDialog for the
	 * country picker.
	 */
	private final String stateKeyLoginType = "LOGIN_TYPE";
	private final String stateKeySelectedCountry = "SELECTED_COUNTRY_CODE";
	private final String stateKeyCountriesDialog = "ACTION_DIALOG_COUNTRIES";

	/**
	 * Argument key under which newInstance stores the starting login type.
	 */
	public static String extraLoginType = "EXTRA_LOGIN_TYPE";

	@BindView(R.id.itv_user_confirm_login_for_reset_password_by_phone)
	IconTextView itvUserConfirmLoginForResetPasswordByPhone;
	@BindView(R.id.itv_user_confirm_login_for_reset_password_by_email)
	IconTextView itvUserConfirmLoginForResetPasswordByEmail;
	@BindView(R.id.til_user_confirm_login_for_reset_password_email_root)
	TextInputLayout tilUserConfirmLoginForResetPasswordEmailRoot;
	@BindView(R.id.et_user_confirm_login_for_reset_password_email)
	EditText etUserConfirmLoginForResetPasswordEmail;
	@BindView(R.id.et_user_confirm_login_for_reset_password_phone)
	EditText etUserConfirmLoginForResetPasswordPhone;
	@BindView(R.id.til_user_confirm_login_for_reset_password_phone)
	TextInputLayout tilUserConfirmLoginForResetPasswordPhone;
	@BindView(R.id.ll_user_confirm_login_for_reset_password_root)
	LinearLayout llUserConfirmLoginForResetPasswordRoot;
	@BindView(R.id.rl_user_confirm_login_for_reset_password_country_code)
	RelativeLayout rlUserConfirmLoginForResetPasswordCountryCode;
	@BindView(R.id.tv_user_confirm_login_for_reset_password_country_name)
	TextView tvUserConfirmLoginForResetPasswordCountryName;
	@BindView(R.id.tv_user_confirm_login_for_reset_password_country_phone_code)
	TextView tvUserConfirmLoginForResetPasswordCountryPhoneCode;
	@BindView(R.id.btn_user_confirm_login_for_reset_password_continue)
	Button btnUserConfirmLoginForResetPasswordContinue;
	@BindView(R.id.tv_user_confirm_login_for_reset_password_description)
	TextView tvUserConfirmLoginForResetPasswordDescription;

	/**
	 * Slot under which startJobWithProgress tracks the confirm request. Both response handlers
	 * look up the job id stored here to recognise their own reply.
	 */
	private final int confirmRequestId = 1;
	/**
	 * Sentinel meaning no country is chosen yet. onActivityCreated replaces it with a default
	 * before any array is indexed.
	 */
	private final int noSelectionIndex = -1;

	protected LoginType loginType;
	/**
	 * Parallel arrays indexed by selectedCountryIndex. Entry i of each describes the same country,
	 * so they must have equal length and the same order.
	 */
	private String[] countryFullNames;
	private String[] countryNames;
	private String[] countryPhoneCodes;
	private int[] phoneMaxLengths;

	private int selectedCountryIndex = noSelectionIndex;

	public static UserConfirmLoginForResetPasswordFragment newInstance(@NonNull LoginType loginType)
	{
		UserConfirmLoginForResetPasswordFragment fragment = new UserConfirmLoginForResetPasswordFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(extraLoginType, loginType);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Saved state wins over the arguments, so a type switched with the phone/email buttons
		// survives recreation. With neither present, the screen starts on Phone.
		if (savedInstanceState != null)
			loginType = (LoginType) savedInstanceState.getSerializable(stateKeyLoginType);
		else if (getArguments().containsKey(extraLoginType))
			loginType = (LoginType) getArguments().getSerializable(extraLoginType);
		else
			loginType = LoginType.Phone;
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable(stateKeyLoginType, loginType);
		// The country index is saved here but only read back in onActivityCreated, after the
		// arrays it indexes are loaded.
		outState.putInt(stateKeySelectedCountry, selectedCountryIndex);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.item_fragment_user_confirm_login_for_reset_password, null);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		llUserConfirmLoginForResetPasswordRoot.setVisibility(loginType.equals(LoginType.Phone) ? View.VISIBLE : View.GONE);
		tilUserConfirmLoginForResetPasswordEmailRoot.setVisibility(!loginType.equals(LoginType.Phone) ? View.VISIBLE : View.GONE);

		// Loaded before the listeners are attached and before onStart calls refreshViews, which
		// indexes all four arrays with selectedCountryIndex.
		countryFullNames = getResources().getStringArray(R.array.user_confirm_login_for_reset_password_fragment_array);
		countryNames = getResources().getStringArray(R.array.user_confirm_login_for_reset_password_fragment_array_2);
		countryPhoneCodes = getResources().getStringArray(R.array.user_confirm_login_for_reset_password_fragment_array_3);
		phoneMaxLengths = getResources().getIntArray(R.array.user_confirm_login_for_reset_password_fragment_array_4);

		etUserConfirmLoginForResetPasswordPhone.addTextChangedListener(this);
		etUserConfirmLoginForResetPasswordPhone.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Enter or the Done action submits only when Continue is enabled, so the keyboard obeys
		// the same validity check as a tap. Returning false leaves the action unconsumed for
		// default handling.
		etUserConfirmLoginForResetPasswordPhone.setOnEditorActionListener((v, actionId, event) ->
		{
			if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))
			{
				boolean enabled = btnUserConfirmLoginForResetPasswordContinue.isEnabled();
				if (enabled)
					onClickNext(null);
			}
			return false;
		});

		// The email field follows the same submission rule as the phone field.
		etUserConfirmLoginForResetPasswordEmail.addTextChangedListener(this);
		etUserConfirmLoginForResetPasswordEmail.setImeOptions(EditorInfo.IME_ACTION_DONE);
		etUserConfirmLoginForResetPasswordEmail.setOnEditorActionListener((v, actionId, event) ->
		{
			if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))
			{
				boolean enabled = btnUserConfirmLoginForResetPasswordContinue.isEnabled();
				if (enabled)
					onClickNext(null);
			}
			return false;
		});

		// A restored index is reused as is. Otherwise the locale default is taken only while no
		// country has been picked, so an index already set in this instance is kept.
		if (savedInstanceState != null)
			selectedCountryIndex = savedInstanceState.getInt(stateKeySelectedCountry, noSelectionIndex);
		else if (selectedCountryIndex == noSelectionIndex)
			selectedCountryIndex = getDefaultCountryIndex();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Registering for sticky events delivers the latest stored response at once, so a reply
		// that came while the screen was stopped is still handled.
		eventBus.register(this);
		refreshViews();
	}

	@Override
	public void onStop()
	{
		// While unregistered no handler runs; replies wait as sticky events until onStart
		// registers again.
		eventBus.unregister(this);
		super.onStop();
	}

	@Override
	public String getTitle()
	{
		return getString(R.string.user_confirm_login_for_reset_password_fragment_text_4);
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Every edit re-runs refreshViews, which recomputes whether Continue is enabled.
		refreshViews();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	@Override
	public void onActionSelected(int itemIndex)
	{
		// itemIndex is used directly as a position in the country arrays.
		selectedCountryIndex = itemIndex;
		refreshViews();
	}

	@OnClick(R.id.btn_user_confirm_login_for_reset_password_continue)
	public void onClickNext(View view)
	{
		// Drops any SmsCodeEvent still held as sticky, so a subscriber registering after this
		// request does not receive one posted earlier.
		eventBus.removeStickyEvent(SmsCodeEvent.class);
		BaseRequestJob request;
		if (loginType.equals(LoginType.Phone))
		{
			// The phone number is the selected country code followed by the untrimmed field text.
			// For example, code "+7" and input "9001234567" give "+79001234567".
			String phone = getSelectedCountryPhoneCode() + etUserConfirmLoginForResetPasswordPhone.getText().toString();
			request = new PostUserResetPasswordConfirmPhoneJob(phone);
		}
		else
		{
			String email = etUserConfirmLoginForResetPasswordEmail.getText().toString().trim();
			request = new PostUserResetPasswordConfirmEmailJob(email);
		}

		// Tracks the job under confirmRequestId and shows progress; the matching response handler
		// dismisses it.
		startJobWithProgress(confirmRequestId, request);
	}

	@SuppressLint("SetTextI18n")
	@OnClick(R.id.itv_user_confirm_login_for_reset_password_by_phone)
	public void onConfirmByPhoneClick(View view)
	{
		// Switching type keeps the text in both fields. refreshViews only toggles which field is
		// shown and revalidates Continue against the visible one.
		loginType = LoginType.Phone;
		refreshViews();
	}

	@SuppressLint("SetTextI18n")
	@OnClick(R.id.itv_user_confirm_login_for_reset_password_by_email)
	public void onConfirmByEmailClick(View view)
	{
		loginType = LoginType.Email;
		refreshViews();
	}

	@OnClick(R.id.rl_user_confirm_login_for_reset_password_country_code)
	public void onClickCountryCode(View view)
	{
		// Keys are positions shared by countryFullNames and countryPhoneCodes, and LinkedHashMap
		// keeps them in array order. Each label reads as the full name followed by the code in
		// parentheses.
		LinkedHashMap<Integer, String> countryItems = new LinkedHashMap<>();
		for (int i = 0; i < countryFullNames.length; i++)
			countryItems.put(i, countryFullNames[i] + " (" + countryPhoneCodes[i] + ")");

		// The icon argument is Iconify markup carrying a color and a size resource.
		showActionDialog(stateKeyCountriesDialog, "{icon-world @color/colorTextPrimary @dimen/xlarge_icon_size}", getString(R.string.user_confirm_login_for_reset_password_fragment_text), countryItems);
	}

	/**
	 * Ignores replies for other jobs by comparing against the id stored under confirmRequestId.
	 * Progress is dismissed first. With data, the code screen replaces this one in R.id.container
	 * and goes on the back stack, so Back returns here. Otherwise any server error is shown.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEventMainThread(UserConfirmPhoneResponse response)
	{
		if (getJobId(confirmRequestId) == response.getJobId())
		{
			handleResponseDismissingProgress(response, confirmRequestId);

			if (response.hasResponseData())
			{
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
				fragmentTransaction.replace(R.id.container, createPhoneCodeFragment(response.result));
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
			else if (response.error != null)
				showError(response.error);
		}
	}

	/**
	 * Same flow as the phone handler, ending on the email code screen.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEventMainThread(UserConfirmEmailResponse response)
	{
		if (getJobId(confirmRequestId) == response.getJobId())
		{
			handleResponseDismissingProgress(response, confirmRequestId);

			if (response.hasResponseData())
			{
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
				fragmentTransaction.replace(R.id.container, createEmailCodeFragment(response.result));
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
			else if (response.error != null)
				showError(response.error);
		}
	}

	/**
	 * Rebuilds the screen from loginType, selectedCountryIndex and the field text, so it needs the
	 * arrays loaded and a valid index. For Phone, Continue is enabled when the phone text is
	 * non-empty; for any other type, when MyTextUtils.isValidEmail accepts the email text.
	 */
	private void refreshViews()
	{
		updateLoginTypeButtons();

		llUserConfirmLoginForResetPasswordRoot.setVisibility(loginType.equals(LoginType.Phone) ? View.VISIBLE : View.GONE);
		tilUserConfirmLoginForResetPasswordEmailRoot.setVisibility(!loginType.equals(LoginType.Phone) ? View.VISIBLE : View.GONE);
		tvUserConfirmLoginForResetPasswordDescription.setText(loginType.equals(LoginType.Phone) ? R.string.user_confirm_login_for_reset_password_fragment_text_3 : R.string.user_confirm_login_for_reset_password_fragment_text_2);
		tvUserConfirmLoginForResetPasswordCountryName.setText(getSelectedCountryName());
		tvUserConfirmLoginForResetPasswordCountryPhoneCode.setText(getSelectedCountryPhoneCode());
		// Replaces all filters on the phone field with a single length limit taken from the
		// selected country.
		etUserConfirmLoginForResetPasswordPhone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(getPhoneMaxLength()) });

		btnUserConfirmLoginForResetPasswordContinue.setEnabled(
				loginType.equals(LoginType.Phone)
						? !TextUtils.isEmpty(etUserConfirmLoginForResetPasswordPhone.getText().toString())
						: MyTextUtils.isValidEmail(etUserConfirmLoginForResetPasswordEmail.getText().toString()));
	}

	/**
	 * Passes the activity, countryNames and 0 to UserUtils.getLocaleIndex to pick the starting
	 * country.
	 */
	private int getDefaultCountryIndex()
	{
		return UserUtils.getLocaleIndex(getActivity(), countryNames, 0);
	}

	/**
	 * These three accessors expect selectedCountryIndex to be a valid position, never
	 * noSelectionIndex.
	 */
	private String getSelectedCountryPhoneCode()
	{
		return countryPhoneCodes[selectedCountryIndex];
	}

	private String getSelectedCountryName()
	{
		return countryNames[selectedCountryIndex];
	}

	private int getPhoneMaxLength()
	{
		return phoneMaxLengths[selectedCountryIndex];
	}

	private void showError(ErrorResponse errorIfNotValid)
	{
		// Validation errors are reported per field
		if (errorIfNotValid.error_code == 100)
		{
			// For code 100, only the first message of each field is shown, on the phone or email
			// input layout, and error_msg is not shown. Any other code shows error_msg instead.
			String[] clientErrors = errorIfNotValid.error_fields.get("phone");
			if (clientErrors != null && clientErrors.length > 0)
				tilUserConfirmLoginForResetPasswordPhone.setError(clientErrors[0]);

			clientErrors = errorIfNotValid.error_fields.get("email");
			if (clientErrors != null && clientErrors.length > 0)
				tilUserConfirmLoginForResetPasswordEmailRoot.setError(clientErrors[0]);
		}
		else
			showErrorMessage(errorIfNotValid.error_msg);
	}

	/**
	 * Uses the phone echoed back in the response, not the typed text.
	 */
	private BaseUserConfirmCodeFragment createPhoneCodeFragment(UserConfirmPhoneResponse.Result result)
	{
		return UserConfirmCodeForResetPasswordFragment.newInstance(LoginType.Phone, result.phone);
	}

	private BaseUserConfirmCodeFragment createEmailCodeFragment(UserConfirmEmailResponse.Result result)
	{
		return UserConfirmCodeForResetPasswordFragment.newInstance(LoginType.Email, result.email);
	}

	/**
	 * The active method gets the -active icon and a single color; the other gets the plain icon
	 * and a color state list.
	 */
	private void updateLoginTypeButtons()
	{
		if (loginType.equals(LoginType.Phone))
		{
			itvUserConfirmLoginForResetPasswordByPhone.setText("{icon-registration-by-phone-circle-active}");
			itvUserConfirmLoginForResetPasswordByPhone.setTextColor(ContextCompat.getColor(getActivity(), R.color.chat_unread_name_color));
			itvUserConfirmLoginForResetPasswordByEmail.setText("{icon-registration-by-email-circle}");
			itvUserConfirmLoginForResetPasswordByEmail.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.user_confirm_login_for_reset_password_fragment_color));
		}
		else
		{
			itvUserConfirmLoginForResetPasswordByEmail.setText("{icon-registration-by-email-circle-active}");
			itvUserConfirmLoginForResetPasswordByEmail.setTextColor(ContextCompat.getColor(getActivity(), R.color.chat_unread_name_color));
			itvUserConfirmLoginForResetPasswordByPhone.setText("{icon-registration-by-phone-circle}");
			itvUserConfirmLoginForResetPasswordByPhone.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.user_confirm_login_for_reset_password_fragment_color));
		}
	}
}
