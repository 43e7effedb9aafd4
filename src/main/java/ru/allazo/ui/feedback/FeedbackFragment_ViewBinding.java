/*
 * Binds the feedback screen's views from an inflated layout into a FeedbackFragment's fields,
 * wires its two click handlers, and undoes all of it on unbind. The constructor looks up each view
 * by id in the source view, casts it to the field's type and assigns it to the target. The
 * clear-topic icon and the send button also get debounced click listeners that forward to the
 * fragment. Those two views are kept in this object's own fields so unbind can detach their
 * listeners after the fragment's fields are nulled. unbind works once per binding; a second call
 * throws.
 */
package ru.allazo.ui.feedback;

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

public class FeedbackFragment_ViewBinding implements Unbinder {

  /**
   * Set in the constructor and cleared by unbind; null means the bindings are already released.
   */
  private FeedbackFragment target;

  /**
   * Kept apart from the fragment's field so unbind can still reach this view to remove its
   * listener after nulling that field.
   */
  private View viewFeedbackTopicClear;

  private View viewFeedbackSend;

  @UiThread
  public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, if the id is absent or the view has the wrong
    // type, so the layout must contain every one of these views.
    target.vcFeedbackSuccess = Utils.findRequiredViewAsType(source, R.id.vcFeedbackSuccess, "field 'vcFeedbackSuccess'", ViewContentInfo.class);
    target.llFeedbackSend = Utils.findRequiredViewAsType(source, R.id.llFeedbackSend, "field 'llFeedbackSend'", LinearLayout.class);
    target.etFeedbackTopic = Utils.findRequiredViewAsType(source, R.id.etFeedbackTopic, "field 'etFeedbackTopic'", EditText.class);
    target.itvFeedbackTopic = Utils.findRequiredViewAsType(source, R.id.itvFeedbackTopic, "field 'itvFeedbackTopic'", IconTextView.class);
    // This view backs both a field and a handler, so it is found once and reused for both the cast
    // and the listener.
    view = Utils.findRequiredView(source, R.id.itvFeedbackTopicClear, "field 'itvFeedbackTopicClear' and method 'onClickFeedbackTopicClear'");
    target.itvFeedbackTopicClear = Utils.castView(view, R.id.itvFeedbackTopicClear, "field 'itvFeedbackTopicClear'", IconTextView.class);
    viewFeedbackTopicClear = view;
    // The debouncing listener collapses rapid repeated taps, so a quick double tap clears the
    // topic only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickFeedbackTopicClear(clicked);
      }
    });
    target.etFeedbackUserName = Utils.findRequiredViewAsType(source, R.id.etFeedbackUserName, "field 'etFeedbackUserName'", EditText.class);
    target.tilFeedbackUserName = Utils.findRequiredViewAsType(source, R.id.tilFeedbackUserName, "field 'tilFeedbackUserName'", TextInputLayout.class);
    target.etFeedbackUserEmail = Utils.findRequiredViewAsType(source, R.id.etFeedbackUserEmail, "field 'etFeedbackUserEmail'", EditText.class);
    target.tilFeedbackUserEmail = Utils.findRequiredViewAsType(source, R.id.tilFeedbackUserEmail, "field 'tilFeedbackUserEmail'", TextInputLayout.class);
    target.tilFeedbackTopic = Utils.findRequiredViewAsType(source, R.id.tilFeedbackTopic, "field 'tilFeedbackTopic'", TextInputLayout.class);
    target.etFeedbackMessage = Utils.findRequiredViewAsType(source, R.id.etFeedbackMessage, "field 'etFeedbackMessage'", EditText.class);
    target.tilFeedbackMessage = Utils.findRequiredViewAsType(source, R.id.tilFeedbackMessage, "field 'tilFeedbackMessage'", MultilineTextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btnFeedbackSend, "field 'btnFeedbackSend' and method 'onClickFeedbackSend'");
    target.btnFeedbackSend = Utils.castView(view, R.id.btnFeedbackSend, "field 'btnFeedbackSend'", Button.class);
    viewFeedbackSend = view;
    // Debouncing here keeps a fast double tap from calling the send handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickFeedbackSend(clicked);
      }
    });
    target.llFeedbackUserEmail = Utils.findRequiredViewAsType(source, R.id.llFeedbackUserEmail, "field 'llFeedbackUserEmail'", LinearLayout.class);
    target.tvFeedbackPhotoLimit = Utils.findRequiredViewAsType(source, R.id.tvFeedbackPhotoLimit, "field 'tvFeedbackPhotoLimit'", TextView.class);
    target.rvwFeedbackPhotos = Utils.findRequiredViewAsType(source, R.id.rvwFeedbackPhotos, "field 'rvwFeedbackPhotos'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackFragment target = this.target;
    // Guards against unbinding twice, since the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields means any later unbind call fails fast instead of
    // touching released views.
    this.target = null;

    target.vcFeedbackSuccess = null;
    target.llFeedbackSend = null;
    target.etFeedbackTopic = null;
    target.itvFeedbackTopic = null;
    target.itvFeedbackTopicClear = null;
    target.etFeedbackUserName = null;
    target.tilFeedbackUserName = null;
    target.etFeedbackUserEmail = null;
    target.tilFeedbackUserEmail = null;
    target.tilFeedbackTopic = null;
    target.etFeedbackMessage = null;
    target.tilFeedbackMessage = null;
    target.btnFeedbackSend = null;
    target.llFeedbackUserEmail = null;
    target.tvFeedbackPhotoLimit = null;
    target.rvwFeedbackPhotos = null;

    // Both anonymous listeners capture the fragment, so detaching them stops the views from
    // keeping it reachable.
    viewFeedbackTopicClear.setOnClickListener(null);
    viewFeedbackTopicClear = null;
    viewFeedbackSend.setOnClickListener(null);
    viewFeedbackSend = null;
  }
}
