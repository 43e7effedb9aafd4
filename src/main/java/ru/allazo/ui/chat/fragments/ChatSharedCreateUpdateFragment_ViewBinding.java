/*
 * Connects the create/update fragment's button and name field to views in the inflated layout, and
 * sends clicks on the create/update and cancel buttons to the fragment's handlers. unbind reverses
 * all of this once.
 */
package ru.allazo.ui.chat.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;

public class ChatSharedCreateUpdateFragment_ViewBinding implements Unbinder {
  private ChatSharedCreateUpdateFragment target;

  /**
   * Kept so unbind can detach the click listener. The cancel button is held only for the same
   * reason, since the fragment has no field for it.
   */
  private View viewChatSharedCreateUpdate;

  private View viewChatSharedCancel;

  @UiThread
  public ChatSharedCreateUpdateFragment_ViewBinding(final ChatSharedCreateUpdateFragment target,
      View source) {
    this.target = target;

    View view;
    // A required lookup fails with the given description if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.btnChatSharedCreateUpdate, "field 'btnChatSharedCreateUpdate' and method 'onChatSharedCreateUpdateClick'");
    target.btnChatSharedCreateUpdate = Utils.castView(view, R.id.btnChatSharedCreateUpdate, "field 'btnChatSharedCreateUpdate'", Button.class);
    viewChatSharedCreateUpdate = view;
    // The debouncing listener drops a repeated click that arrives before the previous one has been
    // handled, so a double tap starts one job.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onChatSharedCreateUpdateClick(clicked);
      }
    });
    target.etChatSharedName = Utils.findRequiredViewAsType(source, R.id.etChatSharedName, "field 'etChatSharedName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnChatSharedCancel, "method 'onChatSharedCancelClick'");
    viewChatSharedCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onChatSharedCancelClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatSharedCreateUpdateFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnChatSharedCreateUpdate = null;
    target.etChatSharedName = null;

    // Removing the listeners stops the views from holding handlers that call into the fragment.
    viewChatSharedCreateUpdate.setOnClickListener(null);
    viewChatSharedCreateUpdate = null;
    viewChatSharedCancel.setOnClickListener(null);
    viewChatSharedCancel = null;
  }
}
