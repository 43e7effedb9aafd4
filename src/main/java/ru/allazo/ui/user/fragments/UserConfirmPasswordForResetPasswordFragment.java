/*
 * Configures the shared password form from a Set or Reset flag in its arguments. The flag picks
 * the hint, subtitle and description, and only Reset asks for the old password. Submission always
 * uses a change-password job carrying both values.
 */
package ru.allazo.ui.user.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;

import ru.allazo.R;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.PostUserChangePasswordJob;
import ru.allazo.ui.user.UserParams;

public class UserConfirmPasswordForResetPasswordFragment extends BaseUserConfirmPasswordFragment
{
	private UserParams.Flags flags;

	public static UserConfirmPasswordForResetPasswordFragment newInstance(@NonNull UserParams.Flags flags)
	{
		UserConfirmPasswordForResetPasswordFragment fragment = new UserConfirmPasswordForResetPasswordFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("EXTRA_PARAM", flags);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Read in onCreate so onActivityCreated and the overrides can use it. newInstance requires
		// a non-null flag.
		flags = (UserParams.Flags) getArguments().getSerializable("EXTRA_PARAM");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Runs after super.onActivityCreated. Any flag other than Set gets the first hint string.
		letUserConfirmPasswordPasswordNew.setHint(getString(flags.equals(UserParams.Flags.Set) ? R.string.user_confirm_password_for_reset_password_fragment_text_2 : R.string.user_confirm_password_for_reset_password_fragment_text));
	}

	@Override
	protected boolean isOldPasswordRequired()
	{
		// True only for Reset; every other flag hides the old-password requirement.
		return flags.equals(UserParams.Flags.Reset);
	}

	@Override
	protected String getSubTitle()
	{
		return flags.equals(UserParams.Flags.Set) ? getString(R.string.user_confirm_password_for_reset_password_fragment_text_4) : getString(R.string.user_confirm_password_for_reset_password_fragment_text_3);
	}

	@Override
	protected String getDescription()
	{
		// Non-Set flags reuse the remind-password description string.
		return flags.equals(UserParams.Flags.Set) ? getString(R.string.user_confirm_password_for_reset_password_fragment_text_5) : getString(R.string.user_confirm_password_for_remind_password_text_2);
	}

	@Override
	protected BaseJob createConfirmJob(String oldPassword, String newPassword)
	{
		// Both passwords are passed for every flag; the job choice does not depend on flags.
		return new PostUserChangePasswordJob(oldPassword, newPassword);
	}
}
