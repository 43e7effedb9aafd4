/*
 * Connects GameMembersFragment's annotated fields and click handlers to the inflated layout, and
 * undoes the connection on unbind. The constructor looks up each view by id and assigns it to the
 * fragment, failing if a view is missing or has the wrong type. The cancel and invite buttons get
 * debounced listeners that forward to onCancelClick and onInviteClick.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.CustomPagerSlidingTabStrip;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

public class GameMembersFragment_ViewBinding implements Unbinder {
  private GameMembersFragment target;

  /**
   * The button views are kept so unbind can detach their listeners.
   */
  private View cancelButtonView;

  private View inviteButtonView;

  @UiThread
  public GameMembersFragment_ViewBinding(final GameMembersFragment target, View source) {
    this.target = target;

    View view;
    target.vpGameMembers = Utils.findRequiredViewAsType(source, R.id.vp_game_members, "field 'vpGameMembers'", ViewPager.class);
    target.pstsGameMembers = Utils.findRequiredViewAsType(source, R.id.psts_game_members, "field 'pstsGameMembers'", CustomPagerSlidingTabStrip.class);
    target.rwGameMembers = Utils.findRequiredViewAsType(source, R.id.rw_game_members, "field 'rwGameMembers'", RecyclerView.class);
    target.asvGameMembers = Utils.findRequiredViewAsType(source, R.id.asv_game_members, "field 'asvGameMembers'", ActionStripeView.class);
    view = Utils.findRequiredView(source, R.id.btn_game_members_cancel, "field 'btnGameMembersCancel' and method 'onCancelClick'");
    target.btnGameMembersCancel = Utils.castView(view, R.id.btn_game_members_cancel, "field 'btnGameMembersCancel'", Button.class);
    cancelButtonView = view;
    // Debounced, so a quick double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelClick(clicked);
      }
    });
    // The invite button has no field in the fragment; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.btn_game_members_invite, "method 'onInviteClick'");
    inviteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onInviteClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameMembersFragment target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpGameMembers = null;
    target.pstsGameMembers = null;
    target.rwGameMembers = null;
    target.asvGameMembers = null;
    target.btnGameMembersCancel = null;

    // Listeners are removed so the buttons no longer hold a reference to the fragment.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    inviteButtonView.setOnClickListener(null);
    inviteButtonView = null;
  }
}
