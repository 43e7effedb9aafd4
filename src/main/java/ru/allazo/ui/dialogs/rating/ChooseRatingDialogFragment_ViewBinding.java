/*
 * Binds the seek bar and the header RelativeLayout of ChooseRatingDialogFragment from its root
 * view after the base class binds its own fields, and clears both fields on unbind.
 */
package ru.allazo.ui.dialogs.rating;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleSelectDialogFragment_ViewBinding;
import ru.allazo.uikit.seek_bar.SeekBarWithHint;

public class ChooseRatingDialogFragment_ViewBinding extends BaseIconTitleSelectDialogFragment_ViewBinding {
  private ChooseRatingDialogFragment target;

  @UiThread
  public ChooseRatingDialogFragment_ViewBinding(ChooseRatingDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the view is missing or has the wrong type, naming the field in the
    // message.
    target.sbRating = Utils.findRequiredViewAsType(source, R.id.sb_rating, "field 'sbRating'", SeekBarWithHint.class);
    target.rlDialogIconTitleSelect = Utils.findRequiredViewAsType(source, R.id.rl_dialog_icon_title_select, "field 'rlDialogIconTitleSelect'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChooseRatingDialogFragment target = this.target;
    // A second unbind fails here because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbRating = null;
    target.rlDialogIconTitleSelect = null;

    // Base fields are cleared only after this class's fields.
    super.unbind();
  }
}
