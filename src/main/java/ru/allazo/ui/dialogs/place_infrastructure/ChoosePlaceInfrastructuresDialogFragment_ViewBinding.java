/*
 * Binds the infrastructure ListView of ChoosePlaceInfrastructuresDialogFragment from its root view
 * after the base class binds its own fields, and clears that field again on unbind.
 */
package ru.allazo.ui.dialogs.place_infrastructure;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleSelectDialogFragment_ViewBinding;

public class ChoosePlaceInfrastructuresDialogFragment_ViewBinding extends BaseIconTitleSelectDialogFragment_ViewBinding {
  private ChoosePlaceInfrastructuresDialogFragment target;

  @UiThread
  public ChoosePlaceInfrastructuresDialogFragment_ViewBinding(ChoosePlaceInfrastructuresDialogFragment target,
      View source) {
    // The base class binds its own fields first.
    super(target, source);

    this.target = target;

    // Throws if the view is missing or is not a ListView, naming the field in the message.
    target.lwChoosePlaceInfrastructures = Utils.findRequiredViewAsType(source, R.id.lw_choose_place_infrastructures, "field 'lwChoosePlaceInfrastructures'", ListView.class);
  }

  @Override
  public void unbind() {
    ChoosePlaceInfrastructuresDialogFragment target = this.target;
    // A second unbind fails here because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lwChoosePlaceInfrastructures = null;

    // The subclass field is cleared before the base fields.
    super.unbind();
  }
}
