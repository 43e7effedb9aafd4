/*
 * Connects the create row's container view to CreateViewHolder.onCreateClick through a debouncing
 * click listener, and undoes that link on unbind.
 */
package ru.allazo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;

public class EndlessRecyclerAdapter$CreateViewHolder_ViewBinding implements Unbinder {
  private EndlessRecyclerAdapter.CreateViewHolder target;

  private View createClickView;

  @UiThread
  public EndlessRecyclerAdapter$CreateViewHolder_ViewBinding(final EndlessRecyclerAdapter.CreateViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, with the message naming the
    // method it was meant for.
    view = Utils.findRequiredView(source, R.id.listitem_create_container, "method 'onCreateClick'");
    createClickView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so only the
    // first one reaches onCreateClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is already null; clearing the listener and the view
    // drops the references to the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    createClickView.setOnClickListener(null);
    createClickView = null;
  }
}
