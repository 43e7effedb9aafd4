/*
 * Connects the confirm-code fragment to its inflated layout. It looks up each required view by id,
 * casts it into the fragment's fields, and wires the next button and resend link to onClickNext
 * and onClickResendCode through debouncing listeners. unbind reverses this by clearing the fields
 * and listeners, and it may be called only once.
 */
package ru.allazo.ui.user_auth.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alimuzaffar.lib.pin.PinEntryEditText;

import ru.allazo.R;
import ru.allazo.ui.widget.LoadingButton;

public class BaseUserAuthConfirmCodeFragment_ViewBinding implements Unbinder {
  private BaseUserAuthConfirmCodeFragment target;

  /**
   * Kept so unbind can detach the next button's click listener; the field below does the same for
   * the resend link.
   */
  private View view2131362640;

  private View view2131363909;

  @UiThread
  public BaseUserAuthConfirmCodeFragment_ViewBinding(final BaseUserAuthConfirmCodeFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent, and the description names the field and method
    // in its error.
    view = Utils.findRequiredView(source, R.id.lb_user_auth_confirm_code_base_next, "field 'lbUserAuthConfirmCodeBaseNext' and method 'onClickNext'");
    target.lbUserAuthConfirmCodeBaseNext = Utils.castView(view, R.id.lb_user_auth_confirm_code_base_next, "field 'lbUserAuthConfirmCodeBaseNext'", LoadingButton.class);
    view2131362640 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not run
    // onClickNext twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext(p0);
      }
    });
    target.petUserAuthConfirmCodeBaseCode = Utils.findRequiredViewAsType(source, R.id.pet_user_auth_confirm_code_base_code, "field 'petUserAuthConfirmCodeBaseCode'", PinEntryEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_user_auth_confirm_code_base_resend_code, "field 'tvUserAuthConfirmCodeBaseResendCode' and method 'onClickResendCode'");
    target.tvUserAuthConfirmCodeBaseResendCode = Utils.castView(view, R.id.tv_user_auth_confirm_code_base_resend_code, "field 'tvUserAuthConfirmCodeBaseResendCode'", TextView.class);
    view2131363909 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickResendCode(p0);
      }
    });
    target.tvUserAuthConfirmCodeBaseConfirmValue = Utils.findRequiredViewAsType(source, R.id.tv_user_auth_confirm_code_base_confirm_value, "field 'tvUserAuthConfirmCodeBaseConfirmValue'", TextView.class);
    target.tvUserAuthConfirmCodeBaseCodeSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_user_auth_confirm_code_base_code_sub_title, "field 'tvUserAuthConfirmCodeBaseCodeSubTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseUserAuthConfirmCodeFragment target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lbUserAuthConfirmCodeBaseNext = null;
    target.petUserAuthConfirmCodeBaseCode = null;
    target.tvUserAuthConfirmCodeBaseResendCode = null;
    target.tvUserAuthConfirmCodeBaseConfirmValue = null;
    target.tvUserAuthConfirmCodeBaseCodeSubTitle = null;

    // Clearing the listeners drops the references they hold to the fragment.
    view2131362640.setOnClickListener(null);
    view2131362640 = null;
    view2131363909.setOnClickListener(null);
    view2131363909 = null;
  }
}
