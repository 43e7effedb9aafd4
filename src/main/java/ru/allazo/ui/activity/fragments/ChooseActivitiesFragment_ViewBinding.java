/*
 * Binds the fragment's list, empty view and select button from its root view, and sends
 * select-button clicks to onChooseActivitiesSelectClick. The button is also kept in its own field,
 * so unbind can detach the click listener after the fragment's fields are nulled. The fragment
 * reference is cleared on the first unbind, and a second call throws.
 */
package ru.allazo.ui.activity.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.uikit.R;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class ChooseActivitiesFragment_ViewBinding implements Unbinder {
  private ChooseActivitiesFragment fragment;

  private View selectButtonView;

  @UiThread
  public ChooseActivitiesFragment_ViewBinding( final ChooseActivitiesFragment fragment,
      View source) {
    this.fragment = fragment;

    fragment.rvwChooseActivitiesList = Utils.findRequiredViewAsType(source, R.id.rvwChooseActivitiesList, "field 'rvwChooseActivitiesList'", RecyclerViewEmpty.class);
    fragment.vwChooseActivitiesListEmpty = Utils.findRequiredViewAsType(source, R.id.vwChooseActivitiesListEmpty, "field 'vwChooseActivitiesListEmpty'", ViewContentInfo.class);
    View view;
    // The button is looked up as a plain View first, because that same View needs the click
    // listener and is kept for unbind, and is cast separately for the field.
    view = Utils.findRequiredView(source, R.id.btnChooseActivitiesSelect, "field 'btnChooseActivitiesSelect' and method 'onChooseActivitiesSelectClick'");
    fragment.btnChooseActivitiesSelect = Utils.castView(view, R.id.btnChooseActivitiesSelect, "field 'btnChooseActivitiesSelect'", Button.class);
    selectButtonView = view;
    // DebouncingOnClickListener is ButterKnife's guard against rapid repeated clicks, so a quick
    // double tap does not deliver the selection twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onChooseActivitiesSelectClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseActivitiesFragment fragment = this.fragment;
    // Repeated unbind is rejected because the first call already dropped the fragment reference.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.rvwChooseActivitiesList = null;
    fragment.vwChooseActivitiesListEmpty = null;
    fragment.btnChooseActivitiesSelect = null;

    // Clearing the listener drops the anonymous click handler, which holds a reference to the
    // fragment, from the button.
    selectButtonView.setOnClickListener(null);
    selectButtonView = null;
  }
}
