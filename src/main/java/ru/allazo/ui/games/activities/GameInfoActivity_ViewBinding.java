/*
 * Binds GameInfoActivity's footer and footer shadow after the parent binding has bound the
 * collapsing-toolbar views, and clears them on unbind before the parent clears its own. A missing
 * view with either id makes the lookup throw with the quoted field name.
 */
package ru.allazo.ui.games.activities;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithCollapsingToolbarActivity_ViewBinding;
import ru.allazo.ui.widget.GameInfoFooterView;
import ru.allazo.uikit.R;

public class GameInfoActivity_ViewBinding extends BaseNavigationDrawerWithCollapsingToolbarActivity_ViewBinding {
  private GameInfoActivity target;

  @UiThread
  public GameInfoActivity_ViewBinding(GameInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    target.gfvGameInfoFooter = Utils.findRequiredViewAsType(source, R.id.gfvGameInfoFooter, "field 'gfvGameInfoFooter'", GameInfoFooterView.class);
    target.vwGameInfoFooterShadow = Utils.findRequiredView(source, R.id.vwGameInfoFooterShadow, "field 'vwGameInfoFooterShadow'");
  }

  @Override
  public void unbind() {
    GameInfoActivity target = this.target;
    // unbind may run once; a second call throws because the first nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gfvGameInfoFooter = null;
    target.vwGameInfoFooterShadow = null;

    super.unbind();
  }
}
