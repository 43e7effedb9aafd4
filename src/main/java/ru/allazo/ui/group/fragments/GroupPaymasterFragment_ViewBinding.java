/*
 * Connects GroupPaymasterFragment's RecyclerView field to the inflated layout when the fragment
 * calls ButterKnife.bind, and clears it again in unbind.
 */
package ru.allazo.ui.group.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

public class GroupPaymasterFragment_ViewBinding implements Unbinder {
  private GroupPaymasterFragment target;

  @UiThread
  public GroupPaymasterFragment_ViewBinding(GroupPaymasterFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the layout lacks this id or the view there is not a
    // RecyclerView.
    target.rvwGroupPaymaster = Utils.findRequiredViewAsType(source, R.id.rvwGroupPaymaster, "field 'rvwGroupPaymaster'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupPaymasterFragment target = this.target;
    // A second unbind fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvwGroupPaymaster = null;
  }
}
