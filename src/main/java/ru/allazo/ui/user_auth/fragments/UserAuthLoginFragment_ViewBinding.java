/*
 * Wires the views of the login fragment's layout into the fragment's fields, routes their clicks
 * to the fragment's handler methods, and undoes that wiring on unbind. The constructor looks up
 * each view in the source hierarchy by resource id and casts it to the field's type. For each
 * clickable view it also keeps a private reference and installs a debouncing listener that
 * forwards the click to one fragment method. unbind may succeed only once after construction: it
 * nulls every fragment field the constructor set, detaches every listener and drops the kept
 * references, and a second call throws.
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

/**
 * Holds the fragment and the ten clickable views so unbind can reach them later; the views are
 * kept here because the register link has no field on the fragment.
 */
public class UserAuthLoginFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null and uses that null as its
   * "already cleared" marker.
   */
  private UserAuthLoginFragment target;

  private View countryCodeView;

  private View resetPasswordView;

  private View showPasswordView;

  private View nextView;

  private View loginByPhoneView;

  private View loginByEmailView;

  private View googleView;

  private View vkView;

  private View facebookView;

  /**
   * Only reference to the register link, since the constructor assigns no fragment field for it.
   */
  private View loginRegisterView;

  /**
   * Must run on the UI thread; every lookup is required, so a missing id or a view of the wrong
   * class makes findRequiredView or castView fail the whole bind, with the quoted text naming the
   * field or method involved.
   */
  @UiThread
  public UserAuthLoginFragment_ViewBinding(final UserAuthLoginFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: found untyped, cast into the fragment field, stored in this
    // binding's own field, then given its listener.
    View view;
    target.itvUserAuthLoginLogo = Utils.findRequiredViewAsType(source, R.id.itvUserAuthLoginLogo, "field 'itvUserAuthLoginLogo'", IconTextView.class);
    target.etViewUserAuthPhoneOrEmailPhone = Utils.findRequiredViewAsType(source, R.id.etUserAuthPhoneOrEmailPhone, "field 'etViewUserAuthPhoneOrEmailPhone'", EditText.class);
    target.tilViewUserAuthPhoneOrEmailPhone = Utils.findRequiredViewAsType(source, R.id.tilUserAuthPhoneOrEmailPhone, "field 'tilViewUserAuthPhoneOrEmailPhone'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.rlUserAuthPhoneOrEmailCountryCode, "field 'rlViewUserAuthPhoneOrEmailCountryCode' and method 'onClickCountryCode'");
    target.rlViewUserAuthPhoneOrEmailCountryCode = Utils.castView(view, R.id.rlUserAuthPhoneOrEmailCountryCode, "field 'rlViewUserAuthPhoneOrEmailCountryCode'", RelativeLayout.class);
    countryCodeView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so a burst of
    // taps on the row does not reach onClickCountryCode once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCountryCode(v);
      }
    });
    target.tvViewUserAuthPhoneOrEmailCountryName = Utils.findRequiredViewAsType(source, R.id.tvUserAuthPhoneOrEmailCountryName, "field 'tvViewUserAuthPhoneOrEmailCountryName'", TextView.class);
    target.tvViewUserAuthPhoneOrEmailCountryPhoneCode = Utils.findRequiredViewAsType(source, R.id.tvUserAuthPhoneOrEmailCountryPhoneCode, "field 'tvViewUserAuthPhoneOrEmailCountryPhoneCode'", TextView.class);
    target.etUserAuthLoginPassword = Utils.findRequiredViewAsType(source, R.id.etUserAuthLoginPassword, "field 'etUserAuthLoginPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvUserAuthLoginResetPassword, "field 'tvUserAuthLoginResetPassword' and method 'onClickResetPassword'");
    target.tvUserAuthLoginResetPassword = Utils.castView(view, R.id.tvUserAuthLoginResetPassword, "field 'tvUserAuthLoginResetPassword'", TextView.class);
    resetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickResetPassword(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.itvUserAuthLoginShowPassword, "field 'itvUserAuthLoginShowPassword' and method 'onClickShowPassword'");
    target.itvUserAuthLoginShowPassword = Utils.castView(view, R.id.itvUserAuthLoginShowPassword, "field 'itvUserAuthLoginShowPassword'", IconTextView.class);
    showPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShowPassword(v);
      }
    });
    // The next button is bound as a LoadingButton, so the fragment can switch it into a loading
    // state while its click handler works.
    view = Utils.findRequiredView(source, R.id.lbUserAuthLoginNext, "field 'lbUserAuthLoginNext' and method 'onClickNext'");
    target.lbUserAuthLoginNext = Utils.castView(view, R.id.lbUserAuthLoginNext, "field 'lbUserAuthLoginNext'", LoadingButton.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNext(v);
      }
    });
    target.tilUserAuthLoginPassword = Utils.findRequiredViewAsType(source, R.id.tilUserAuthLoginPassword, "field 'tilUserAuthLoginPassword'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.itvUserAuthLoginLoginByPhone, "field 'itvUserAuthLoginLoginByPhone' and method 'onLoginByPhoneClick'");
    target.itvUserAuthLoginLoginByPhone = Utils.castView(view, R.id.itvUserAuthLoginLoginByPhone, "field 'itvUserAuthLoginLoginByPhone'", IconTextView.class);
    loginByPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginByPhoneClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.itvUserAuthLoginLoginByEmail, "field 'itvUserAuthLoginLoginByEmail' and method 'onLoginByEmailClick'");
    target.itvUserAuthLoginLoginByEmail = Utils.castView(view, R.id.itvUserAuthLoginLoginByEmail, "field 'itvUserAuthLoginLoginByEmail'", IconTextView.class);
    loginByEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginByEmailClick(v);
      }
    });
    target.llViewUserAuthPhoneOrEmailPhoneRoot = Utils.findRequiredViewAsType(source, R.id.llUserAuthPhoneOrEmailPhoneRoot, "field 'llViewUserAuthPhoneOrEmailPhoneRoot'", LinearLayout.class);
    target.tilViewUserAuthPhoneOrEmailEmailRoot = Utils.findRequiredViewAsType(source, R.id.tilUserAuthPhoneOrEmailEmailRoot, "field 'tilViewUserAuthPhoneOrEmailEmailRoot'", TextInputLayout.class);
    target.etViewUserAuthPhoneOrEmailEmail = Utils.findRequiredViewAsType(source, R.id.etUserAuthPhoneOrEmailEmail, "field 'etViewUserAuthPhoneOrEmailEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.itvUserAuthLoginGoogle, "field 'itvUserAuthLoginGoogle' and method 'onClickGoogle'");
    target.itvUserAuthLoginGoogle = Utils.castView(view, R.id.itvUserAuthLoginGoogle, "field 'itvUserAuthLoginGoogle'", IconTextView.class);
    googleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGoogle(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.itvUserAuthLoginVk, "field 'itvUserAuthLoginVk' and method 'onClickVk'");
    target.itvUserAuthLoginVk = Utils.castView(view, R.id.itvUserAuthLoginVk, "field 'itvUserAuthLoginVk'", IconTextView.class);
    vkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickVk(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.itvUserAuthLoginFacebook, "field 'itvUserAuthLoginFacebook' and method 'onClickFacebook'");
    target.itvUserAuthLoginFacebook = Utils.castView(view, R.id.itvUserAuthLoginFacebook, "field 'itvUserAuthLoginFacebook'", IconTextView.class);
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFacebook(v);
      }
    });
    // The register link is bound only for its click, so the description mentions only the method
    // and the view is never cast.
    view = Utils.findRequiredView(source, R.id.tvLoginRegister, "method 'onClickLoginRegister'");
    loginRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLoginRegister(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field is cleared first, so a repeated call fails at
    // the null check instead of clearing the fragment's fields twice.
    UserAuthLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment fields are nulled so the fragment stops referencing these views after
    // unbinding.
    target.itvUserAuthLoginLogo = null;
    target.etViewUserAuthPhoneOrEmailPhone = null;
    target.tilViewUserAuthPhoneOrEmailPhone = null;
    target.rlViewUserAuthPhoneOrEmailCountryCode = null;
    target.tvViewUserAuthPhoneOrEmailCountryName = null;
    target.tvViewUserAuthPhoneOrEmailCountryPhoneCode = null;
    target.etUserAuthLoginPassword = null;
    target.tvUserAuthLoginResetPassword = null;
    target.itvUserAuthLoginShowPassword = null;
    target.lbUserAuthLoginNext = null;
    target.tilUserAuthLoginPassword = null;
    target.itvUserAuthLoginLoginByPhone = null;
    target.itvUserAuthLoginLoginByEmail = null;
    target.llViewUserAuthPhoneOrEmailPhoneRoot = null;
    target.tilViewUserAuthPhoneOrEmailEmailRoot = null;
    target.etViewUserAuthPhoneOrEmailEmail = null;
    target.itvUserAuthLoginGoogle = null;
    target.itvUserAuthLoginVk = null;
    target.itvUserAuthLoginFacebook = null;

    // Each listener is removed before its reference is dropped, because every anonymous listener
    // captures the fragment and would otherwise keep it reachable from the view.
    countryCodeView.setOnClickListener(null);
    countryCodeView = null;
    resetPasswordView.setOnClickListener(null);
    resetPasswordView = null;
    showPasswordView.setOnClickListener(null);
    showPasswordView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    loginByPhoneView.setOnClickListener(null);
    loginByPhoneView = null;
    loginByEmailView.setOnClickListener(null);
    loginByEmailView = null;
    googleView.setOnClickListener(null);
    googleView = null;
    vkView.setOnClickListener(null);
    vkView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    loginRegisterView.setOnClickListener(null);
    loginRegisterView = null;
  }
}
