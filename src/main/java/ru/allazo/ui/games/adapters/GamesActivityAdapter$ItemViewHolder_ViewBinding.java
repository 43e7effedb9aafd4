/*
 * Fills the closed-spinner text and image fields of a GamesActivityAdapter holder from an inflated
 * row, and empties them on unbind. The target reference is dropped on the first unbind, so a
 * second call throws instead of clearing twice.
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

public class GamesActivityAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private GamesActivityAdapter.ItemViewHolder target;

  @UiThread
  public GamesActivityAdapter$ItemViewHolder_ViewBinding(GamesActivityAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Both views are required: a missing id or a view of the wrong type throws here, while the
    // holder is being built.
    target.tvSpinnerItemActionBarText = Utils.findRequiredViewAsType(source, R.id.tvSpinnerItemActionBarText, "field 'tvSpinnerItemActionBarText'", TextView.class);
    target.sdvSpinnerItemActionBarImage = Utils.findRequiredViewAsType(source, R.id.sdvSpinnerItemActionBarImage, "field 'sdvSpinnerItemActionBarImage'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GamesActivityAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSpinnerItemActionBarText = null;
    target.sdvSpinnerItemActionBarImage = null;
  }
}
