/*
 * Binds GroupMemberBalanceFragment's fields to views in the inflated layout and routes debounced
 * clicks on the save button, the member photo and the cancel button to the fragment's handlers.
 * Each lookup is required, so a missing view or a view of the wrong type fails while binding
 * rather than later. unbind nulls the fragment's fields and detaches the listeners. It works once;
 * a second call throws IllegalStateException.
 */
package ru.allazo.ui.group.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GroupMemberBalanceFragment_ViewBinding implements Unbinder {
	private GroupMemberBalanceFragment target;

	/**
	 * The clicked views are kept here so unbind can detach their listeners after the fragment's
	 * fields are nulled. The cancel button has no field in the fragment, so this is the only
	 * reference to it.
	 */
	private View viewBtnGroupMemberBalanceSave;
	private View viewPwiGroupMemberBalance;
	private View viewBtnGroupMemberBalanceCancel;

	@UiThread
	public GroupMemberBalanceFragment_ViewBinding(final GroupMemberBalanceFragment target, View source) {
		this.target = target;

		View view;
		target.tvGroupMemberBalanceGroup = Utils.findRequiredViewAsType(source, R.id.tvGroupMemberBalanceGroup, "field 'tvGroupMemberBalanceGroup'", TextView.class);
		target.tvGroupMemberBalanceNickname = Utils.findRequiredViewAsType(source, R.id.tvGroupMemberBalanceNickname, "field 'tvGroupMemberBalanceNickname'", TextView.class);
		target.tvGroupMemberBalanceName = Utils.findRequiredViewAsType(source, R.id.tvGroupMemberBalanceName, "field 'tvGroupMemberBalanceName'", TextView.class);
		target.etGroupMemberBalance = Utils.findRequiredViewAsType(source, R.id.etGroupMemberBalance, "field 'etGroupMemberBalance'", EditText.class);
		// A single lookup supplies both the field and the click target, and the error text names
		// both.
		view = Utils.findRequiredView(source, R.id.btnGroupMemberBalanceSave, "field 'btnGroupMemberBalanceSave' and method 'onGroupMemberBalanceSaveClick'");
		target.btnGroupMemberBalanceSave = Utils.castView(view, R.id.btnGroupMemberBalanceSave, "field 'btnGroupMemberBalanceSave'", Button.class);
		viewBtnGroupMemberBalanceSave = view;
		// DebouncingOnClickListener swallows rapid repeat clicks, which limits duplicate save
		// requests from a double tap.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onGroupMemberBalanceSaveClick(clicked);
			}
		});
		target.tvGroupMemberBalance = Utils.findRequiredViewAsType(source, R.id.tvGroupMemberBalance, "field 'tvGroupMemberBalance'", TextView.class);
		view = Utils.findRequiredView(source, R.id.pwiGroupMemberBalance, "field 'pwiGroupMemberBalance' and method 'onGroupMemberBalanceClick'");
		target.pwiGroupMemberBalance = Utils.castView(view, R.id.pwiGroupMemberBalance, "field 'pwiGroupMemberBalance'", PhotoWithIcon.class);
		viewPwiGroupMemberBalance = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onGroupMemberBalanceClick(clicked);
			}
		});
		// The cancel button is bound only for its click method; the fragment keeps no field for
		// it.
		view = Utils.findRequiredView(source, R.id.btnGroupMemberBalanceCancel, "method 'onGroupMemberBalanceCancelClick'");
		viewBtnGroupMemberBalanceCancel = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onGroupMemberBalanceCancelClick(clicked);
			}
		});
	}

	/**
	 * Any subclass that overrides unbind must call this version.
	 */
	@Override
	@CallSuper
	public void unbind() {
		GroupMemberBalanceFragment target = this.target;
		// A null target means unbind already ran.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvGroupMemberBalanceGroup = null;
		target.tvGroupMemberBalanceNickname = null;
		target.tvGroupMemberBalanceName = null;
		target.etGroupMemberBalance = null;
		target.btnGroupMemberBalanceSave = null;
		target.tvGroupMemberBalance = null;
		target.pwiGroupMemberBalance = null;

		// Clearing the listeners stops the views from keeping a reference to the fragment through
		// the anonymous listener classes.
		viewBtnGroupMemberBalanceSave.setOnClickListener(null);
		viewBtnGroupMemberBalanceSave = null;
		viewPwiGroupMemberBalance.setOnClickListener(null);
		viewPwiGroupMemberBalance = null;
		viewBtnGroupMemberBalanceCancel.setOnClickListener(null);
		viewBtnGroupMemberBalanceCancel = null;
	}
}
