/*
 * Binds the ten display fields of a user row holder and routes clicks from two views to the
 * holder's onUserClick method. The two views are the photo and the whole row container. Both
 * listeners forward to the same method, so a tap on the photo and a tap elsewhere on the row
 * report the same position. The views carrying listeners are stored so that unbind can detach them
 * after clearing the fields.
 */
package ru.allazo.ui.user.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class UserRequestAdapter$UserViewHolder_ViewBinding implements Unbinder {
  private UserRequestAdapter.UserViewHolder target;

  private View photoView;

  private View userView;

  @UiThread
  public UserRequestAdapter$UserViewHolder_ViewBinding(final UserRequestAdapter.UserViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The photo view is both a bound field and a click source, so it is looked up once here. The
    // quoted text names both uses for the lookup error.
    view = Utils.findRequiredView(source, R.id.pwi_user_photo, "field 'pwiUserPhoto' and method 'onUserClick'");
    // castView checks that the view found above is a PhotoWithIcon and fails with the field name
    // if it is not.
    target.pwiUserPhoto = Utils.castView(view, R.id.pwi_user_photo, "field 'pwiUserPhoto'", PhotoWithIcon.class);
    photoView = view;
    // A debouncing wrapper, so a burst of taps on the photo yields one onUserClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserClick(clicked);
      }
    });
    target.tvUserNickName = Utils.findRequiredViewAsType(source, R.id.tv_user_nick_name, "field 'tvUserNickName'", TextView.class);
    target.llUserName = Utils.findRequiredViewAsType(source, R.id.ll_user_name, "field 'llUserName'", LinearLayout.class);
    target.llUserCity = Utils.findRequiredViewAsType(source, R.id.ll_user_city, "field 'llUserCity'", LinearLayout.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserCity = Utils.findRequiredViewAsType(source, R.id.tv_user_city, "field 'tvUserCity'", TextView.class);
    target.tvActivities = Utils.findRequiredViewAsType(source, R.id.tv_activities, "field 'tvActivities'", TextView.class);
    target.itvUserHasPaidServices = Utils.findRequiredViewAsType(source, R.id.itv_user_has_paid_services, "field 'itvUserHasPaidServices'", IconTextView.class);
    target.flUserOnline = Utils.findRequiredViewAsType(source, R.id.fl_user_online, "field 'flUserOnline'", FrameLayout.class);
    target.llUserClosedProfile = Utils.findRequiredViewAsType(source, R.id.ll_user_closed_profile, "field 'llUserClosedProfile'", LinearLayout.class);
    // The row container has no field and is looked up only to receive the click listener.
    view = Utils.findRequiredView(source, R.id.ll_user, "method 'onUserClick'");
    userView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserRequestAdapter.UserViewHolder target = this.target;
    // After one unbind the target is null, so a second unbind throws instead of touching cleared
    // state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pwiUserPhoto = null;
    target.tvUserNickName = null;
    target.llUserName = null;
    target.llUserCity = null;
    target.tvUserName = null;
    target.tvUserCity = null;
    target.tvActivities = null;
    target.itvUserHasPaidServices = null;
    target.flUserOnline = null;
    target.llUserClosedProfile = null;

    // Listeners are removed before the view references are dropped, so a click after unbind cannot
    // reach the released holder.
    photoView.setOnClickListener(null);
    photoView = null;
    userView.setOnClickListener(null);
    userView = null;
  }
}
