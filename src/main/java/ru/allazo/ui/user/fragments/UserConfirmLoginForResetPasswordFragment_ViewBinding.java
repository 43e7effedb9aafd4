/*
 * Connects the fragment's view fields and click handlers to an inflated layout and later
 * disconnects them. The constructor looks up each view by id, checks its type and assigns it to
 * the fragment. For the two login-type icons, the country row and Continue, it also installs a
 * listener that forwards to the matching fragment method. It keeps those four views so unbind can
 * detach their listeners. unbind nulls every view field on the fragment so it stops referencing
 * the layout, and it may run only once per binding.
 */
package ru.allazo.ui.user.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.uikit.R;

public class UserConfirmLoginForResetPasswordFragment_ViewBinding implements Unbinder
{

	/**
	 * Set to null by unbind, so a second unbind sees null and throws.
	 */
	private UserConfirmLoginForResetPasswordFragment target;

	/**
	 * Views that received click listeners, kept only so unbind can remove them.
	 */
	private View byPhoneView;
	private View byEmailView;
	private View countryCodeView;
	private View continueView;

	@UiThread
	public UserConfirmLoginForResetPasswordFragment_ViewBinding(final UserConfirmLoginForResetPasswordFragment target, View source)
	{
		this.target = target;

		View view;
		// findRequiredView throws when the id is absent from the layout, and the description
		// string names the field and method in that message. castView checks the view's type the
		// same way.
		view = Utils.findRequiredView(source, R.id.itv_user_confirm_login_for_reset_password_by_phone, "field 'itvUserConfirmLoginForResetPasswordByPhone' and method 'onConfirmByPhoneClick'");
		target.itvUserConfirmLoginForResetPasswordByPhone = Utils.castView(view, R.id.itv_user_confirm_login_for_reset_password_by_phone, "field 'itvUserConfirmLoginForResetPasswordByPhone'", IconTextView.class);
		byPhoneView = view;
		// DebouncingOnClickListener collapses rapid repeated taps so the handler runs once. The
		// tapped view is passed on, unlike the keyboard path, which calls onClickNext with null.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onConfirmByPhoneClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.itv_user_confirm_login_for_reset_password_by_email, "field 'itvUserConfirmLoginForResetPasswordByEmail' and method 'onConfirmByEmailClick'");
		target.itvUserConfirmLoginForResetPasswordByEmail = Utils.castView(view, R.id.itv_user_confirm_login_for_reset_password_by_email, "field 'itvUserConfirmLoginForResetPasswordByEmail'", IconTextView.class);
		byEmailView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onConfirmByEmailClick(v);
			}
		});
		// Views without click handlers are looked up and cast in a single call.
		target.tilUserConfirmLoginForResetPasswordEmailRoot = Utils.findRequiredViewAsType(source, R.id.til_user_confirm_login_for_reset_password_email_root, "field 'tilUserConfirmLoginForResetPasswordEmailRoot'", TextInputLayout.class);
		target.etUserConfirmLoginForResetPasswordEmail = Utils.findRequiredViewAsType(source, R.id.et_user_confirm_login_for_reset_password_email, "field 'etUserConfirmLoginForResetPasswordEmail'", EditText.class);
		target.etUserConfirmLoginForResetPasswordPhone = Utils.findRequiredViewAsType(source, R.id.et_user_confirm_login_for_reset_password_phone, "field 'etUserConfirmLoginForResetPasswordPhone'", EditText.class);
		target.tilUserConfirmLoginForResetPasswordPhone = Utils.findRequiredViewAsType(source, R.id.til_user_confirm_login_for_reset_password_phone, "field 'tilUserConfirmLoginForResetPasswordPhone'", TextInputLayout.class);
		target.llUserConfirmLoginForResetPasswordRoot = Utils.findRequiredViewAsType(source, R.id.ll_user_confirm_login_for_reset_password_root, "field 'llUserConfirmLoginForResetPasswordRoot'", LinearLayout.class);
		view = Utils.findRequiredView(source, R.id.rl_user_confirm_login_for_reset_password_country_code, "field 'rlUserConfirmLoginForResetPasswordCountryCode' and method 'onClickCountryCode'");
		target.rlUserConfirmLoginForResetPasswordCountryCode = Utils.castView(view, R.id.rl_user_confirm_login_for_reset_password_country_code, "field 'rlUserConfirmLoginForResetPasswordCountryCode'", RelativeLayout.class);
		countryCodeView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onClickCountryCode(v);
			}
		});
		target.tvUserConfirmLoginForResetPasswordCountryName = Utils.findRequiredViewAsType(source, R.id.tv_user_confirm_login_for_reset_password_country_name, "field 'tvUserConfirmLoginForResetPasswordCountryName'", TextView.class);
		target.tvUserConfirmLoginForResetPasswordCountryPhoneCode = Utils.findRequiredViewAsType(source, R.id.tv_user_confirm_login_for_reset_password_country_phone_code, "field 'tvUserConfirmLoginForResetPasswordCountryPhoneCode'", TextView.class);
		// Continue forwards to onClickNext, the same method the keyboard Done action calls when
		// the button is enabled.
		view = Utils.findRequiredView(source, R.id.btn_user_confirm_login_for_reset_password_continue, "field 'btnUserConfirmLoginForResetPasswordContinue' and method 'onClickNext'");
		target.btnUserConfirmLoginForResetPasswordContinue = Utils.castView(view, R.id.btn_user_confirm_login_for_reset_password_continue, "field 'btnUserConfirmLoginForResetPasswordContinue'", Button.class);
		continueView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onClickNext(v);
			}
		});
		target.tvUserConfirmLoginForResetPasswordDescription = Utils.findRequiredViewAsType(source, R.id.tv_user_confirm_login_for_reset_password_description, "field 'tvUserConfirmLoginForResetPasswordDescription'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		UserConfirmLoginForResetPasswordFragment target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// Cleared before the fields, so the binding already counts as used while cleanup runs.
		this.target = null;

		target.itvUserConfirmLoginForResetPasswordByPhone = null;
		target.itvUserConfirmLoginForResetPasswordByEmail = null;
		target.tilUserConfirmLoginForResetPasswordEmailRoot = null;
		target.etUserConfirmLoginForResetPasswordEmail = null;
		target.etUserConfirmLoginForResetPasswordPhone = null;
		target.tilUserConfirmLoginForResetPasswordPhone = null;
		target.llUserConfirmLoginForResetPasswordRoot = null;
		target.rlUserConfirmLoginForResetPasswordCountryCode = null;
		target.tvUserConfirmLoginForResetPasswordCountryName = null;
		target.tvUserConfirmLoginForResetPasswordCountryPhoneCode = null;
		target.btnUserConfirmLoginForResetPasswordContinue = null;
		target.tvUserConfirmLoginForResetPasswordDescription = null;

		// Removing the listeners lets the views drop the anonymous listeners, each of which holds
		// the fragment.
		byPhoneView.setOnClickListener(null);
		byPhoneView = null;
		byEmailView.setOnClickListener(null);
		byEmailView = null;
		countryCodeView.setOnClickListener(null);
		countryCodeView = null;
		continueView.setOnClickListener(null);
		continueView = null;
	}
}
