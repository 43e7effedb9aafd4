/*
 * Wires an expandable drawer row's views into its view holder and sends taps on the row to the
 * holder's toggle handler. The constructor looks up each required view, stores it on the holder
 * and attaches a click listener. unbind reverses these steps and can run only once.
 */
package ru.allazo.ui.navigation_drawer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

public class NavigationDrawerAdapter$ViewHolderExpandableItem_ViewBinding implements Unbinder {
  private NavigationDrawerAdapter.ViewHolderExpandableItem target;

  /**
   * Kept only so unbind can detach the listener it set on the row container.
   */
  private View viewNavExpandableItem;

  @UiThread
  public NavigationDrawerAdapter$ViewHolderExpandableItem_ViewBinding(final NavigationDrawerAdapter.ViewHolderExpandableItem target,
      View source) {
    this.target = target;

    View view;
    // A missing id or a view of another class makes the lookup throw, so the layout must contain
    // all three views with these types.
    target.tvNavExpandableItemTitle = Utils.findRequiredViewAsType(source, R.id.tvNavExpandableItemTitle, "field 'tvNavExpandableItemTitle'", TextView.class);
    target.itvNavArrow = Utils.findRequiredViewAsType(source, R.id.itvNavArrow, "field 'itvNavArrow'", IconTextView.class);
    target.ivNavIcon = Utils.findRequiredViewAsType(source, R.id.ivNavIcon, "field 'ivNavIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.llNavExpandableItem, "method 'onClickExpandableItem'");
    viewNavExpandableItem = view;
    // The debouncing listener ignores further taps until it re-enables itself, so a quick double
    // tap toggles the group once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickExpandableItem(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationDrawerAdapter.ViewHolderExpandableItem target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNavExpandableItemTitle = null;
    target.itvNavArrow = null;
    target.ivNavIcon = null;

    viewNavExpandableItem.setOnClickListener(null);
    viewNavExpandableItem = null;
  }
}
