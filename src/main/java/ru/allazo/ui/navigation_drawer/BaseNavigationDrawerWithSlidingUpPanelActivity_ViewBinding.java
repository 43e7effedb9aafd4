/*
 * Extends the drawer binding to look up the sliding-up panel activity's toolbar, panel, root
 * content layout and app bar. The super constructor runs first and fills the drawer fields; each
 * extra lookup then fails through Utils if the id is missing or the view has the wrong type.
 * unbind clears these four fields and then calls the base unbind, which clears the drawer fields
 * and throws if they were already cleared.
 */
package ru.allazo.ui.navigation_drawer;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.sliding_up_panel.TouchHumbleSlidingUpPanel;

public class BaseNavigationDrawerWithSlidingUpPanelActivity_ViewBinding extends BaseNavigationDrawerActivity_ViewBinding {
  /**
   * Its own typed reference to the activity, used to detect a repeated unbind at this level.
   */
  private BaseNavigationDrawerWithSlidingUpPanelActivity target;

  @UiThread
  public BaseNavigationDrawerWithSlidingUpPanelActivity_ViewBinding(BaseNavigationDrawerWithSlidingUpPanelActivity target, View source) {
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.slidingUpPanel = Utils.findRequiredViewAsType(source, R.id.slidingUpPanel, "field 'slidingUpPanel'", TouchHumbleSlidingUpPanel.class);
    target.llRootContent = Utils.findRequiredViewAsType(source, R.id.llRootContent, "field 'llRootContent'", LinearLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    BaseNavigationDrawerWithSlidingUpPanelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.slidingUpPanel = null;
    target.llRootContent = null;
    target.appBarLayout = null;

    super.unbind();
  }
}
