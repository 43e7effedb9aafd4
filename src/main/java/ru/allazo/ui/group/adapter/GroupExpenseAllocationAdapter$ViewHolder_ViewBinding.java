/*
 * Binds the views of a GroupExpenseAllocationAdapter.ViewHolder. The constructor finds each
 * required child of the row by id and stores it in the holder. It then connects the photo view's
 * clicks to onGroupExpenseAllocationClick through a debouncing listener. unbind nulls these
 * references and detaches that listener; it may run only once and throws if called again.
 */
package ru.allazo.ui.group.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.uikit.R;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GroupExpenseAllocationAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private GroupExpenseAllocationAdapter.ViewHolder target;

  /**
   * This is the same view as pwiGroupExpenseAllocation. It is kept here so unbind can still remove
   * its listener after the holder field is nulled.
   */
  private View photoView;

  @UiThread
  public GroupExpenseAllocationAdapter$ViewHolder_ViewBinding(
      final GroupExpenseAllocationAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the field and the click handler, so the error description names
    // both of them.
    view = Utils.findRequiredView(source, R.id.pwiGroupExpenseAllocation, "field 'pwiGroupExpenseAllocation' and method 'onGroupExpenseAllocationClick'");
    // castView throws if the found view is not a PhotoWithIcon.
    target.pwiGroupExpenseAllocation = Utils.castView(view, R.id.pwiGroupExpenseAllocation, "field 'pwiGroupExpenseAllocation'", PhotoWithIcon.class);
    photoView = view;
    // Quick repeated taps are debounced, so onGroupExpenseAllocationClick runs once for them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGroupExpenseAllocationClick(v);
      }
    });
    // The remaining views carry no handlers; they are only looked up and cast.
    target.tvGroupExpenseAllocationNickname = Utils.findRequiredViewAsType(source, R.id.tvGroupExpenseAllocationNickname, "field 'tvGroupExpenseAllocationNickname'", TextView.class);
    target.tvGroupExpenseAllocationRole = Utils.findRequiredViewAsType(source, R.id.tvGroupExpenseAllocationRole, "field 'tvGroupExpenseAllocationRole'", TextView.class);
    target.tvGroupExpenseAllocationName = Utils.findRequiredViewAsType(source, R.id.tvGroupExpenseAllocationName, "field 'tvGroupExpenseAllocationName'", TextView.class);
    target.tvGroupExpenseAllocationSum = Utils.findRequiredViewAsType(source, R.id.tvGroupExpenseAllocationSum, "field 'tvGroupExpenseAllocationSum'", TextView.class);
    target.chbGroupExpenseAllocation = Utils.findRequiredViewAsType(source, R.id.chbGroupExpenseAllocation, "field 'chbGroupExpenseAllocation'", AppCompatCheckBox.class);
    target.llGroupExpenseAllocationRoot = Utils.findRequiredViewAsType(source, R.id.llGroupExpenseAllocationRoot, "field 'llGroupExpenseAllocationRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupExpenseAllocationAdapter.ViewHolder target = this.target;
    // A second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pwiGroupExpenseAllocation = null;
    target.tvGroupExpenseAllocationNickname = null;
    target.tvGroupExpenseAllocationRole = null;
    target.tvGroupExpenseAllocationName = null;
    target.tvGroupExpenseAllocationSum = null;
    target.chbGroupExpenseAllocation = null;
    target.llGroupExpenseAllocationRoot = null;

    // Only the photo view received a listener in the constructor, so it is the only one detached.
    photoView.setOnClickListener(null);
    photoView = null;
  }
}
