/*
 * Fills the toolbar activity's app bar and toolbar fields from the given root view, and unbind
 * clears them again.
 */
package ru.allazo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.uikit.R;

public class BaseActivityWithToolbar_ViewBinding implements Unbinder {
  private BaseActivityWithToolbar target;

  @UiThread
  public BaseActivityWithToolbar_ViewBinding(BaseActivityWithToolbar target, View source) {
    // Keeping the activity here lets unbind detect a second call: the first call nulls it, and any
    // later call throws.
    this.target = target;

    // Throws when the view is missing or has another type.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivityWithToolbar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.mToolbar = null;
  }
}
