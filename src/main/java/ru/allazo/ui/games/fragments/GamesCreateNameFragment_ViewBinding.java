/*
 * Connects GamesCreateNameFragment to its layout. It finds six views, assigns them to the
 * fragment's fields, and routes clicks on the Continue button to the fragment's onContinueClick
 * through a DebouncingOnClickListener. The button view is also kept in a field of its own so
 * unbind can remove that click listener after clearing the fragment's fields. Each lookup throws
 * if its id is missing or the view has the wrong type, and unbind throws when called twice.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.allazo.R;

public class GamesCreateNameFragment_ViewBinding implements Unbinder
{
	private GamesCreateNameFragment target;

	/**
	 * Kept separately so unbind can detach the click listener after target.btnContinue has been
	 * set to null.
	 */
	private View btnContinueView;

	@UiThread
	public GamesCreateNameFragment_ViewBinding(final GamesCreateNameFragment target, View source)
	{
		this.target = target;

		target.tilName = Utils.findRequiredViewAsType(source, R.id.tilName, "field 'tilName'", TextInputLayout.class);
		target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
		target.sdvActivityImage = Utils.findRequiredViewAsType(source, R.id.sdvActivityImage, "field 'sdvActivityImage'", SimpleDraweeView.class);
		target.tvActivityName = Utils.findRequiredViewAsType(source, R.id.tvActivityName, "field 'tvActivityName'", TextView.class);
		View view;
		// The view is found once and used both for the Button field and as the click source, which
		// is why the error text names both the field and the method.
		view = Utils.findRequiredView(source, R.id.btnContinue, "field 'btnContinue' and method 'onContinueClick'");
		target.btnContinue = Utils.castView(view, R.id.btnContinue, "field 'btnContinue'", Button.class);
		btnContinueView = view;
		// DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
		// reaches onContinueClick only once.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clickedView)
			{
				target.onContinueClick(clickedView);
			}
		});
		target.scClosed = Utils.findRequiredViewAsType(source, R.id.scClosed, "field 'scClosed'", SwitchCompat.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		GamesCreateNameFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tilName = null;
		target.etName = null;
		target.sdvActivityImage = null;
		target.tvActivityName = null;
		target.btnContinue = null;
		target.scClosed = null;

		// Detaching the listener stops the button view from keeping a path back to the fragment
		// after unbinding.
		btnContinueView.setOnClickListener(null);
		btnContinueView = null;
	}
}
