/*
 * Connects a HeaderViewHolder to its single role-filter view, an ActionStripeView found by id
 * under source. unbind clears that field and may run only once; a second call throws
 * IllegalStateException.
 */
package ru.allazo.ui.games.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

public class GameInfoMemberAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private GameInfoMemberAdapter.HeaderViewHolder target;

  @UiThread
  public GameInfoMemberAdapter$HeaderViewHolder_ViewBinding(GameInfoMemberAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Fails at holder creation if the id is missing or the view is not an ActionStripeView.
    target.asvGameInfoMembersRoleFilter = Utils.findRequiredViewAsType(source, R.id.game_info_members_role_filter_asv_game_info_members_role_filter, "field 'asvGameInfoMembersRoleFilter'", ActionStripeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameInfoMemberAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.asvGameInfoMembersRoleFilter = null;
  }
}
