/*
 * Wires GroupReportFragment's view fields and click handlers to the inflated layout when the
 * fragment calls ButterKnife.bind. The constructor looks up each view by id and assigns it to the
 * matching field. For the month clear icon, the year clear icon and the send button it also
 * installs a click listener that forwards to the fragment's handler. unbind reverses this: it
 * nulls every field, detaches the three click listeners and can succeed only once.
 */
package ru.allazo.ui.group.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

public class GroupReportFragment_ViewBinding implements Unbinder {
  private GroupReportFragment target;

  /**
   * The three clickable views are kept so unbind can remove their listeners after the fragment's
   * fields have been cleared.
   */
  private View viewReportMonthClear;

  private View viewReportYearClear;

  private View viewReportSend;

  @UiThread
  public GroupReportFragment_ViewBinding(final GroupReportFragment target, View source) {
    this.target = target;

    View view;
    target.llReportSend = Utils.findRequiredViewAsType(source, R.id.llReportSend, "field 'llReportSend'", LinearLayout.class);
    target.etReportMonth = Utils.findRequiredViewAsType(source, R.id.etReportMonth, "field 'etReportMonth'", EditText.class);
    target.itvReportMonth = Utils.findRequiredViewAsType(source, R.id.itvReportMonth, "field 'itvReportMonth'", IconTextView.class);
    // findRequiredView fails with the given description if the id is missing, and castView then
    // checks the type; the one view serves both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.itvReportMonthClear, "field 'itvReportMonthClear' and method 'onClickReportMonthClear'");
    target.itvReportMonthClear = Utils.castView(view, R.id.itvReportMonthClear, "field 'itvReportMonthClear'", IconTextView.class);
    viewReportMonthClear = view;
    // DebouncingOnClickListener is ButterKnife's guard against bursts of clicks; each click it
    // lets through calls onClickReportMonthClear on the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickReportMonthClear(v);
      }
    });
    target.etReportYear = Utils.findRequiredViewAsType(source, R.id.etReportYear, "field 'etReportYear'", EditText.class);
    target.itvReportYear = Utils.findRequiredViewAsType(source, R.id.itvReportYear, "field 'itvReportYear'", IconTextView.class);
    view = Utils.findRequiredView(source, R.id.itvReportYearClear, "field 'itvReportYearClear' and method 'onClickReportYearClear'");
    target.itvReportYearClear = Utils.castView(view, R.id.itvReportYearClear, "field 'itvReportYearClear'", IconTextView.class);
    viewReportYearClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickReportYearClear(v);
      }
    });
    target.etReportUserEmail = Utils.findRequiredViewAsType(source, R.id.etReportUserEmail, "field 'etReportUserEmail'", EditText.class);
    target.tilReportUserEmail = Utils.findRequiredViewAsType(source, R.id.tilReportUserEmail, "field 'tilReportUserEmail'", TextInputLayout.class);
    target.tilReportMonth = Utils.findRequiredViewAsType(source, R.id.tilReportMonth, "field 'tilReportMonth'", TextInputLayout.class);
    target.tilReportYear = Utils.findRequiredViewAsType(source, R.id.tilReportYear, "field 'tilReportYear'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btnReportSend, "field 'btnReportSend' and method 'onClickFeedbackSend'");
    target.btnReportSend = Utils.castView(view, R.id.btnReportSend, "field 'btnReportSend'", Button.class);
    viewReportSend = view;
    // Routes send clicks to onClickFeedbackSend, which validates the email before starting the
    // job.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFeedbackSend(v);
      }
    });
    target.llReportUserEmail = Utils.findRequiredViewAsType(source, R.id.llReportUserEmail, "field 'llReportUserEmail'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupReportFragment target = this.target;
    // Throws on a second call because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llReportSend = null;
    target.etReportMonth = null;
    target.itvReportMonth = null;
    target.itvReportMonthClear = null;
    target.etReportYear = null;
    target.itvReportYear = null;
    target.itvReportYearClear = null;
    target.etReportUserEmail = null;
    target.tilReportUserEmail = null;
    target.tilReportMonth = null;
    target.tilReportYear = null;
    target.btnReportSend = null;
    target.llReportUserEmail = null;

    // Detaching the listeners stops the views from holding target through the anonymous click
    // classes that captured it.
    viewReportMonthClear.setOnClickListener(null);
    viewReportMonthClear = null;
    viewReportYearClear.setOnClickListener(null);
    viewReportYearClear = null;
    viewReportSend.setOnClickListener(null);
    viewReportSend = null;
  }
}
