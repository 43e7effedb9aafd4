/*
 * Binds the role ListView from the dialog layout into the fragment field on construction and
 * clears it again on unbind, after which a second unbind throws.
 */
package ru.allazo.ui.dialogs.game_role;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleDialogFragment_ViewBinding;

public class ChooseSingleGameRoleDialogFragment_ViewBinding extends BaseIconTitleDialogFragment_ViewBinding {
  private ChooseSingleGameRoleDialogFragment target;

  @UiThread
  public ChooseSingleGameRoleDialogFragment_ViewBinding(ChooseSingleGameRoleDialogFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no view with this id or that view is not a ListView, so the layout
    // must declare it.
    target.lwChooseSingleGameRole = Utils.findRequiredViewAsType(source, R.id.lwChooseSingleGameRole, "field 'lwChooseSingleGameRole'", ListView.class);
  }

  @Override
  public void unbind() {
    ChooseSingleGameRoleDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail on the check above.
    this.target = null;

    target.lwChooseSingleGameRole = null;

    super.unbind();
  }
}
