/*
 * Connects an ActivityAdapter.ViewHolder to its row layout. The constructor finds the image and
 * name views in the row and stores them in the holder's fields, then sends clicks on the row
 * button to the holder's onItemClick through a debouncing listener. unbind undoes this exactly
 * once by clearing those fields and the click listener, and a second call throws.
 */
package ru.allazo.ui.games.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.allazo.R;

public class ActivityAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ActivityAdapter.ViewHolder target;

  /**
   * Kept so that unbind can remove the click listener from the same view it was set on.
   */
  private View itemClickView;

  @UiThread
  public ActivityAdapter$ViewHolder_ViewBinding(final ActivityAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // If the id is missing or the view has another type, this throws, and the quoted string names
    // the field in that error.
    target.sdvActivityImage = Utils.findRequiredViewAsType(source, R.id.sdvActivityImage, "field 'sdvActivityImage'", SimpleDraweeView.class);
    target.tvActivityName = Utils.findRequiredViewAsType(source, R.id.tvActivityName, "field 'tvActivityName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ibtnClickItem, "method 'onItemClick'");
    itemClickView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // delivered.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onItemClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityAdapter.ViewHolder target = this.target;
    // A null target means unbind has already run, so the field also serves as the bound flag.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdvActivityImage = null;
    target.tvActivityName = null;

    itemClickView.setOnClickListener(null);
    itemClickView = null;
  }
}
