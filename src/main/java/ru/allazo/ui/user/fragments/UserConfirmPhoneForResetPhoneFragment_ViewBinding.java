/*
 * Connects the fragment's annotated fields and click handlers to views in its inflated layout. The
 * constructor looks up each view by id, assigns it to the fragment, and attaches click listeners
 * for the two country rows and the Continue button. unbind reverses this by clearing every field
 * and listener, and a second call throws.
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

import ru.allazo.uikit.R;

public class UserConfirmPhoneForResetPhoneFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the fragment's fields; set to null once unbinding is done.
   */
  private UserConfirmPhoneForResetPhoneFragment target;

  /**
   * References to the three clickable views are held only so unbind can remove their listeners.
   */
  private View viewCountryCodeOld;

  private View viewCountryCodeNew;

  private View viewContinue;

  @UiThread
  public UserConfirmPhoneForResetPhoneFragment_ViewBinding(final UserConfirmPhoneForResetPhoneFragment target,
      View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws if the id is missing from the layout or has the
    // wrong type. The quoted description names the field in that error.
    target.etUserConfirmPhoneForResetPhonePhoneOld = Utils.findRequiredViewAsType(source, R.id.etUserConfirmPhoneForResetPhonePhoneOld, "field 'etUserConfirmPhoneForResetPhonePhoneOld'", EditText.class);
    target.tilUserConfirmPhoneForResetPhonePhoneOld = Utils.findRequiredViewAsType(source, R.id.tilUserConfirmPhoneForResetPhonePhoneOld, "field 'tilUserConfirmPhoneForResetPhonePhoneOld'", TextInputLayout.class);
    target.llUserConfirmPhoneForResetPhoneCountryCodeOld = Utils.findRequiredViewAsType(source, R.id.llUserConfirmPhoneForResetPhoneCountryCodeOld, "field 'llUserConfirmPhoneForResetPhoneCountryCodeOld'", LinearLayout.class);
    // Views with both a field and a click handler are found first, then cast, so the same view can
    // be stored and given a listener.
    view = Utils.findRequiredView(source, R.id.rlUserConfirmPhoneForResetPhoneCountryCodeOld, "field 'rlUserConfirmPhoneForResetPhoneCountryCodeOld' and method 'onClickCountryCodeOld'");
    target.rlUserConfirmPhoneForResetPhoneCountryCodeOld = Utils.castView(view, R.id.rlUserConfirmPhoneForResetPhoneCountryCodeOld, "field 'rlUserConfirmPhoneForResetPhoneCountryCodeOld'", RelativeLayout.class);
    viewCountryCodeOld = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before calling doClick, which
    // forwards the clicked view to the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCountryCodeOld(clicked);
      }
    });
    target.tvUserConfirmPhoneForResetPhoneCountryNameOld = Utils.findRequiredViewAsType(source, R.id.tvUserConfirmPhoneForResetPhoneCountryNameOld, "field 'tvUserConfirmPhoneForResetPhoneCountryNameOld'", TextView.class);
    target.tvUserConfirmPhoneForResetPhoneCountryPhoneCodeOld = Utils.findRequiredViewAsType(source, R.id.tvUserConfirmPhoneForResetPhoneCountryPhoneCodeOld, "field 'tvUserConfirmPhoneForResetPhoneCountryPhoneCodeOld'", TextView.class);
    target.etUserConfirmPhoneForResetPhonePhoneNew = Utils.findRequiredViewAsType(source, R.id.etUserConfirmPhoneForResetPhonePhoneNew, "field 'etUserConfirmPhoneForResetPhonePhoneNew'", EditText.class);
    target.tilUserConfirmPhoneForResetPhonePhoneNew = Utils.findRequiredViewAsType(source, R.id.tilUserConfirmPhoneForResetPhonePhoneNew, "field 'tilUserConfirmPhoneForResetPhonePhoneNew'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.rlUserConfirmPhoneForResetPhoneCountryCodeNew, "field 'rlUserConfirmPhoneForResetPhoneCountryCodeNew' and method 'onClickCountryCodeNew'");
    target.rlUserConfirmPhoneForResetPhoneCountryCodeNew = Utils.castView(view, R.id.rlUserConfirmPhoneForResetPhoneCountryCodeNew, "field 'rlUserConfirmPhoneForResetPhoneCountryCodeNew'", RelativeLayout.class);
    viewCountryCodeNew = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCountryCodeNew(clicked);
      }
    });
    target.tvUserConfirmPhoneForResetPhoneCountryNameNew = Utils.findRequiredViewAsType(source, R.id.tvUserConfirmPhoneForResetPhoneCountryNameNew, "field 'tvUserConfirmPhoneForResetPhoneCountryNameNew'", TextView.class);
    target.tvUserConfirmPhoneForResetPhoneCountryPhoneCodeNew = Utils.findRequiredViewAsType(source, R.id.tvUserConfirmPhoneForResetPhoneCountryPhoneCodeNew, "field 'tvUserConfirmPhoneForResetPhoneCountryPhoneCodeNew'", TextView.class);
    // The Continue button follows the same pattern and routes clicks to onClickNext, which the
    // fragment also calls from the editor action.
    view = Utils.findRequiredView(source, R.id.btnUserConfirmPhoneForResetPhoneContinue, "field 'btnUserConfirmPhoneForResetPhoneContinue' and method 'onClickNext'");
    target.btnUserConfirmPhoneForResetPhoneContinue = Utils.castView(view, R.id.btnUserConfirmPhoneForResetPhoneContinue, "field 'btnUserConfirmPhoneForResetPhoneContinue'", Button.class);
    viewContinue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickNext(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserConfirmPhoneForResetPhoneFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding the old view hierarchy after unbinding.
    target.etUserConfirmPhoneForResetPhonePhoneOld = null;
    target.tilUserConfirmPhoneForResetPhonePhoneOld = null;
    target.llUserConfirmPhoneForResetPhoneCountryCodeOld = null;
    target.rlUserConfirmPhoneForResetPhoneCountryCodeOld = null;
    target.tvUserConfirmPhoneForResetPhoneCountryNameOld = null;
    target.tvUserConfirmPhoneForResetPhoneCountryPhoneCodeOld = null;
    target.etUserConfirmPhoneForResetPhonePhoneNew = null;
    target.tilUserConfirmPhoneForResetPhonePhoneNew = null;
    target.rlUserConfirmPhoneForResetPhoneCountryCodeNew = null;
    target.tvUserConfirmPhoneForResetPhoneCountryNameNew = null;
    target.tvUserConfirmPhoneForResetPhoneCountryPhoneCodeNew = null;
    target.btnUserConfirmPhoneForResetPhoneContinue = null;

    // Removing the listeners drops the views' references to the fragment held by the anonymous
    // click listeners.
    viewCountryCodeOld.setOnClickListener(null);
    viewCountryCodeOld = null;
    viewCountryCodeNew.setOnClickListener(null);
    viewCountryCodeNew = null;
    viewContinue.setOnClickListener(null);
    viewContinue = null;
  }
}
