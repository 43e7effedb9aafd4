/*
 * Binds three views of a ChatsSearchFragment by resource id when constructed and clears them again
 * on unbind. The base binding class is built first and unbound last, so the base class's views are
 * set up before these and released after them.
 */
package ru.allazo.ui.chat.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import ru.allazo.uikit.R;
import ru.allazo.ui.BaseLoadingListFragment_ViewBinding;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class ChatsSearchFragment_ViewBinding extends BaseLoadingListFragment_ViewBinding {
  private ChatsSearchFragment target;

  @UiThread
  public ChatsSearchFragment_ViewBinding(ChatsSearchFragment target, View source) {
    super(target, source);
    this.target = target;

    // Each lookup is required: if the id is missing from source or the view has another type,
    // Utils throws and puts the quoted field name in the message. The fragment therefore never
    // receives a null or wrongly typed view here.
    target.rvwChatsSearch = Utils.findRequiredViewAsType(source, R.id.rvw_chats_search, "field 'rvwChatsSearch'", RecyclerViewEmpty.class);
    target.srlChatsSearch = Utils.findRequiredViewAsType(source, R.id.srl_chats_search, "field 'srlChatsSearch'", CustomSwipeToRefreshLayout.class);
    target.vwChatsSearchEmpty = Utils.findRequiredViewAsType(source, R.id.vw_chats_search_empty, "field 'vwChatsSearchEmpty'", ViewContentInfo.class);
  }

  @Override
  public void unbind() {
    ChatsSearchFragment target = this.target;
    // A second unbind call fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvwChatsSearch = null;
    target.srlChatsSearch = null;
    target.vwChatsSearchEmpty = null;

    // This class's fields are cleared before the base class releases its own bindings.
    super.unbind();
  }
}
