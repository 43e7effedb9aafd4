/*
 * Looks up the navigation drawer activity's five views inside a root view and stores them in the
 * activity's fields, then clears those fields again on unbind. Each lookup goes through Butter
 * Knife's Utils, which fails with the quoted field description if the id is absent or the view has
 * the wrong type. Subclass bindings call this constructor first and this unbind last, so drawer
 * fields are set before theirs and cleared after theirs.
 */
package ru.allazo.ui.navigation_drawer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

public class BaseNavigationDrawerActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind so a second unbind call can be detected.
   */
  private BaseNavigationDrawerActivity target;

  @UiThread
  public BaseNavigationDrawerActivity_ViewBinding(BaseNavigationDrawerActivity target, View source) {
    this.target = target;

    target.navDrawerLayout = Utils.findRequiredViewAsType(source, R.id.nav_drawer_layout, "field 'navDrawerLayout'", DrawerLayout.class);
    target.navDrawerRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvNavDrawer, "field 'navDrawerRecyclerView'", RecyclerView.class);
    target.navDrawerView = Utils.findRequiredViewAsType(source, R.id.nav_drawer_view, "field 'navDrawerView'", NavigationView.class);
    // The top view is found without a type check, so any View is accepted.
    target.navDrawerTopView = Utils.findRequiredView(source, R.id.nav_drawer_top_view, "field 'navDrawerTopView'");
    target.flDrawerContentView = Utils.findRequiredViewAsType(source, R.id.flDrawerContentView, "field 'flDrawerContentView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseNavigationDrawerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes any later unbind throw.
    this.target = null;

    target.navDrawerLayout = null;
    target.navDrawerRecyclerView = null;
    target.navDrawerView = null;
    target.navDrawerTopView = null;
    target.flDrawerContentView = null;
  }
}
