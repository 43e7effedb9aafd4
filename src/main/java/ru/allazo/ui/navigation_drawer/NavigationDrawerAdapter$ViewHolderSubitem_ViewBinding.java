/*
 * Binds a drawer sub-item row: the row container is stored on the holder and forwards debounced
 * taps to its sub-item handler, and the title view is stored beside it. unbind reverses both steps
 * and can run only once.
 */
package ru.allazo.ui.navigation_drawer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;

public class NavigationDrawerAdapter$ViewHolderSubitem_ViewBinding implements Unbinder {
  private NavigationDrawerAdapter.ViewHolderSubitem target;

  private View viewNavSubitem;

  @UiThread
  public NavigationDrawerAdapter$ViewHolderSubitem_ViewBinding(final NavigationDrawerAdapter.ViewHolderSubitem target, View source) {
    this.target = target;

    View view;
    // The container is looked up once and used both as the stored field and as the click source.
    view = Utils.findRequiredView(source, R.id.llNavSubitem, "field 'llNavSubitem' and method 'onClickSubitem'");
    target.llNavSubitem = Utils.castView(view, R.id.llNavSubitem, "field 'llNavSubitem'", LinearLayout.class);
    viewNavSubitem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSubitem(v);
      }
    });
    target.tvNavSubItemTitle = Utils.findRequiredViewAsType(source, R.id.tvNavSubItemTitle, "field 'tvNavSubItemTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationDrawerAdapter.ViewHolderSubitem target = this.target;
    // A repeated unbind throws rather than touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llNavSubitem = null;
    target.tvNavSubItemTitle = null;

    viewNavSubitem.setOnClickListener(null);
    viewNavSubitem = null;
  }
}
