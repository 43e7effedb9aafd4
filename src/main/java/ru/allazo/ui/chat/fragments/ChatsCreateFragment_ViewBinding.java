/*
 * Connects ChatsCreateFragment's list, swipe-refresh and empty-state fields to views in the
 * inflated layout, and routes clicks on the shared-chat row to chatsCreateSharedClick. The parent
 * binding handles the base fragment's own views. unbind reverses all of this and can run only
 * once.
 */
package ru.allazo.ui.chat.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.BaseLoadingListFragment_ViewBinding;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class ChatsCreateFragment_ViewBinding extends BaseLoadingListFragment_ViewBinding {
  private ChatsCreateFragment target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View viewChatsCreateShared;

  @UiThread
  public ChatsCreateFragment_ViewBinding(final ChatsCreateFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws, naming the field, when the view is missing or of another type.
    target.rvwChatsCreateMembers = Utils.findRequiredViewAsType(source, R.id.rvwChatsCreateMembers, "field 'rvwChatsCreateMembers'", RecyclerViewEmpty.class);
    target.srlChatsCreateMembers = Utils.findRequiredViewAsType(source, R.id.srlChatsCreateMembers, "field 'srlChatsCreateMembers'", CustomSwipeToRefreshLayout.class);
    target.vwChatsCreateMembersEmpty = Utils.findRequiredViewAsType(source, R.id.vwChatsCreateMembersEmpty, "field 'vwChatsCreateMembersEmpty'", ViewContentInfo.class);
    view = Utils.findRequiredView(source, R.id.llChatsCreateShared, "method 'chatsCreateSharedClick'");
    viewChatsCreateShared = view;
    // The debouncing listener drops clicks that follow in quick succession, so a double tap does
    // not open the shared-chat screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chatsCreateSharedClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ChatsCreateFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvwChatsCreateMembers = null;
    target.srlChatsCreateMembers = null;
    target.vwChatsCreateMembersEmpty = null;

    viewChatsCreateShared.setOnClickListener(null);
    viewChatsCreateShared = null;

    // Parent bindings are cleared last, after this class's own fields.
    super.unbind();
  }
}
