/*
 * Binds the topics ListView of ChooseSingleFeedbackTopicDialogFragment to the view with id
 * lw_choose_single_feedback_topic, after the base class binds the shared dialog views. unbind
 * clears the list field first, then hands off to the base class's unbind.
 */
package ru.allazo.ui.dialogs.feedback_topic;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleDialogFragment_ViewBinding;

public class ChooseSingleFeedbackTopicDialogFragment_ViewBinding extends BaseIconTitleDialogFragment_ViewBinding {
  private ChooseSingleFeedbackTopicDialogFragment fragment;

  @UiThread
  public ChooseSingleFeedbackTopicDialogFragment_ViewBinding(ChooseSingleFeedbackTopicDialogFragment fragment, View source) {
    super(fragment, source);

    this.fragment = fragment;
    // Throws if no view with that id exists or if it is not a ListView.
    fragment.lwChooseSingleFeedbackTopic = Utils.findRequiredViewAsType(source, R.id.lw_choose_single_feedback_topic, "field 'lwChooseSingleFeedbackTopic'", ListView.class);
  }

  @Override
  public void unbind() {
    ChooseSingleFeedbackTopicDialogFragment fragment = this.fragment;
    // A second unbind fails here, because the first call nulled the fragment reference.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.lwChooseSingleFeedbackTopic = null;

    super.unbind();
  }
}
