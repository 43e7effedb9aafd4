/*
 * Binds the dialog's ListView field on top of the bindings made by
 * BaseIconTitleSelectDialogFragment_ViewBinding, and clears it again in unbind.
 */
package ru.allazo.ui.dialogs.group_role;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleSelectDialogFragment_ViewBinding;

public class ChooseGroupRolesDialogFragment_ViewBinding extends BaseIconTitleSelectDialogFragment_ViewBinding {
  private ChooseGroupRolesDialogFragment target;

  @UiThread
  public ChooseGroupRolesDialogFragment_ViewBinding(ChooseGroupRolesDialogFragment target,
      View source) {
    // The parent binding runs first, so the inherited view fields are set before this class's own
    // field.
    super(target, source);

    this.target = target;

    target.lwChooseGroupRoles = Utils.findRequiredViewAsType(source, R.id.lwChooseGroupRoles, "field 'lwChooseGroupRoles'", ListView.class);
  }

  @Override
  public void unbind() {
    ChooseGroupRolesDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This class's field is cleared before the parent unbinds; since target is already null, a
    // second call throws above.
    target.lwChooseGroupRoles = null;

    super.unbind();
  }
}
