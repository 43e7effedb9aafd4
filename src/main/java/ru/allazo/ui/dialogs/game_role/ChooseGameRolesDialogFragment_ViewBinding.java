/*
 * Binds the fragment's lwChooseGameRoles field to the ListView with that id, after the base
 * select-dialog binding, and clears it in unbind.
 */
package ru.allazo.ui.dialogs.game_role;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleSelectDialogFragment_ViewBinding;

public class ChooseGameRolesDialogFragment_ViewBinding extends BaseIconTitleSelectDialogFragment_ViewBinding {
  private ChooseGameRolesDialogFragment target;

  @UiThread
  public ChooseGameRolesDialogFragment_ViewBinding(ChooseGameRolesDialogFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // A required lookup, which fails with an exception if the view is absent or not a ListView.
    target.lwChooseGameRoles = Utils.findRequiredViewAsType(source, R.id.lwChooseGameRoles, "field 'lwChooseGameRoles'", ListView.class);
  }

  @Override
  public void unbind() {
    ChooseGameRolesDialogFragment target = this.target;
    // Unbind may run once. The field is cleared before the base class unbinds its own fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lwChooseGameRoles = null;

    super.unbind();
  }
}
