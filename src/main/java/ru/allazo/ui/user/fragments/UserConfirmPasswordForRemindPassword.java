/*
 * Sets a new password after a reset, sending the token it was created with instead of an old
 * password.
 */
package ru.allazo.ui.user.fragments;

import android.os.Bundle;

import ru.allazo.R;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.PostUserResetPasswordJob;

public class UserConfirmPasswordForRemindPassword extends BaseUserConfirmPasswordFragment
{
	public static UserConfirmPasswordForRemindPassword newInstance(String activationToken)
	{
		UserConfirmPasswordForRemindPassword fragment = new UserConfirmPasswordForRemindPassword();
		Bundle bundle = new Bundle();
		// This key must match the one read back in createConfirmJob.
		bundle.putString("EXTRA_TEMP_TOKEN", activationToken);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected boolean isOldPasswordRequired()
	{
		return false;
	}

	@Override
	protected String getSubTitle()
	{
		return getString(R.string.user_confirm_password_for_remind_password_text);
	}

	@Override
	protected String getDescription()
	{
		return getString(R.string.user_confirm_password_for_remind_password_text_2);
	}

	@Override
	protected BaseJob createConfirmJob(String oldPassword, String newPassword)
	{
		// oldPassword is ignored. Since isOldPasswordRequired returns false, only the new password
		// goes with the token.
		String activationToken = getArguments().getString("EXTRA_TEMP_TOKEN");
		return new PostUserResetPasswordJob(activationToken, newPassword);
	}
}
