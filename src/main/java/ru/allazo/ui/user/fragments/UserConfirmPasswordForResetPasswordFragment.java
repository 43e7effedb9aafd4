package ru.allazo.ui.user.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;

import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.PostUserChangePasswordJob;
import ru.allazo.ui.user.UserParams;

/**
 * The flag decides the form: Reset asks for the old password, and Set changes the hint, subtitle
 * and description.
 */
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
		// Read only from the arguments, which survive recreation, so nothing is saved to instance
		// state.
		flags = (UserParams.Flags) getArguments().getSerializable("EXTRA_PARAM");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Runs after super so the base class has already bound letUserConfirmPasswordPasswordNew.
		letUserConfirmPasswordPasswordNew.setHint(getString(flags.equals(UserParams.Flags.Set) ? 2131755171 : 2131755169));
	}

	@Override
	protected boolean isOldPasswordRequired()
	{
		// Only Reset asks for the old password. Set and any other flag do not.
		return flags.equals(UserParams.Flags.Reset);
	}

	@Override
	protected String getSubTitle()
	{
		return flags.equals(UserParams.Flags.Set) ? getString(2131755906) : getString(2131755905);
	}

	@Override
	protected String getDescription()
	{
		return flags.equals(UserParams.Flags.Set) ? getString(2131755910) : getString(2131755909);
	}

	@Override
	protected BaseJob createConfirmJob(String oldPassword, String newPassword)
	{
		return new PostUserChangePasswordJob(oldPassword, newPassword);
	}
}
