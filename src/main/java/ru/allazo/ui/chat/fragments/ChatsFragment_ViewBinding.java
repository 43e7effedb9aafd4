/*
 * Wires ChatsFragment's chat list, empty view, add button and progress bar to views in the given
 * layout, and sends taps on the add button to onAddClick. It implements Unbinder directly, with no
 * parent binding to chain to. unbind clears every field and can run only once.
 */
package ru.allazo.ui.chat.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.AccentProgressBar;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class ChatsFragment_ViewBinding implements Unbinder {
  private ChatsFragment target;

  /**
   * The add-button view is held so unbind can remove its click listener.
   */
  private View viewFabChats;

  @UiThread
  public ChatsFragment_ViewBinding(final ChatsFragment target, View source) {
    this.target = target;

    View view;
    target.rvwChats = Utils.findRequiredViewAsType(source, R.id.rvwChats, "field 'rvwChats'", RecyclerViewEmpty.class);
    target.vwChatsEmpty = Utils.findRequiredViewAsType(source, R.id.vwChatsEmpty, "field 'vwChatsEmpty'", ViewContentInfo.class);
    // One lookup serves both the fabChats field and the click handler; castView then checks that
    // the view is a FloatingActionButton.
    view = Utils.findRequiredView(source, R.id.fabChats, "field 'fabChats' and method 'onAddClick'");
    target.fabChats = Utils.castView(view, R.id.fabChats, "field 'fabChats'", FloatingActionButton.class);
    viewFabChats = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddClick(v);
      }
    });
    target.pbChats = Utils.findRequiredViewAsType(source, R.id.pbChats, "field 'pbChats'", AccentProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatsFragment target = this.target;
    // Calling unbind twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvwChats = null;
    target.vwChatsEmpty = null;
    target.fabChats = null;
    target.pbChats = null;

    // Removing the listener stops the released view from calling into the fragment.
    viewFabChats.setOnClickListener(null);
    viewFabChats = null;
  }
}
