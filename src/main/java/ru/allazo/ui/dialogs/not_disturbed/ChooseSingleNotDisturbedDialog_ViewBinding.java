/*
 * Connects the four option views of ChooseSingleNotDisturbedDialog to their click handlers after
 * the superclass binds its views. Each click goes through a ButterKnife DebouncingOnClickListener
 * to the matching handler on the dialog. Every view is kept in a field so that unbind can detach
 * its listener, and a missing view makes the constructor throw with the handler's name.
 */
package ru.allazo.ui.dialogs.not_disturbed;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleDialogFragment_ViewBinding;

public class ChooseSingleNotDisturbedDialog_ViewBinding extends BaseIconTitleDialogFragment_ViewBinding {
  private ChooseSingleNotDisturbedDialog target;

  private View hourView;

  private View dayView;

  private View weekView;

  private View foreverView;

  @UiThread
  public ChooseSingleNotDisturbedDialog_ViewBinding(final ChooseSingleNotDisturbedDialog target,
      View source) {
    super(target, source);

    this.target = target;

    // A single local is reused for each lookup, and each found view is copied into its own field
    // before the next lookup replaces it.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_choose_single_not_disturbed_hour, "method 'onChooseSingleNotDisturbedHourClick'");
    hourView = view;
    // The anonymous listener captures target through the final parameter, not the field, so clicks
    // still reach the dialog after unbind clears the field.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onChooseSingleNotDisturbedHourClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_single_not_disturbed_day, "method 'onChooseSingleNotDisturbedDayClick'");
    dayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onChooseSingleNotDisturbedDayClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_single_not_disturbed_week, "method 'onChooseSingleNotDisturbedWeekClick'");
    weekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onChooseSingleNotDisturbedWeekClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_single_not_disturbed_forever, "method 'onChooseSingleNotDisturbedForeverClick'");
    foreverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onChooseSingleNotDisturbedForeverClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared first so that a second unbind throws, and the listeners are then removed
    // so the views no longer hold the dialog.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each view has its listener removed before its field is nulled, one after another in the same
    // order as the bindings in the constructor.
    hourView.setOnClickListener(null);
    hourView = null;
    dayView.setOnClickListener(null);
    dayView = null;
    weekView.setOnClickListener(null);
    weekView = null;
    foreverView.setOnClickListener(null);
    foreverView = null;

    super.unbind();
  }
}
