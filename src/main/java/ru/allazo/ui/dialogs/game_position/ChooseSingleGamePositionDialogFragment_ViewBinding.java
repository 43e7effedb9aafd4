/*
 * Binds the fragment's lwChooseSingleGamePosition field to the ListView with that id under the
 * given root view, after the base binding has set its own fields, and clears the field again in
 * unbind.
 */
package ru.allazo.ui.dialogs.game_position;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleDialogFragment_ViewBinding;

public class ChooseSingleGamePositionDialogFragment_ViewBinding extends BaseIconTitleDialogFragment_ViewBinding {
  private ChooseSingleGamePositionDialogFragment target;

  @UiThread
  public ChooseSingleGamePositionDialogFragment_ViewBinding(
      ChooseSingleGamePositionDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    // A required lookup: ButterKnife fails with an exception if the view is missing or has another
    // type.
    target.lwChooseSingleGamePosition = Utils.findRequiredViewAsType(source, R.id.lwChooseSingleGamePosition, "field 'lwChooseSingleGamePosition'", ListView.class);
  }

  @Override
  public void unbind() {
    ChooseSingleGamePositionDialogFragment target = this.target;
    // A second unbind call throws, because target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lwChooseSingleGamePosition = null;

    // Own field is cleared first, then the base class clears the fields it bound.
    super.unbind();
  }
}
