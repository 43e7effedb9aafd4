/*
 * Looks up each of the registration form's views by id in the inflated source view and stores it
 * in the matching fragment field. It also sends clicks on the show-password icon and the done
 * button to the fragment's handlers. The constructor does all of this on the UI thread, and unbind
 * undoes it by nulling the same fields and removing both click listeners. A binding can be unbound
 * only once.
 */
package ru.allazo.ui.user_auth.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.ui.widget.LoadingButton;
import ru.allazo.ui.widget.LoadingEditText;

public class UserAuthRegisterFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields were filled. It is set to null by unbind, and a second unbind throws
   * because of that null.
   */
  private UserAuthRegisterFragment target;

  /**
   * Kept apart from the fragment's field so that unbind can still reach this view to remove its
   * listener after the fields are nulled.
   */
  private View viewShowPassword;

  private View viewDone;

  @UiThread
  public UserAuthRegisterFragment_ViewBinding(final UserAuthRegisterFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view is not a LoadingEditText. The quoted
    // text goes into the exception message so the failing binding is named.
    target.letUserAuthRegisterNickname = Utils.findRequiredViewAsType(source, R.id.let_user_auth_register_nickname, "field 'letUserAuthRegisterNickname'", LoadingEditText.class);
    target.letUserAuthRegisterPassword = Utils.findRequiredViewAsType(source, R.id.let_user_auth_register_password, "field 'letUserAuthRegisterPassword'", LoadingEditText.class);
    // One lookup serves both a field and a click method, so the description names both. The type
    // check is done separately by castView on the next line.
    view = Utils.findRequiredView(source, R.id.itv_user_auth_register_show_password, "field 'itvUserAuthRegisterShowPassword' and method 'onClickShowPassword'");
    target.itvUserAuthRegisterShowPassword = Utils.castView(view, R.id.itv_user_auth_register_show_password, "field 'itvUserAuthRegisterShowPassword'", IconTextView.class);
    viewShowPassword = view;
    // The debouncing listener ignores a second click that arrives before the first one has been
    // dealt with. This stops a double tap from toggling password visibility twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShowPassword(v);
      }
    });
    target.etUserAuthRegisterFirstName = Utils.findRequiredViewAsType(source, R.id.et_user_auth_register_first_name, "field 'etUserAuthRegisterFirstName'", EditText.class);
    target.etUserAuthRegisterLastName = Utils.findRequiredViewAsType(source, R.id.et_user_auth_register_last_name, "field 'etUserAuthRegisterLastName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.lb_user_auth_register_done, "field 'lbUserAuthRegisterDone' and method 'onClickDone'");
    target.lbUserAuthRegisterDone = Utils.castView(view, R.id.lb_user_auth_register_done, "field 'lbUserAuthRegisterDone'", LoadingButton.class);
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDone(v);
      }
    });
    target.llUserAuthRegisterPassword = Utils.findRequiredViewAsType(source, R.id.ll_user_auth_register_password, "field 'llUserAuthRegisterPassword'", LinearLayout.class);
    target.etUserAuthRegisterCity = Utils.findRequiredViewAsType(source, R.id.et_user_auth_register_city, "field 'etUserAuthRegisterCity'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAuthRegisterFragment target = this.target;
    // A null target means bindings were already cleared, so a repeated unbind fails here instead
    // of touching nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.letUserAuthRegisterNickname = null;
    target.letUserAuthRegisterPassword = null;
    target.itvUserAuthRegisterShowPassword = null;
    target.etUserAuthRegisterFirstName = null;
    target.etUserAuthRegisterLastName = null;
    target.lbUserAuthRegisterDone = null;
    target.llUserAuthRegisterPassword = null;
    target.etUserAuthRegisterCity = null;

    // The anonymous listeners capture the final target. Clearing them stops these views from
    // keeping the fragment reachable after unbind.
    viewShowPassword.setOnClickListener(null);
    viewShowPassword = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
  }
}
