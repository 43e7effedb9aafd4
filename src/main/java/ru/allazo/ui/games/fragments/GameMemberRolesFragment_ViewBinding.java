/*
 * Connects the role fragment's fields and click handlers to an inflated layout. Each view is
 * looked up by id and stored in the fragment, and the four rows plus the save and cancel buttons
 * get click listeners that call the fragment's matching methods. Views that carry listeners are
 * also kept in this binding's own fields, so unbind can detach those listeners as well as clear
 * the fragment's fields. unbind may run once; a second call throws.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;

public class GameMemberRolesFragment_ViewBinding implements Unbinder {
  private GameMemberRolesFragment target;

  /**
   * Kept only so unbind can remove the listener; each listener captures the fragment, so leaving
   * it attached would keep the fragment reachable from the view.
   */
  private View memberPlayerView;

  private View trainerView;

  private View judgeView;

  private View viewerView;

  private View saveView;

  /**
   * The cancel button has no field in the fragment, so this is the only reference to it.
   */
  private View cancelView;

  @UiThread
  public GameMemberRolesFragment_ViewBinding(final GameMemberRolesFragment target, View source) {
    this.target = target;

    View view;
    target.scGameMemberRolesPlayer = Utils.findRequiredViewAsType(source, R.id.sc_game_member_roles_player, "field 'scGameMemberRolesPlayer'", SwitchCompat.class);
    target.tvGameMemberRolesMemberPlayer = Utils.findRequiredViewAsType(source, R.id.tv_game_member_roles_member_player, "field 'tvGameMemberRolesMemberPlayer'", TextView.class);
    target.scGameMemberRolesTrainer = Utils.findRequiredViewAsType(source, R.id.sc_game_member_roles_trainer, "field 'scGameMemberRolesTrainer'", SwitchCompat.class);
    target.tvGameMemberRolesTrainerDesc = Utils.findRequiredViewAsType(source, R.id.tv_game_member_roles_trainer_desc, "field 'tvGameMemberRolesTrainerDesc'", TextView.class);
    target.scGameMemberRolesJudge = Utils.findRequiredViewAsType(source, R.id.sc_game_member_roles_judge, "field 'scGameMemberRolesJudge'", SwitchCompat.class);
    target.scGameMemberRolesViewer = Utils.findRequiredViewAsType(source, R.id.sc_game_member_roles_viewer, "field 'scGameMemberRolesViewer'", SwitchCompat.class);
    // Found as a plain View first because the same view serves both the field, after a
    // type-checked cast, and the click listener; the description names both, so a missing id
    // reports each use.
    view = Utils.findRequiredView(source, R.id.ll_game_member_roles_member_player, "field 'llGameMemberRolesMemberPlayer' and method 'onGameMemberRolesMemberPlayerClick'");
    target.llGameMemberRolesMemberPlayer = Utils.castView(view, R.id.ll_game_member_roles_member_player, "field 'llGameMemberRolesMemberPlayer'", LinearLayout.class);
    memberPlayerView = view;
    // The debouncing listener drops further clicks that arrive in the same frame as one already
    // handled, so a fast double tap on a row toggles its switch only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onGameMemberRolesMemberPlayerClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_game_member_roles_trainer, "field 'llGameMemberRolesTrainer' and method 'onGameMemberRolesTrainerClick'");
    target.llGameMemberRolesTrainer = Utils.castView(view, R.id.ll_game_member_roles_trainer, "field 'llGameMemberRolesTrainer'", LinearLayout.class);
    trainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onGameMemberRolesTrainerClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_game_member_roles_judge, "field 'llGameMemberRolesJudge' and method 'onGameMemberRolesJudgeClick'");
    target.llGameMemberRolesJudge = Utils.castView(view, R.id.ll_game_member_roles_judge, "field 'llGameMemberRolesJudge'", LinearLayout.class);
    judgeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onGameMemberRolesJudgeClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_game_member_roles_viewer, "field 'llGameMemberRolesViewer' and method 'onGameMemberRolesViewerClick'");
    target.llGameMemberRolesViewer = Utils.castView(view, R.id.ll_game_member_roles_viewer, "field 'llGameMemberRolesViewer'", LinearLayout.class);
    viewerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onGameMemberRolesViewerClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_game_member_roles_save, "field 'btnGameMemberRolesSave' and method 'onSaveClick'");
    target.btnGameMemberRolesSave = Utils.castView(view, R.id.btn_game_member_roles_save, "field 'btnGameMemberRolesSave'", Button.class);
    saveView = view;
    // Save clicks go through the same debouncing, which keeps a quick double tap from starting the
    // save flow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSaveClick(clicked);
      }
    });
    target.tvGameMemberRolesPlayerDesc = Utils.findRequiredViewAsType(source, R.id.tv_game_member_roles_player_desc, "field 'tvGameMemberRolesPlayerDesc'", TextView.class);
    target.tvGameMemberRolesViewerDesc = Utils.findRequiredViewAsType(source, R.id.tv_game_member_roles_viewer_desc, "field 'tvGameMemberRolesViewerDesc'", TextView.class);
    // Only a listener is bound here, which is why the description names just the method.
    view = Utils.findRequiredView(source, R.id.btn_game_member_roles_cancel, "method 'onCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameMemberRolesFragment target = this.target;
    // Clearing target before the fields makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scGameMemberRolesPlayer = null;
    target.tvGameMemberRolesMemberPlayer = null;
    target.scGameMemberRolesTrainer = null;
    target.tvGameMemberRolesTrainerDesc = null;
    target.scGameMemberRolesJudge = null;
    target.scGameMemberRolesViewer = null;
    target.llGameMemberRolesMemberPlayer = null;
    target.llGameMemberRolesTrainer = null;
    target.llGameMemberRolesJudge = null;
    target.llGameMemberRolesViewer = null;
    target.btnGameMemberRolesSave = null;
    target.tvGameMemberRolesPlayerDesc = null;
    target.tvGameMemberRolesViewerDesc = null;

    // Detaching each listener releases the view's hold on the fragment before the binding drops
    // its own reference to the view.
    memberPlayerView.setOnClickListener(null);
    memberPlayerView = null;
    trainerView.setOnClickListener(null);
    trainerView = null;
    judgeView.setOnClickListener(null);
    judgeView = null;
    viewerView.setOnClickListener(null);
    viewerView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
