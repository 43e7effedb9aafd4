/*
 * Binds the states ListView into the fragment field on construction and nulls it on unbind. The
 * parent binding class handles the rest of the layout, and a second unbind throws.
 */
package ru.allazo.ui.dialogs.group_member_state;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleSelectDialogFragment_ViewBinding;

public class ChooseGroupMemberStatesDialogFragment_ViewBinding extends BaseIconTitleSelectDialogFragment_ViewBinding {
  private ChooseGroupMemberStatesDialogFragment target;

  @UiThread
  public ChooseGroupMemberStatesDialogFragment_ViewBinding(
      ChooseGroupMemberStatesDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout lacks this id or the view found is not a ListView.
    target.lwChooseGroupMemberStates = Utils.findRequiredViewAsType(source, R.id.lwChooseGroupMemberStates, "field 'lwChooseGroupMemberStates'", ListView.class);
  }

  @Override
  public void unbind() {
    ChooseGroupMemberStatesDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the field is cleared makes a repeated unbind hit the exception above.
    this.target = null;

    target.lwChooseGroupMemberStates = null;

    super.unbind();
  }
}
