/*
 * Connects a SelectedUserAdapter.ViewHolder to the views of one row layout and later releases
 * them. The constructor finds each required view by id, stores it in the holder's fields and
 * attaches a click handler to the photo view. unbind clears those fields and the handler, and may
 * run only once per binding.
 */
package ru.allazo.ui.user.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.uikit.R;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class SelectedUserAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectedUserAdapter.ViewHolder target;

  /**
   * Kept so unbind can still detach the click handler after the holder's own photo field has been
   * cleared.
   */
  private View pwiSelectedUserView;

  @UiThread
  public SelectedUserAdapter$ViewHolder_ViewBinding(final SelectedUserAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // If the layout lacks this id, the lookup throws with the quoted field and method names in its
    // message, so a layout change fails as soon as a row is bound.
    view = Utils.findRequiredView(source, R.id.pwi_selected_user, "field 'pwiSelectedUser' and method 'onSelectedUser'");
    target.pwiSelectedUser = Utils.castView(view, R.id.pwi_selected_user, "field 'pwiSelectedUser'", PhotoWithIcon.class);
    pwiSelectedUserView = view;
    // Debounced: a tap that arrives right after an earlier one is dropped before it reaches
    // onSelectedUser.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSelectedUser(clickedView);
      }
    });
    target.tvSelectedUserNickname = Utils.findRequiredViewAsType(source, R.id.tv_selected_user_nickname, "field 'tvSelectedUserNickname'", TextView.class);
    target.tvSelectedUserRoles = Utils.findRequiredViewAsType(source, R.id.tv_selected_user_roles, "field 'tvSelectedUserRoles'", TextView.class);
    target.tvSelectedUserName = Utils.findRequiredViewAsType(source, R.id.tv_selected_user_name, "field 'tvSelectedUserName'", TextView.class);
    target.chbSelectedUser = Utils.findRequiredViewAsType(source, R.id.chb_selected_user, "field 'chbSelectedUser'", AppCompatCheckBox.class);
    target.llSelectedUserRoot = Utils.findRequiredViewAsType(source, R.id.ll_selected_user_root, "field 'llSelectedUserRoot'", LinearLayout.class);
    target.flSelectedUserOnline = Utils.findRequiredViewAsType(source, R.id.fl_selected_user_online, "field 'flSelectedUserOnline'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectedUserAdapter.ViewHolder target = this.target;
    // A second call throws instead of silently doing nothing, because target is set to null just
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pwiSelectedUser = null;
    target.tvSelectedUserNickname = null;
    target.tvSelectedUserRoles = null;
    target.tvSelectedUserName = null;
    target.chbSelectedUser = null;
    target.llSelectedUserRoot = null;
    target.flSelectedUserOnline = null;

    pwiSelectedUserView.setOnClickListener(null);
    pwiSelectedUserView = null;
  }
}
