/*
 * Looks up three views by id inside the given source view and assigns them to the fragment's
 * fields, then clears them again on unbind. Each lookup fails if a view is missing or has the
 * wrong type. The stored target marks whether bindings are still live.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.ProgressLayout;
import ru.allazo.ui.widget.infinity_page_indicator.InfinityPageIndicator;

public class GamesPanelFragment_ViewBinding implements Unbinder {
  private GamesPanelFragment target;

  @UiThread
  public GamesPanelFragment_ViewBinding(GamesPanelFragment target, View source) {
    this.target = target;

    target.plGamesPanel = Utils.findRequiredViewAsType(source, R.id.pl_games_panel, "field 'plGamesPanel'", ProgressLayout.class);
    target.vpGamesPanel = Utils.findRequiredViewAsType(source, R.id.vp_games_panel, "field 'vpGamesPanel'", ViewPager.class);
    target.ipiGamesPanelIndicator = Utils.findRequiredViewAsType(source, R.id.ipi_games_panel_indicator, "field 'ipiGamesPanelIndicator'", InfinityPageIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GamesPanelFragment target = this.target;
    // A second unbind, or one after the target was cleared, throws rather than silently doing
    // nothing, because the target reference is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.plGamesPanel = null;
    target.vpGamesPanel = null;
    target.ipiGamesPanelIndicator = null;
  }
}
