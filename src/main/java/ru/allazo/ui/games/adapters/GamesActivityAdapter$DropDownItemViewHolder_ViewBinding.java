/*
 * Fills the text and image fields of a GamesActivityAdapter drop-down holder from an inflated row,
 * and empties them again on unbind. The binder keeps the holder only until unbind, which clears
 * both that reference and the holder's fields, so a second call to unbind throws.
 */
package ru.allazo.ui.games.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.allazo.R;

public class GamesActivityAdapter$DropDownItemViewHolder_ViewBinding implements Unbinder {
  private GamesActivityAdapter.DropDownItemViewHolder target;

  @UiThread
  public GamesActivityAdapter$DropDownItemViewHolder_ViewBinding(GamesActivityAdapter.DropDownItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the row lacks the id or the view found is of another type, so the
    // layout must contain both views.
    target.ctvSpinnerItemText = Utils.findRequiredViewAsType(source, R.id.ctvSpinnerItemText, "field 'ctvSpinnerItemText'", TextView.class);
    target.sdvSpinnerItemImage = Utils.findRequiredViewAsType(source, R.id.sdvSpinnerItemImage, "field 'sdvSpinnerItemImage'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GamesActivityAdapter.DropDownItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctvSpinnerItemText = null;
    target.sdvSpinnerItemImage = null;
  }
}
