/*
 * Connects a UserSettingOptionAdapter.DropDownItemViewHolder to its inflated row. The constructor
 * looks up the dropdown TextView by id and stores it in the holder, and unbind later sets that
 * field back to null. The constructor has to run first, and unbind works once per instance.
 */
package ru.allazo.ui.user.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

public class UserSettingOptionAdapter$DropDownItemViewHolder_ViewBinding
    implements Unbinder {
  private UserSettingOptionAdapter.DropDownItemViewHolder target;

  @UiThread
  public UserSettingOptionAdapter$DropDownItemViewHolder_ViewBinding(UserSettingOptionAdapter.DropDownItemViewHolder target, View source) {
    this.target = target;

    target.tvUserSettingOptionSpinnerItemDropdown = Utils.findRequiredViewAsType(source, R.id.tv_user_setting_option_spinner_item_dropdown, "field 'tvUserSettingOptionSpinnerItemDropdown'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    UserSettingOptionAdapter.DropDownItemViewHolder target = this.target;
    // A repeated unbind throws here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUserSettingOptionSpinnerItemDropdown = null;
  }
}
