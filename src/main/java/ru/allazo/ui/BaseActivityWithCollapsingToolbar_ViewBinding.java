/*
 * Binds the collapsing-toolbar activity's four view fields from a root view and clears them again.
 * The constructor stores the activity and looks each view up by id, casting it to the field's
 * type. unbind then nulls those fields and drops the activity, and may run only once.
 */
package ru.allazo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.uikit.R;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;

public class BaseActivityWithCollapsingToolbar_ViewBinding implements Unbinder {
  private BaseActivityWithCollapsingToolbar target;

  @UiThread
  public BaseActivityWithCollapsingToolbar_ViewBinding(BaseActivityWithCollapsingToolbar target,
      View source) {
    this.target = target;

    // A required lookup throws if the id is absent from source or the view has another type, so
    // the layout must hold all four views.
    target.mCollapsingToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mCollapsingToolbar'", CollapsingToolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeContainer'", CustomSwipeToRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivityWithCollapsingToolbar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCollapsingToolbar = null;
    target.appBarLayout = null;
    target.collapsingToolbarLayout = null;
    target.swipeContainer = null;
  }
}
