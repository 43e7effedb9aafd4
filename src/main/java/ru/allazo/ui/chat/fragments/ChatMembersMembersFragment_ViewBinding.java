/*
 * Binds three views, the member list, its refresh layout and its empty view, to
 * ChatMembersMembersFragment's fields, and clears them again on unbind. The base class binding
 * handles the fields it binds itself.
 */
package ru.allazo.ui.chat.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.BaseLoadingListFragment_ViewBinding;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class ChatMembersMembersFragment_ViewBinding extends BaseLoadingListFragment_ViewBinding {
  private ChatMembersMembersFragment target;

  @UiThread
  public ChatMembersMembersFragment_ViewBinding(ChatMembersMembersFragment target, View source) {
    // The base binding runs first, so its fields are set before these three.
    super(target, source);

    this.target = target;

    target.rvwChatMembersMembers = Utils.findRequiredViewAsType(source, R.id.rvwChatMembersMembers, "field 'rvwChatMembersMembers'", RecyclerViewEmpty.class);
    target.srlChatMembersMembers = Utils.findRequiredViewAsType(source, R.id.srlChatMembersMembers, "field 'srlChatMembersMembers'", CustomSwipeToRefreshLayout.class);
    target.vwChatMembersMembersEmpty = Utils.findRequiredViewAsType(source, R.id.vwChatMembersMembersEmpty, "field 'vwChatMembersMembersEmpty'", ViewContentInfo.class);
  }

  @Override
  public void unbind() {
    ChatMembersMembersFragment target = this.target;
    // A second unbind fails fast. Because target is nulled right after this check, the check
    // catches every repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvwChatMembersMembers = null;
    target.srlChatMembersMembers = null;
    target.vwChatMembersMembersEmpty = null;

    // This binding's own fields are cleared first, then the base class clears its fields.
    super.unbind();
  }
}
