/*
 * Binds the three display fields of a request row holder and attaches click handlers to its accept
 * and reject views. These handlers forward clicks to the holder's two click methods. The clicked
 * views are kept in fields so that unbind can detach the listeners, and unbind may run only once.
 */
package ru.allazo.ui.user.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.AccentProgressBar;

public class UserRequestAdapter$RequestViewHolder_ViewBinding implements Unbinder {
  private UserRequestAdapter.RequestViewHolder target;

  /**
   * Kept only so unbind can remove the listener. No holder field points to this view.
   */
  private View acceptView;

  private View rejectView;

  @UiThread
  public UserRequestAdapter$RequestViewHolder_ViewBinding(final UserRequestAdapter.RequestViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.llUserRequest = Utils.findRequiredViewAsType(source, R.id.ll_user_request, "field 'llUserRequest'", LinearLayout.class);
    target.pbUserRequest = Utils.findRequiredViewAsType(source, R.id.pb_user_request, "field 'pbUserRequest'", AccentProgressBar.class);
    target.tvUserRequestStatus = Utils.findRequiredViewAsType(source, R.id.tv_user_request_status, "field 'tvUserRequestStatus'", TextView.class);
    // The accept view is required even though no field stores it, because the click method needs
    // it. The quoted text labels the method in the lookup error.
    view = Utils.findRequiredView(source, R.id.tv_user_request_accept, "method 'onUserRequestAcceptClick'");
    acceptView = view;
    // DebouncingOnClickListener from ButterKnife drops repeated clicks that arrive in quick
    // succession, so one tap triggers a single accept callback.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserRequestAcceptClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_request_reject, "method 'onUserRequestRejectClick'");
    rejectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserRequestRejectClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserRequestAdapter.RequestViewHolder target = this.target;
    // Repeating unbind fails, because the target was already nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llUserRequest = null;
    target.pbUserRequest = null;
    target.tvUserRequestStatus = null;

    // Removing the listeners ensures that a click after unbind cannot reach the released holder.
    acceptView.setOnClickListener(null);
    acceptView = null;
    rejectView.setOnClickListener(null);
    rejectView = null;
  }
}
