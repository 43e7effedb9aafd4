/*
 * Binds a TimeSelectFragment to its inflated layout, storing the time picker and selected-time
 * text view in its fields and routing Continue clicks to onContinueClick. unbind clears the fields
 * and the click listener and may run once.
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
import ru.allazo.ui.widget.StyledTimerPicker;

public class TimeSelectFragment_ViewBinding implements Unbinder {
  private TimeSelectFragment target;

  private View continueView;

  @UiThread
  public TimeSelectFragment_ViewBinding(final TimeSelectFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type makes this throw, naming the field in the message.
    target.tpTimeSelect = Utils.findRequiredViewAsType(source, R.id.tp_event_create_time, "field 'tpTimeSelect'", StyledTimerPicker.class);
    target.tvTimeSelect = Utils.findRequiredViewAsType(source, R.id.tv_event_create_selected_time, "field 'tvTimeSelect'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_continue, "method 'onContinueClick'");
    continueView = view;
    // Quick repeated taps on Continue are debounced, so the time is not reported twice by one
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeSelectFragment target = this.target;
    // target is set to null before clearing, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tpTimeSelect = null;
    target.tvTimeSelect = null;

    // Detaching the listener drops the button's reference to the fragment.
    continueView.setOnClickListener(null);
    continueView = null;
  }
}
