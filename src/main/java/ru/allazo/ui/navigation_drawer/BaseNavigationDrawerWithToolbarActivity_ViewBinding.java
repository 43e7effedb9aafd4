/*
 * Extends the drawer binding to look up the toolbar and app bar as well. These are filled after
 * the super constructor fills the drawer fields, and unbind clears them before the base unbind
 * clears the rest.
 */
package ru.allazo.ui.navigation_drawer;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import ru.allazo.R;

public class BaseNavigationDrawerWithToolbarActivity_ViewBinding extends BaseNavigationDrawerActivity_ViewBinding {
  private BaseNavigationDrawerWithToolbarActivity target;

  @UiThread
  public BaseNavigationDrawerWithToolbarActivity_ViewBinding(BaseNavigationDrawerWithToolbarActivity target, View source) {
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    BaseNavigationDrawerWithToolbarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference here makes a second unbind throw at this level, before the base unbind
    // runs.
    this.target = null;

    target.toolbar = null;
    target.appBarLayout = null;

    super.unbind();
  }
}
