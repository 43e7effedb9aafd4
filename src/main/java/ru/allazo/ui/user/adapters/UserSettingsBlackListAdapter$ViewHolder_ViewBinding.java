/*
 * Wires one UserSettingsBlackListAdapter.ViewHolder to its row layout. The photo, nickname, name
 * and online-indicator views are looked up by id into the holder's fields, and three views get
 * listeners that forward to the holder's handlers. The views carrying listeners are kept in fields
 * of this class, so unbind can detach those listeners after nulling the holder fields.
 */
package ru.allazo.ui.user.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class UserSettingsBlackListAdapter$ViewHolder_ViewBinding
    implements Unbinder {
  private UserSettingsBlackListAdapter.ViewHolder target;

  private View photoView;

  private View iconView;

  private View itemLayoutView;

  @UiThread
  public UserSettingsBlackListAdapter$ViewHolder_ViewBinding(final UserSettingsBlackListAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // The photo view serves both as a field and as a click source, so it is found once and then
    // cast to PhotoWithIcon.
    view = Utils.findRequiredView(source, R.id.pwi_user_settings_black_list_user_photo, "field 'pwiUserSettingsBlackListUserPhoto' and method 'onUserPhotoClick'");
    target.pwiUserSettingsBlackListUserPhoto = Utils.castView(view, R.id.pwi_user_settings_black_list_user_photo, "field 'pwiUserSettingsBlackListUserPhoto'", PhotoWithIcon.class);
    photoView = view;
    // Taps go through a debouncing listener, so quick repeats do not each reach onUserPhotoClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserPhotoClick(v);
      }
    });
    target.tvUserSettingsBlackListUserNickname = Utils.findRequiredViewAsType(source, R.id.tv_user_settings_black_list_user_nickname, "field 'tvUserSettingsBlackListUserNickname'", TextView.class);
    target.tvUserSettingsBlackListUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_settings_black_list_user_name, "field 'tvUserSettingsBlackListUserName'", TextView.class);
    target.flUserSettingsBlackListUserOnline = Utils.findRequiredViewAsType(source, R.id.fl_user_settings_black_list_user_online, "field 'flUserSettingsBlackListUserOnline'", FrameLayout.class);
    // The icon view only carries a click handler; no holder field receives it.
    view = Utils.findRequiredView(source, R.id.v_user_settings_black_list_icon, "method 'onUserSettingsBlackListIconClick'");
    iconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserSettingsBlackListIconClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_settings_black_list_item, "method 'onItemClick'");
    itemLayoutView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // The holder's return value is passed back, so a true result marks the long click as
        // consumed.
        return target.onItemClick(v);
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    UserSettingsBlackListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pwiUserSettingsBlackListUserPhoto = null;
    target.tvUserSettingsBlackListUserNickname = null;
    target.tvUserSettingsBlackListUserName = null;
    target.flUserSettingsBlackListUserOnline = null;

    // Listeners are removed explicitly, because nulling the holder fields does not detach them
    // from the views.
    photoView.setOnClickListener(null);
    photoView = null;
    iconView.setOnClickListener(null);
    iconView = null;
    itemLayoutView.setOnLongClickListener(null);
    itemLayoutView = null;
  }
}
