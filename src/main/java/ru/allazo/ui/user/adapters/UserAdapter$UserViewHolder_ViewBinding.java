/*
 * Connects a UserAdapter.UserViewHolder to the views of the user row layout and later releases
 * them. The constructor finds every required view by id and stores each in its holder field. It
 * routes clicks on the photo and on the whole row to the holder's onPhotoClick and onItemClick.
 * unbind clears the fields and both handlers, and may run only once.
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

import ru.allazo.uikit.R;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class UserAdapter$UserViewHolder_ViewBinding implements Unbinder {
  private UserAdapter.UserViewHolder target;

  /**
   * Both views are kept here: the row root has no holder field, and the photo field is cleared
   * before its handler is removed.
   */
  private View pwiUserPhotoView;

  private View itemRootView;

  @UiThread
  public UserAdapter$UserViewHolder_ViewBinding(final UserAdapter.UserViewHolder target,
      View source) {
    this.target = target;

    View view;
    // A missing id throws with the described field or method in its message, so a renamed layout
    // id fails as soon as a row is bound.
    view = Utils.findRequiredView(source, R.id.pwi_user_photo, "field 'pwiUserPhoto' and method 'onPhotoClick'");
    target.pwiUserPhoto = Utils.castView(view, R.id.pwi_user_photo, "field 'pwiUserPhoto'", PhotoWithIcon.class);
    pwiUserPhotoView = view;
    // Debounced: a tap arriving right after another is dropped before it reaches the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPhotoClick(clickedView);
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
    // Looked up only to receive clicks; the row root is not stored on the holder.
    view = Utils.findRequiredView(source, R.id.rl_item, "method 'onItemClick'");
    itemRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onItemClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAdapter.UserViewHolder target = this.target;
    // A repeat call throws, because target is set to null just below.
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

    // Removing the handlers drops the views' references to the anonymous listeners, which hold the
    // holder.
    pwiUserPhotoView.setOnClickListener(null);
    pwiUserPhotoView = null;
    itemRootView.setOnClickListener(null);
    itemRootView = null;
  }
}
