/*
 * Binds GameInfoFragment's pager, progress layout and content view from its inflated layout by id,
 * and clears those three fields again in unbind, which throws if called a second time.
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
import ru.allazo.ui.widget.ViewContentInfo;

public class GameInfoFragment_ViewBinding implements Unbinder {
  private GameInfoFragment target;

  @UiThread
  public GameInfoFragment_ViewBinding(GameInfoFragment target, View source) {
    this.target = target;

    target.vpGameInfoPager = Utils.findRequiredViewAsType(source, R.id.fragment_game_info_vp_pager, "field 'vpGameInfoPager'", ViewPager.class);
    target.plGameInfo = Utils.findRequiredViewAsType(source, R.id.game_info_pl, "field 'plGameInfo'", ProgressLayout.class);
    target.vwGameInfoContent = Utils.findRequiredViewAsType(source, R.id.game_info_vw_content, "field 'vwGameInfoContent'", ViewContentInfo.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpGameInfoPager = null;
    target.plGameInfo = null;
    target.vwGameInfoContent = null;
  }
}
