/*
 * Wires a ComplaintFragment to its inflated layout. The constructor looks up each required view by
 * id, stores it in the fragment's fields, and attaches click handlers to the cause-clear icon and
 * the send button that forward to the fragment's methods. unbind reverses this by clearing every
 * field and detaching both click listeners, and it may be called only once per binding. The
 * binding keeps its own references to the two clickable views so they can still be detached after
 * the fragment's fields are nulled.
 */
package ru.allazo.ui.complaint.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.ui.widget.MultilineTextInputLayout;
import ru.allazo.ui.widget.ViewContentInfo;

public class ComplaintFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind finds null and throws.
   */
  private ComplaintFragment target;

  /**
   * Kept apart from the fragment's field so unbind can still remove the listener after that field
   * has been cleared.
   */
  private View viewComplaintCauseClear;

  /**
   * Same role as viewComplaintCauseClear, for the send button.
   */
  private View viewComplaintSend;

  @UiThread
  public ComplaintFragment_ViewBinding(final ComplaintFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an IllegalStateException naming the field if the id is missing from
    // source or the view has another type, so the layout must contain every one of these ids.
    target.etComplaintCause = Utils.findRequiredViewAsType(source, R.id.et_complaint_cause, "field 'etComplaintCause'", EditText.class);
    target.itvComplaintCause = Utils.findRequiredViewAsType(source, R.id.itv_complaint_cause, "field 'itvComplaintCause'", IconTextView.class);
    view = Utils.findRequiredView(source, R.id.itv_complaint_cause_clear, "field 'itvComplaintCauseClear' and method 'onClickComplaintCauseClear'");
    target.itvComplaintCauseClear = Utils.castView(view, R.id.itv_complaint_cause_clear, "field 'itvComplaintCauseClear'", IconTextView.class);
    viewComplaintCauseClear = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one has been
    // handled, so a quick double tap calls onClickComplaintCauseClear once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickComplaintCauseClear(v);
      }
    });
    target.etComplaintMessage = Utils.findRequiredViewAsType(source, R.id.et_complaint_message, "field 'etComplaintMessage'", EditText.class);
    target.tilComplaintMessage = Utils.findRequiredViewAsType(source, R.id.til_complaint_message, "field 'tilComplaintMessage'", MultilineTextInputLayout.class);
    target.tilComplaintCause = Utils.findRequiredViewAsType(source, R.id.til_complaint_cause, "field 'tilComplaintCause'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_complaint_send, "field 'btnComplaintSend' and method 'onClickComplaintSend'");
    target.btnComplaintSend = Utils.castView(view, R.id.btn_complaint_send, "field 'btnComplaintSend'", Button.class);
    viewComplaintSend = view;
    // The same debouncing keeps a fast double tap from calling onClickComplaintSend twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickComplaintSend(v);
      }
    });
    target.vcComplaintSuccess = Utils.findRequiredViewAsType(source, R.id.vcw_complaint_success, "field 'vcComplaintSuccess'", ViewContentInfo.class);
    target.llComplaintSend = Utils.findRequiredViewAsType(source, R.id.ll_complaint_send, "field 'llComplaintSend'", LinearLayout.class);
    target.tvComplaintMessage = Utils.findRequiredViewAsType(source, R.id.tv_complaint_message, "field 'tvComplaintMessage'", TextView.class);
    target.tvComplaintPhotoLimit = Utils.findRequiredViewAsType(source, R.id.tv_complaint_photo_limit, "field 'tvComplaintPhotoLimit'", TextView.class);
    target.rvwComplaintPhotos = Utils.findRequiredViewAsType(source, R.id.rvw_complaint_photos, "field 'rvwComplaintPhotos'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComplaintFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etComplaintCause = null;
    target.itvComplaintCause = null;
    target.itvComplaintCauseClear = null;
    target.etComplaintMessage = null;
    target.tilComplaintMessage = null;
    target.tilComplaintCause = null;
    target.btnComplaintSend = null;
    target.vcComplaintSuccess = null;
    target.llComplaintSend = null;
    target.tvComplaintMessage = null;
    target.tvComplaintPhotoLimit = null;
    target.rvwComplaintPhotos = null;

    // Detaching the listeners drops their captured reference to the fragment; otherwise the
    // fragment would stay reachable from the views.
    viewComplaintCauseClear.setOnClickListener(null);
    viewComplaintCauseClear = null;
    viewComplaintSend.setOnClickListener(null);
    viewComplaintSend = null;
  }
}
