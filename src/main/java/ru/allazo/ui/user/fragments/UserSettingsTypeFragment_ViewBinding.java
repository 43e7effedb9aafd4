/*
 * Binds the fragment's four view fields to views found by id in the inflated layout, and routes
 * clicks on the save and cancel buttons to the fragment's handlers through debouncing listeners.
 * Each lookup throws if its view is missing from the layout. unbind reverses everything.
 */
package ru.allazo.ui.user.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.ProgressLayout;

public class UserSettingsTypeFragment_ViewBinding implements Unbinder {
  private UserSettingsTypeFragment target;

  /**
   * Both button views are kept so that unbind can detach their listeners.
   */
  private View saveButtonView;

  private View cancelButtonView;

  @UiThread
  public UserSettingsTypeFragment_ViewBinding(final UserSettingsTypeFragment target,
      View source) {
    this.target = target;

    View view;
    target.plUserSettingsType = Utils.findRequiredViewAsType(source, R.id.plUserSettingsType, "field 'plUserSettingsType'", ProgressLayout.class);
    target.llUserSettingsType = Utils.findRequiredViewAsType(source, R.id.llUserSettingsType, "field 'llUserSettingsType'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnUserSettingsTypeSave, "field 'btnUserSettingsTypeSave' and method 'onUserSettingsTypeSaveClick'");
    target.btnUserSettingsTypeSave = Utils.castView(view, R.id.btnUserSettingsTypeSave, "field 'btnUserSettingsTypeSave'", Button.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUserSettingsTypeSaveClick(clickedView);
      }
    });
    target.svUserSettingsType = Utils.findRequiredViewAsType(source, R.id.svUserSettingsType, "field 'svUserSettingsType'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.btnUserSettingsTypeCancel, "method 'onUserSettingsTypeCancel'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUserSettingsTypeCancel(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSettingsTypeFragment target = this.target;
    // A second call to unbind fails here, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.plUserSettingsType = null;
    target.llUserSettingsType = null;
    target.btnUserSettingsTypeSave = null;
    target.svUserSettingsType = null;

    // Removing the click listeners means a late click cannot reach a fragment whose views have
    // been nulled.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
