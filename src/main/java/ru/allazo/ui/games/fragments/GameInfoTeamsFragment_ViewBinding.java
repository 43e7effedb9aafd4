/*
 * Looks up each view the team-info screen needs in an inflated layout and stores it in the
 * matching field of a GameInfoTeamsFragment, then clears those fields again in unbind. The
 * constructor runs on the UI thread once the layout exists. The fragment reads the fields between
 * the constructor and unbind, and unbind may be called only once per binding.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.ProgressLayout;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

public class GameInfoTeamsFragment_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the fragment; set to null afterwards to mark the binding as
   * cleared.
   */
  private GameInfoTeamsFragment target;

  @UiThread
  public GameInfoTeamsFragment_ViewBinding(GameInfoTeamsFragment target, View source) {
    this.target = target;

    // Each lookup fails at once with an exception naming the field if the id is absent from source
    // or the view has another type, so a layout mismatch surfaces here rather than as a later
    // null.
    target.nsvGameInfoTeams = Utils.findRequiredViewAsType(source, R.id.nsv_game_info_teams, "field 'nsvGameInfoTeams'", NestedScrollView.class);
    target.tvGameInfoTeamsName1 = Utils.findRequiredViewAsType(source, R.id.tv_game_info_teams_name_1, "field 'tvGameInfoTeamsName1'", TextView.class);
    target.tvGameInfoTeamsName2 = Utils.findRequiredViewAsType(source, R.id.tv_game_info_teams_name_2, "field 'tvGameInfoTeamsName2'", TextView.class);
    target.tvGameInfoTeamsResult1 = Utils.findRequiredViewAsType(source, R.id.tv_game_info_teams_result_1, "field 'tvGameInfoTeamsResult1'", TextView.class);
    target.tvGameInfoTeamsResult2 = Utils.findRequiredViewAsType(source, R.id.tv_game_info_teams_result_2, "field 'tvGameInfoTeamsResult2'", TextView.class);
    target.asvGameInfoTeams = Utils.findRequiredViewAsType(source, R.id.asv_game_info_teams, "field 'asvGameInfoTeams'", ActionStripeView.class);
    // The shadow is stored as a plain View, so no type check applies to it.
    target.vwGameInfoTeamsShadow = Utils.findRequiredView(source, R.id.vw_game_info_teams_shadow, "field 'vwGameInfoTeamsShadow'");
    target.rvwGameInfoTeams = Utils.findRequiredViewAsType(source, R.id.rvw_game_info_teams, "field 'rvwGameInfoTeams'", RecyclerView.class);
    target.vwGameInfoTeamsWarning = Utils.findRequiredViewAsType(source, R.id.vw_game_info_teams_warning, "field 'vwGameInfoTeamsWarning'", ViewContentInfo.class);
    target.llGameInfoTeams = Utils.findRequiredViewAsType(source, R.id.ll_game_info_teams, "field 'llGameInfoTeams'", LinearLayout.class);
    target.plGameInfoTeams = Utils.findRequiredViewAsType(source, R.id.pl_game_info_teams, "field 'plGameInfoTeams'", ProgressLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameInfoTeamsFragment target = this.target;
    // A second call throws instead of passing silently, because target was already nulled by the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each view reference lets the old view tree be released while the fragment itself
    // lives on; the fragment must not use these fields after this point.
    target.nsvGameInfoTeams = null;
    target.tvGameInfoTeamsName1 = null;
    target.tvGameInfoTeamsName2 = null;
    target.tvGameInfoTeamsResult1 = null;
    target.tvGameInfoTeamsResult2 = null;
    target.asvGameInfoTeams = null;
    target.vwGameInfoTeamsShadow = null;
    target.rvwGameInfoTeams = null;
    target.vwGameInfoTeamsWarning = null;
    target.llGameInfoTeams = null;
    target.plGameInfoTeams = null;
  }
}
