/*
 * Binds the single required content-info view of ComplaintInfoFragment by id and throws if the
 * layout lacks it. unbind clears that field and may run only once, because it nulls the stored
 * target and throws when it finds it already null.
 */
package ru.allazo.ui.complaint.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.ViewContentInfo;

public class ComplaintInfoFragment_ViewBinding implements Unbinder {
  private ComplaintInfoFragment target;

  @UiThread
  public ComplaintInfoFragment_ViewBinding(ComplaintInfoFragment target, View source) {
    this.target = target;

    target.vcwComplaintInfo = Utils.findRequiredViewAsType(source, R.id.vcw_complaint_info, "field 'vcwComplaintInfo'", ViewContentInfo.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComplaintInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vcwComplaintInfo = null;
  }
}
