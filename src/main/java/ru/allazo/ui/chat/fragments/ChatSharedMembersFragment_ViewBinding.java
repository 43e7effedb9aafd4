/*
 * Connects the members fragment's pager, tab strip, members strip, Add button and action strip to
 * views in the inflated layout. It sends clicks on the Add and Cancel buttons to onAddClick and
 * onCancelClick. unbind clears the fields and listeners and may be called only once.
 */
package ru.allazo.ui.chat.fragments;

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

public class ChatSharedMembersFragment_ViewBinding implements Unbinder {
  private ChatSharedMembersFragment target;

  private View viewChatSharedMembersAdd;

  /**
   * The Cancel button has no field on the fragment. It is kept only so unbind can remove its
   * listener.
   */
  private View viewChatSharedMembersCancel;

  @UiThread
  public ChatSharedMembersFragment_ViewBinding(final ChatSharedMembersFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails with its description if the id is absent from the layout or the
    // view has another type.
    target.vpChatSharedMembers = Utils.findRequiredViewAsType(source, R.id.vpChatSharedMembers, "field 'vpChatSharedMembers'", ViewPager.class);
    target.pstsChatSharedMembers = Utils.findRequiredViewAsType(source, R.id.pstsChatSharedMembers, "field 'pstsChatSharedMembers'", CustomPagerSlidingTabStrip.class);
    target.rwChatSharedMembers = Utils.findRequiredViewAsType(source, R.id.rwChatSharedMembers, "field 'rwChatSharedMembers'", RecyclerView.class);
    // One lookup serves both the button field and its click handler.
    view = Utils.findRequiredView(source, R.id.btnChatSharedMembersAdd, "field 'btnChatSharedMembersAdd' and method 'onAddClick'");
    target.btnChatSharedMembersAdd = Utils.castView(view, R.id.btnChatSharedMembersAdd, "field 'btnChatSharedMembersAdd'", Button.class);
    viewChatSharedMembersAdd = view;
    // Debouncing drops a repeated click that arrives before the previous one is handled, so a
    // double tap does not start two jobs or open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddClick(clicked);
      }
    });
    target.asvChatSharedMembers = Utils.findRequiredViewAsType(source, R.id.asvChatSharedMembers, "field 'asvChatSharedMembers'", ActionStripeView.class);
    view = Utils.findRequiredView(source, R.id.btnChatSharedMembersCancel, "method 'onCancelClick'");
    viewChatSharedMembersCancel = view;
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
    ChatSharedMembersFragment target = this.target;
    // Nulling target first makes a second call throw "Bindings already cleared." rather than
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpChatSharedMembers = null;
    target.pstsChatSharedMembers = null;
    target.rwChatSharedMembers = null;
    target.btnChatSharedMembersAdd = null;
    target.asvChatSharedMembers = null;

    // The listeners are detached so the buttons stop calling into a fragment whose views are being
    // released.
    viewChatSharedMembersAdd.setOnClickListener(null);
    viewChatSharedMembersAdd = null;
    viewChatSharedMembersCancel.setOnClickListener(null);
    viewChatSharedMembersCancel = null;
  }
}
