/*
 * Wires a SoundSelectFragment to its inflated layout: it finds the RecyclerView by id, stores it
 * in the fragment's field, and routes clicks on the select and cancel buttons to the fragment's
 * handlers through debouncing listeners. unbind reverses this by clearing the field and both
 * listeners, and may run only once.
 */
package ru.allazo.ui.user.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;

public class SoundSelectFragment_ViewBinding implements Unbinder {
  private SoundSelectFragment target;

  /**
   * Button views are kept so unbind can remove their click listeners.
   */
  private View selectView;

  private View cancelView;

  @UiThread
  public SoundSelectFragment_ViewBinding(final SoundSelectFragment target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if the layout lacks the id or the view has a different type.
    target.rvwSoundSelect = Utils.findRequiredViewAsType(source, R.id.rvwSoundSelect, "field 'rvwSoundSelect'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnSelect, "method 'onSelectClick'");
    selectView = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SoundSelectFragment target = this.target;
    // A second call fails because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvwSoundSelect = null;

    selectView.setOnClickListener(null);
    selectView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
