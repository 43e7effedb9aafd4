/*
 * Binds a DatePeriodSelectFragment to its inflated layout: the calendar and range text views are
 * stored in the fragment's fields, and clicks on the period container go to its click handler
 * through a debouncing listener. unbind undoes both and works once per binding.
 */
package ru.allazo.ui.date_time;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.DefaultCalendarView;

public class DatePeriodSelectFragment_ViewBinding implements Unbinder {
  private DatePeriodSelectFragment target;

  private View selectPeriodView;

  @UiThread
  public DatePeriodSelectFragment_ViewBinding(final DatePeriodSelectFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.mkvDatePeriodSelect = Utils.findRequiredViewAsType(source, R.id.calendar_view_period, "field 'mkvDatePeriodSelect'", DefaultCalendarView.class);
    target.tvDatePeriodSelect = Utils.findRequiredViewAsType(source, R.id.tv_range_values, "field 'tvDatePeriodSelect'", TextView.class);
    view = Utils.findRequiredView(source, R.id.date_period_select_fragment_id, "method 'onGroupExpenseItemCreateSelectPeriodClick'");
    selectPeriodView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so the period is not reported
    // twice by one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupExpenseItemCreateSelectPeriodClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DatePeriodSelectFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mkvDatePeriodSelect = null;
    target.tvDatePeriodSelect = null;

    // Removing the listener stops the container view from keeping a reference to the fragment.
    selectPeriodView.setOnClickListener(null);
    selectPeriodView = null;
  }
}
