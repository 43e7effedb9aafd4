/*
 * Binds the fragment's progressLayout field to the ProgressLayout with id
 * progress_layout_empty_list inside the given root view, and clears that field again on unbind.
 * ButterKnife's Utils throws if the view is missing or has another type.
 */
package ru.allazo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.ProgressLayout;

public class BaseLoadingListFragment_ViewBinding implements Unbinder {
  private BaseLoadingListFragment target;

  @UiThread
  public BaseLoadingListFragment_ViewBinding(BaseLoadingListFragment target, View source) {
    this.target = target;

    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout_empty_list, "field 'progressLayout'", ProgressLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseLoadingListFragment target = this.target;
    // A second unbind call fails here, because the first call has already nulled the target
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
  }
}
