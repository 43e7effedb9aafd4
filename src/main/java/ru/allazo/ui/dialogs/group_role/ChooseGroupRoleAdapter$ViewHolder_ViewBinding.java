/*
 * Connects the four views of one role row to the fields of ChooseGroupRoleAdapter.ViewHolder, then
 * releases them. The constructor finds each view by id inside the row's root and assigns it with a
 * type check. unbind first drops its own reference to the holder and then nulls every view field,
 * so a repeated call fails rather than running twice.
 */
package ru.allazo.ui.dialogs.group_role;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

public class ChooseGroupRoleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChooseGroupRoleAdapter.ViewHolder target;

  @UiThread
  public ChooseGroupRoleAdapter$ViewHolder_ViewBinding(ChooseGroupRoleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent from the row or the
    // view found has another type.
    target.chbChooseGroupRole = Utils.findRequiredViewAsType(source, R.id.chbChooseGroupRole, "field 'chbChooseGroupRole'", AppCompatCheckBox.class);
    target.tvChooseGroupRoleName = Utils.findRequiredViewAsType(source, R.id.tvChooseGroupRoleName, "field 'tvChooseGroupRoleName'", TextView.class);
    target.llChooseGroupRoleRoot = Utils.findRequiredViewAsType(source, R.id.llChooseGroupRoleRoot, "field 'llChooseGroupRoleRoot'", LinearLayout.class);
    target.itvChooseGroupRoleName = Utils.findRequiredViewAsType(source, R.id.itvChooseGroupRoleName, "field 'itvChooseGroupRoleName'", IconTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseGroupRoleAdapter.ViewHolder target = this.target;
    // target is set to null on the first unbind, so any later call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chbChooseGroupRole = null;
    target.tvChooseGroupRoleName = null;
    target.llChooseGroupRoleRoot = null;
    target.itvChooseGroupRoleName = null;
  }
}
