/*
 * Connects UserConfirmEmailForResetEmailFragment to its layout: the continue button, both email
 * inputs and their TextInputLayout wrappers are found by id and assigned to the fragment's fields.
 * Continue clicks are forwarded to onClickNext through a debouncing listener. unbind nulls those
 * fields and removes the click listener, and throws if called twice.
 */
package ru.allazo.ui.user.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;

public class UserConfirmEmailForResetEmailFragment_ViewBinding implements Unbinder {
  private UserConfirmEmailForResetEmailFragment target;

  private View continueView;

  @UiThread
  public UserConfirmEmailForResetEmailFragment_ViewBinding(final UserConfirmEmailForResetEmailFragment target,
      View source) {
    this.target = target;

    View view;
    // The continue button is looked up once and serves both as the field, after a typed cast, and
    // as the click source, since it is bound to a field and a method.
    view = Utils.findRequiredView(source, R.id.btnContinue, "field 'btnUserConfirmEmailForResetEmailContinue' and method 'onClickNext'");
    target.btnUserConfirmEmailForResetEmailContinue = Utils.castView(view, R.id.btnContinue, "field 'btnUserConfirmEmailForResetEmailContinue'", Button.class);
    continueView = view;
    // The debouncing listener ignores rapid repeats, so a fast double tap calls onClickNext once
    // rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNext(v);
      }
    });
    // Both email fields are required even in Set mode, where the old one is only hidden, so the
    // layout must contain them.
    target.etUserConfirmEmailForResetEmailEmailOld = Utils.findRequiredViewAsType(source, R.id.etEmailOld, "field 'etUserConfirmEmailForResetEmailEmailOld'", EditText.class);
    target.tilUserConfirmEmailForResetEmailEmailOld = Utils.findRequiredViewAsType(source, R.id.tilEmailOld, "field 'tilUserConfirmEmailForResetEmailEmailOld'", TextInputLayout.class);
    target.etUserConfirmEmailForResetEmailEmailNew = Utils.findRequiredViewAsType(source, R.id.etEmailNew, "field 'etUserConfirmEmailForResetEmailEmailNew'", EditText.class);
    target.tilUserConfirmEmailForResetEmailEmailNew = Utils.findRequiredViewAsType(source, R.id.tilEmailNew, "field 'tilUserConfirmEmailForResetEmailEmailNew'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserConfirmEmailForResetEmailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any further unbind call throw.
    this.target = null;

    target.btnUserConfirmEmailForResetEmailContinue = null;
    target.etUserConfirmEmailForResetEmailEmailOld = null;
    target.tilUserConfirmEmailForResetEmailEmailOld = null;
    target.etUserConfirmEmailForResetEmailEmailNew = null;
    target.tilUserConfirmEmailForResetEmailEmailNew = null;

    // Removing the listener drops the button's reference to the fragment, which the anonymous
    // listener holds.
    continueView.setOnClickListener(null);
    continueView = null;
  }
}
