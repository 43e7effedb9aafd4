/*
 * Butter Knife binding for MainScreenActivity. The constructor binds the base activity's views
 * through super, then requires llRootContent, failing if the layout lacks it. unbind clears this
 * class's field before delegating to the base unbind.
 */
package ru.allazo.ui.main_screen;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity_ViewBinding;
import ru.allazo.uikit.R;

public class MainScreenActivity_ViewBinding extends BaseNavigationDrawerWithToolbarActivity_ViewBinding {
  private MainScreenActivity target;

  @UiThread
  public MainScreenActivity_ViewBinding(MainScreenActivity target, View source) {
    super(target, source);

    this.target = target;

    // The description string is used in the exception message if the view is missing or has the
    // wrong type.
    target.llRootContent = Utils.findRequiredViewAsType(source, R.id.llRootContent, "field 'llRootContent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainScreenActivity target = this.target;
    // A second unbind finds target null and throws, so each binding can be released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRootContent = null;

    super.unbind();
  }
}
