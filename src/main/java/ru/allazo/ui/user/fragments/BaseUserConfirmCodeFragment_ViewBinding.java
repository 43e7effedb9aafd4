/*
 * Binds the five view fields of BaseUserConfirmCodeFragment from the inflated layout by id. It
 * also attaches debounced click listeners that call onClickNext and onClickResendCode. The
 * continue button and the resend text view are kept here too, so unbind can remove their listeners
 * after nulling the fragment's fields; unbind may run only once.
 */
package ru.allazo.ui.user.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alimuzaffar.lib.pin.PinEntryEditText;

import ru.allazo.R;

public class BaseUserConfirmCodeFragment_ViewBinding
    implements Unbinder {
  private BaseUserConfirmCodeFragment target;

  private View continueButtonView;

  private View resendCodeView;

  @UiThread
  public BaseUserConfirmCodeFragment_ViewBinding(final BaseUserConfirmCodeFragment target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is found once, then cast to its declared
    // type. A missing view or a wrong type fails here, at bind time.
    view = Utils.findRequiredView(source, R.id.btn_user_confirm_code_continue, "field 'btnUserConfirmCodeContinue' and method 'onClickNext'");
    target.btnUserConfirmCodeContinue = Utils.castView(view, R.id.btn_user_confirm_code_continue, "field 'btnUserConfirmCodeContinue'", Button.class);
    continueButtonView = view;
    // Debouncing keeps rapid repeat taps from each reaching onClickNext.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNext(v);
      }
    });
    target.petUserConfirmCode = Utils.findRequiredViewAsType(source, R.id.pet_user_confirm_code, "field 'petUserConfirmCode'", PinEntryEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_user_confirm_code_resend_code, "field 'tvUserConfirmCodeResendCode' and method 'onClickResendCode'");
    target.tvUserConfirmCodeResendCode = Utils.castView(view, R.id.tv_user_confirm_code_resend_code, "field 'tvUserConfirmCodeResendCode'", TextView.class);
    resendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickResendCode(v);
      }
    });
    target.tvUserConfirmCode = Utils.findRequiredViewAsType(source, R.id.tv_user_confirm_code, "field 'tvUserConfirmCode'", TextView.class);
    target.tvUserConfirmCodeSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_user_confirm_code_sub_title, "field 'tvUserConfirmCodeSubTitle'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    BaseUserConfirmCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw at the check above.
    this.target = null;

    target.btnUserConfirmCodeContinue = null;
    target.petUserConfirmCode = null;
    target.tvUserConfirmCodeResendCode = null;
    target.tvUserConfirmCode = null;
    target.tvUserConfirmCodeSubTitle = null;

    // Detaching the listeners drops their references to the fragment captured as target.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    resendCodeView.setOnClickListener(null);
    resendCodeView = null;
  }
}
