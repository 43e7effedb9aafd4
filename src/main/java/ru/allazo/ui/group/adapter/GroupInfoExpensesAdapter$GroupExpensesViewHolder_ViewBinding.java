/*
 * Wires a GroupExpensesViewHolder to its row layout: the constructor finds the four expense text
 * views by id and stores them in the holder's fields, then routes taps on the card view to the
 * holder's onItemClick. unbind undoes both, and it may run only once.
 */
package ru.allazo.ui.group.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;

public class GroupInfoExpensesAdapter$GroupExpensesViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null here is how a second unbind call is
   * detected.
   */
  private GroupInfoExpensesAdapter.GroupExpensesViewHolder target;

  /**
   * Kept so that unbind can remove the click listener that the constructor attached.
   */
  private View itemClickView;

  @UiThread
  public GroupInfoExpensesAdapter$GroupExpensesViewHolder_ViewBinding(
      final GroupInfoExpensesAdapter.GroupExpensesViewHolder target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view is not a
    // TextView, so the layout and the holder's fields must stay in step.
    target.tvGroupExpenseName = Utils.findRequiredViewAsType(source, R.id.tv_group_expense_name, "field 'tvGroupExpenseName'", TextView.class);
    target.tvGroupExpenseDebt = Utils.findRequiredViewAsType(source, R.id.tv_group_expense_debt, "field 'tvGroupExpenseDebt'", TextView.class);
    target.tvGroupExpenseSum = Utils.findRequiredViewAsType(source, R.id.tv_group_expense_sum, "field 'tvGroupExpenseSum'", TextView.class);
    target.tvGroupExpenseStatus = Utils.findRequiredViewAsType(source, R.id.tv_group_expense_status, "field 'tvGroupExpenseStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cv_group_expense_item, "method 'onItemClick'");
    itemClickView = view;
    // The debouncing listener filters out rapid repeat taps before passing a click on to the
    // holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onItemClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupInfoExpensesAdapter.GroupExpensesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGroupExpenseName = null;
    target.tvGroupExpenseDebt = null;
    target.tvGroupExpenseSum = null;
    target.tvGroupExpenseStatus = null;

    itemClickView.setOnClickListener(null);
    itemClickView = null;
  }
}
