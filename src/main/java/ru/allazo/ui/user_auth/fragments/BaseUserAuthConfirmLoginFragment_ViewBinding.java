/*
 * Attaches a BaseUserAuthConfirmLoginFragment to its inflated view. The constructor finds each
 * required view by id, checks its type and assigns the fragment's fields. It also sends clicks on
 * Next, the two confirm-type icons and the country row to the matching fragment methods. unbind
 * undoes this once: it clears the fields and detaches the click listeners.
 */
package ru.allazo.ui.user_auth.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.ui.widget.LoadingButton;
import ru.allazo.uikit.R;

public class BaseUserAuthConfirmLoginFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; null marks the bindings as cleared.
   */
  private BaseUserAuthConfirmLoginFragment target;

  /**
   * Each clickable view is kept only so unbind can remove its listener.
   */
  private View confirmByPhoneView;

  private View confirmByEmailView;

  private View countryCodeView;

  private View nextView;

  /**
   * Must run on the UI thread. Each findRequiredView call throws if its id is missing from the
   * layout, and the description string names the field and method in that error.
   */
  @UiThread
  public BaseUserAuthConfirmLoginFragment_ViewBinding(final BaseUserAuthConfirmLoginFragment target,
      View source) {
    this.target = target;

    View view;
    target.itvUserAuthConfirmBaseIcon = Utils.findRequiredViewAsType(source, R.id.itvUserAuthConfirmBaseIcon, "field 'itvUserAuthConfirmBaseIcon'", IconTextView.class);
    target.tvUserConfirmBaseTitle = Utils.findRequiredViewAsType(source, R.id.tvUserConfirmBaseTitle, "field 'tvUserConfirmBaseTitle'", TextView.class);
    // One lookup serves both the field and the click listener. castView checks that the view
    // really is a LoadingButton.
    view = Utils.findRequiredView(source, R.id.lbUserAuthConfirmBaseNext, "field 'lbUserAuthConfirmBaseNext' and method 'onClickNext'");
    target.lbUserAuthConfirmBaseNext = Utils.castView(view, R.id.lbUserAuthConfirmBaseNext, "field 'lbUserAuthConfirmBaseNext'", LoadingButton.class);
    nextView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has finished,
    // so a double tap calls onClickNext once. The keyboard Done path calls onClickNext(null)
    // directly instead.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNext(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.itvUserAuthConfirmBaseConfirmByPhone, "field 'itvUserAuthConfirmBaseConfirmByPhone' and method 'onConfirmByPhoneClick'");
    target.itvUserAuthConfirmBaseConfirmByPhone = Utils.castView(view, R.id.itvUserAuthConfirmBaseConfirmByPhone, "field 'itvUserAuthConfirmBaseConfirmByPhone'", IconTextView.class);
    confirmByPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmByPhoneClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.itvUserAuthConfirmBaseConfirmByEmail, "field 'itvUserAuthConfirmBaseConfirmByEmail' and method 'onConfirmByEmailClick'");
    target.itvUserAuthConfirmBaseConfirmByEmail = Utils.castView(view, R.id.itvUserAuthConfirmBaseConfirmByEmail, "field 'itvUserAuthConfirmBaseConfirmByEmail'", IconTextView.class);
    confirmByEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmByEmailClick(v);
      }
    });
    // These views are bound as fields only, without click handlers; the fragment adds its own text
    // and touch listeners.
    target.llViewUserAuthPhoneOrEmailPhoneRoot = Utils.findRequiredViewAsType(source, R.id.llViewUserAuthPhoneOrEmailPhoneRoot, "field 'llViewUserAuthPhoneOrEmailPhoneRoot'", LinearLayout.class);
    target.tilViewUserAuthPhoneOrEmailEmailRoot = Utils.findRequiredViewAsType(source, R.id.tilViewUserAuthPhoneOrEmailEmailRoot, "field 'tilViewUserAuthPhoneOrEmailEmailRoot'", TextInputLayout.class);
    target.etViewUserAuthPhoneOrEmailPhone = Utils.findRequiredViewAsType(source, R.id.etViewUserAuthPhoneOrEmailPhone, "field 'etViewUserAuthPhoneOrEmailPhone'", EditText.class);
    target.tilViewUserAuthPhoneOrEmailPhone = Utils.findRequiredViewAsType(source, R.id.tilViewUserAuthPhoneOrEmailPhone, "field 'tilViewUserAuthPhoneOrEmailPhone'", TextInputLayout.class);
    // The country row opens the country dialog through onClickCountryCode.
    view = Utils.findRequiredView(source, R.id.rlViewUserAuthPhoneOrEmailCountryCode, "field 'rlViewUserAuthPhoneOrEmailCountryCode' and method 'onClickCountryCode'");
    target.rlViewUserAuthPhoneOrEmailCountryCode = Utils.castView(view, R.id.rlViewUserAuthPhoneOrEmailCountryCode, "field 'rlViewUserAuthPhoneOrEmailCountryCode'", RelativeLayout.class);
    countryCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCountryCode(v);
      }
    });
    target.tvViewUserAuthPhoneOrEmailCountryName = Utils.findRequiredViewAsType(source, R.id.tvViewUserAuthPhoneOrEmailCountryName, "field 'tvViewUserAuthPhoneOrEmailCountryName'", TextView.class);
    target.tvViewUserAuthPhoneOrEmailCountryPhoneCode = Utils.findRequiredViewAsType(source, R.id.tvViewUserAuthPhoneOrEmailCountryPhoneCode, "field 'tvViewUserAuthPhoneOrEmailCountryPhoneCode'", TextView.class);
    target.etViewUserAuthPhoneOrEmailEmail = Utils.findRequiredViewAsType(source, R.id.etViewUserAuthPhoneOrEmailEmail, "field 'etViewUserAuthPhoneOrEmailEmail'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws instead of silently doing nothing.
    BaseUserAuthConfirmLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated call fails at the check above.
    this.target = null;

    // After this, any fragment code that touches these fields, such as updateViews or a late
    // response handler, would hit null. Calls must stop before unbind.
    target.itvUserAuthConfirmBaseIcon = null;
    target.tvUserConfirmBaseTitle = null;
    target.lbUserAuthConfirmBaseNext = null;
    target.itvUserAuthConfirmBaseConfirmByPhone = null;
    target.itvUserAuthConfirmBaseConfirmByEmail = null;
    target.llViewUserAuthPhoneOrEmailPhoneRoot = null;
    target.tilViewUserAuthPhoneOrEmailEmailRoot = null;
    target.etViewUserAuthPhoneOrEmailPhone = null;
    target.tilViewUserAuthPhoneOrEmailPhone = null;
    target.rlViewUserAuthPhoneOrEmailCountryCode = null;
    target.tvViewUserAuthPhoneOrEmailCountryName = null;
    target.tvViewUserAuthPhoneOrEmailCountryPhoneCode = null;
    target.etViewUserAuthPhoneOrEmailEmail = null;

    // Removing the listeners stops the views from calling back into the fragment after unbind.
    nextView.setOnClickListener(null);
    nextView = null;
    confirmByPhoneView.setOnClickListener(null);
    confirmByPhoneView = null;
    confirmByEmailView.setOnClickListener(null);
    confirmByEmailView = null;
    countryCodeView.setOnClickListener(null);
    countryCodeView = null;
  }
}
