/*
 * Fills the title TextView of a UserSettingOptionAdapter.ItemViewHolder from the given row view by
 * id, failing if the view is absent or is not a TextView, and clears that field again on unbind.
 */
package ru.allazo.ui.user.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

public class UserSettingOptionAdapter$ItemViewHolder_ViewBinding
    implements Unbinder {
  private UserSettingOptionAdapter.ItemViewHolder target;

  @UiThread
  public UserSettingOptionAdapter$ItemViewHolder_ViewBinding(UserSettingOptionAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.tvUserSettingOptionSpinnerItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_user_setting_option_spinner_item_title, "field 'tvUserSettingOptionSpinnerItemTitle'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    UserSettingOptionAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind call hit the check above and throw.
    this.target = null;

    target.tvUserSettingOptionSpinnerItemTitle = null;
  }
}
