/*
 * Butter Knife binding for MainScreenAdapter.ViewHolder. The constructor requires the name
 * TextView and the llRootItem view, and wires clicks on llRootItem to the holder's onItemClick
 * through a debouncing listener. unbind clears the field and detaches that listener.
 */
package ru.allazo.ui.main_screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.uikit.R;

public class MainScreenAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MainScreenAdapter.ViewHolder target;

  /**
   * Kept so unbind can remove the click listener it installed.
   */
  private View rootItemView;

  @UiThread
  public MainScreenAdapter$ViewHolder_ViewBinding(final MainScreenAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.tvActivityGroupName = Utils.findRequiredViewAsType(source, R.id.tvActivityGroupName, "field 'tvActivityGroupName'", TextView.class);
    // The description names the target method; it appears in the exception if llRootItem is
    // missing.
    view = Utils.findRequiredView(source, R.id.llRootItem, "method 'onItemClick'");
    rootItemView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself on the
    // main thread, so a fast double tap calls onItemClick once.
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
    MainScreenAdapter.ViewHolder target = this.target;
    // Like the activity binding, a second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvActivityGroupName = null;

    // Detaching the listener stops a later click from reaching the released holder.
    rootItemView.setOnClickListener(null);
    rootItemView = null;
  }
}
