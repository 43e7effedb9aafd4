/*
 * Binds a plain drawer menu row. The row container becomes both a holder field and the tap target
 * that calls the holder's item click handler. The title, icon and badge views are looked up by id
 * and stored on the holder. unbind nulls those fields and removes the listener, and it fails if
 * called twice.
 */
package ru.allazo.ui.navigation_drawer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;

public class NavigationDrawerAdapter$ViewHolderItem_ViewBinding implements Unbinder {
  private NavigationDrawerAdapter.ViewHolderItem target;

  private View viewNavItem;

  @UiThread
  public NavigationDrawerAdapter$ViewHolderItem_ViewBinding(final NavigationDrawerAdapter.ViewHolderItem target, View source) {
    this.target = target;

    View view;
    // The lookup description names both the field and the method, so an error for a missing
    // container reports both uses.
    view = Utils.findRequiredView(source, R.id.llNavItem, "field 'llNavItem' and method 'onClickItem'");
    target.llNavItem = Utils.castView(view, R.id.llNavItem, "field 'llNavItem'", LinearLayout.class);
    viewNavItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickItem(v);
      }
    });
    target.tvNavItemTitle = Utils.findRequiredViewAsType(source, R.id.tvNavItemTitle, "field 'tvNavItemTitle'", TextView.class);
    target.ivNavIcon = Utils.findRequiredViewAsType(source, R.id.ivNavIcon, "field 'ivNavIcon'", ImageView.class);
    // The badge frame and its text are bound separately because the adapter hides the frame and
    // clears the text together.
    target.flNavItemData = Utils.findRequiredViewAsType(source, R.id.flNavItemData, "field 'flNavItemData'", FrameLayout.class);
    target.tvNavItemData = Utils.findRequiredViewAsType(source, R.id.tvNavItemData, "field 'tvNavItemData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationDrawerAdapter.ViewHolderItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llNavItem = null;
    target.tvNavItemTitle = null;
    target.ivNavIcon = null;
    target.flNavItemData = null;
    target.tvNavItemData = null;

    // Removing the listener drops the anonymous class's reference to the holder.
    viewNavItem.setOnClickListener(null);
    viewNavItem = null;
  }
}
