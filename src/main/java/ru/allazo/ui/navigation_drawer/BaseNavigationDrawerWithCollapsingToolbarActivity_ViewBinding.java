/*
 * Extends the drawer binding to look up the collapsing-toolbar activity's four extra views. The
 * super constructor runs first and fills the drawer fields; this one then fills the toolbar, app
 * bar, collapsing layout and swipe container, and each lookup fails through Utils on a missing id
 * or wrong type. unbind clears these four fields before calling the base unbind, which clears the
 * drawer fields.
 */
package ru.allazo.ui.navigation_drawer;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.CollapsingToolbar;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;

public class BaseNavigationDrawerWithCollapsingToolbarActivity_ViewBinding extends BaseNavigationDrawerActivity_ViewBinding {
  /**
   * Its own typed reference to the activity, separate from the base class's, so each level can
   * detect a repeated unbind.
   */
  private BaseNavigationDrawerWithCollapsingToolbarActivity target;

  @UiThread
  public BaseNavigationDrawerWithCollapsingToolbarActivity_ViewBinding(BaseNavigationDrawerWithCollapsingToolbarActivity target, View source) {
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CollapsingToolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", CustomSwipeToRefreshLayout.class);
  }

  @Override
  public void unbind() {
    BaseNavigationDrawerWithCollapsingToolbarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appBarLayout = null;
    target.collapsingToolbarLayout = null;
    target.swipeContainer = null;

    // The base unbind runs last and throws if the drawer bindings were already cleared.
    super.unbind();
  }
}
