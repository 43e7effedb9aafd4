/*
 * Binds a games HeaderViewHolder's action stripe field to the view with the games header id,
 * throwing if that view is missing or of another type. unbind nulls the field and throws if it is
 * called a second time.
 */
package ru.allazo.ui.group.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

public class GroupInfoGamesAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private GroupInfoGamesAdapter.HeaderViewHolder target;

  @UiThread
  public GroupInfoGamesAdapter$HeaderViewHolder_ViewBinding(
      GroupInfoGamesAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.asvGroupInfoGamesHeader = Utils.findRequiredViewAsType(source, R.id.asv_group_info_games_header, "field 'asvGroupInfoGamesHeader'", ActionStripeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupInfoGamesAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before the field makes a repeated unbind fail immediately.
    this.target = null;

    target.asvGroupInfoGamesHeader = null;
  }
}
