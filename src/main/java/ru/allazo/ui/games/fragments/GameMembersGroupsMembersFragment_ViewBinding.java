/*
 * Connects the fragment's annotated view fields to views in its inflated layout and sends clicks
 * on the select and cancel buttons to the fragment's handler methods. The constructor looks up
 * each view by id and assigns it. unbind reverses this: it clears the fields and the click
 * listeners and can run only once per binding.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.ProgressLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

public class GameMembersGroupsMembersFragment_ViewBinding implements Unbinder {
  private GameMembersGroupsMembersFragment target;

  /**
   * The two button views are kept so that unbind can detach their listeners after the fragment's
   * fields are cleared.
   */
  private View viewSelect;

  private View viewCancel;

  @UiThread
  public GameMembersGroupsMembersFragment_ViewBinding(final GameMembersGroupsMembersFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.rvwGameMembersGroupsMembers = Utils.findRequiredViewAsType(source, R.id.rvw_game_members_groups_members, "field 'rvwGameMembersGroupsMembers'", RecyclerViewEmpty.class);
    target.plGameMembersGroupsMembers = Utils.findRequiredViewAsType(source, R.id.pl_game_members_groups_members, "field 'plGameMembersGroupsMembers'", ProgressLayout.class);
    target.vwGameMembersGroupsMembersEmpty = Utils.findRequiredViewAsType(source, R.id.vw_game_members_groups_members_empty, "field 'vwGameMembersGroupsMembersEmpty'", ViewContentInfo.class);
    target.asvGameMembersGroupsMembers = Utils.findRequiredViewAsType(source, R.id.asv_game_members_groups_members, "field 'asvGameMembersGroupsMembers'", ActionStripeView.class);
    target.chbGameMembersGroupsMembersAll = Utils.findRequiredViewAsType(source, R.id.chb_game_members_groups_members_all, "field 'chbGameMembersGroupsMembersAll'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_game_members_groups_members_select, "field 'btnGameMembersGroupsMembersSelect' and method 'onGameMembersGroupsMembersSaveClick'");
    target.btnGameMembersGroupsMembersSelect = Utils.castView(view, R.id.btn_game_members_groups_members_select, "field 'btnGameMembersGroupsMembersSelect'", Button.class);
    viewSelect = view;
    // ButterKnife's debouncing listener ignores rapid repeated clicks, so a double tap does not
    // run the select handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onGameMembersGroupsMembersSaveClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_game_members_groups_members_cancel, "field 'btnGameMembersGroupsMembersCancel' and method 'onGameMembersGroupsMembersCancelClick'");
    target.btnGameMembersGroupsMembersCancel = Utils.castView(view, R.id.btn_game_members_groups_members_cancel, "field 'btnGameMembersGroupsMembersCancel'", Button.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onGameMembersGroupsMembersCancelClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameMembersGroupsMembersFragment target = this.target;
    // A second call throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from holding views after its view hierarchy is gone.
    target.rvwGameMembersGroupsMembers = null;
    target.plGameMembersGroupsMembers = null;
    target.vwGameMembersGroupsMembersEmpty = null;
    target.asvGameMembersGroupsMembers = null;
    target.chbGameMembersGroupsMembersAll = null;
    target.btnGameMembersGroupsMembersSelect = null;
    target.btnGameMembersGroupsMembersCancel = null;

    // Removing the listeners drops their references to target, which they captured when the
    // binding was created.
    viewSelect.setOnClickListener(null);
    viewSelect = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
