/*
 * Looks up the icon, name and root views of one ChooseSingleGameRoleAdapter row and stores them in
 * the ViewHolder. unbind nulls them again.
 */
package ru.allazo.ui.dialogs.game_role;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

public class ChooseSingleGameRoleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChooseSingleGameRoleAdapter.ViewHolder target;

  @UiThread
  public ChooseSingleGameRoleAdapter$ViewHolder_ViewBinding(
      ChooseSingleGameRoleAdapter.ViewHolder target, View source) {
    this.target = target;

    // All three lookups are required, so a row layout missing any of these ids fails when the
    // holder is built.
    target.itvChooseSingleGameRoleName = Utils.findRequiredViewAsType(source, R.id.itvChooseSingleGameRoleName, "field 'itvChooseSingleGameRoleName'", IconTextView.class);
    target.tvChooseSingleGameRoleName = Utils.findRequiredViewAsType(source, R.id.tvChooseSingleGameRoleName, "field 'tvChooseSingleGameRoleName'", TextView.class);
    target.llChooseSingleGameRoleRoleRoot = Utils.findRequiredViewAsType(source, R.id.llChooseSingleGameRoleRoleRoot, "field 'llChooseSingleGameRoleRoleRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseSingleGameRoleAdapter.ViewHolder target = this.target;
    // A second unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itvChooseSingleGameRoleName = null;
    target.tvChooseSingleGameRoleName = null;
    target.llChooseSingleGameRoleRoleRoot = null;
  }
}
