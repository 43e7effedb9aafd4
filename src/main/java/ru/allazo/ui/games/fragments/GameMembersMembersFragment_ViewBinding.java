/*
 * Binds the three view fields of GameMembersMembersFragment to views found by id in the inflated
 * layout, after the superclass binds its own fields. Each lookup is required and typed, so a
 * missing view or a view of the wrong type fails at bind time with the field name in the message.
 * unbind clears these fields and then the superclass bindings.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.BaseLoadingListFragment_ViewBinding;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class GameMembersMembersFragment_ViewBinding extends BaseLoadingListFragment_ViewBinding {
  private GameMembersMembersFragment target;

  @UiThread
  public GameMembersMembersFragment_ViewBinding(GameMembersMembersFragment target, View source) {
    super(target, source);

    this.target = target;

    target.rvwGameMembersMembers = Utils.findRequiredViewAsType(source, R.id.rvwGameMembersMembers, "field 'rvwGameMembersMembers'", RecyclerViewEmpty.class);
    target.srlGameMembersMembers = Utils.findRequiredViewAsType(source, R.id.srlGameMembersMembers, "field 'srlGameMembersMembers'", CustomSwipeToRefreshLayout.class);
    target.vwGameMembersMembersEmpty = Utils.findRequiredViewAsType(source, R.id.vwGameMembersMembersEmpty, "field 'vwGameMembersMembersEmpty'", ViewContentInfo.class);
  }

  @Override
  public void unbind() {
    GameMembersMembersFragment target = this.target;
    // A second unbind call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvwGameMembersMembers = null;
    target.srlGameMembersMembers = null;
    target.vwGameMembersMembersEmpty = null;

    super.unbind();
  }
}
