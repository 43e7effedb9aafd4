/*
 * Binds the six settings buttons in a UserSettingsFragment view to the fragment's click handlers
 * and removes those bindings again. The constructor looks up each button by id, keeps the view,
 * and sets a debouncing listener that forwards the click to the matching fragment method. unbind
 * clears every listener and view reference and may be called only once.
 */
package ru.allazo.ui.user.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;

public class UserSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private UserSettingsFragment target;

  private View viewLogOut;

  private View viewUserSettingsAccount;

  private View viewUserSettingsNotifications;

  private View viewUserSettingsPrivate;

  private View viewUserSettingsBase;

  private View viewUserSettingsSport;

  @UiThread
  public UserSettingsFragment_ViewBinding(final UserSettingsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout, and the description names the
    // handler in that error.
    view = Utils.findRequiredView(source, R.id.buttonLogOut, "method 'onLogOutClick'");
    viewLogOut = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap does not start the same
    // editor twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLogOutClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonUserSettingsAccount, "method 'onUserSettingsAccountClick'");
    viewUserSettingsAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUserSettingsAccountClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonUserSettingsNotifications, "method 'onUserSettingsNotificationsClick'");
    viewUserSettingsNotifications = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUserSettingsNotificationsClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonUserSettingsPrivate, "method 'onUserSettingsPrivateClick'");
    viewUserSettingsPrivate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUserSettingsPrivateClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonUserSettingsBase, "method 'onUserSettingsBaseClick'");
    viewUserSettingsBase = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUserSettingsBaseClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonUserSettingsSport, "method 'onUserSettingsSportClick'");
    viewUserSettingsSport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUserSettingsSportClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws here instead of failing later on the null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener drops the reference that the anonymous listener holds to the
    // fragment.
    viewLogOut.setOnClickListener(null);
    viewLogOut = null;
    viewUserSettingsAccount.setOnClickListener(null);
    viewUserSettingsAccount = null;
    viewUserSettingsNotifications.setOnClickListener(null);
    viewUserSettingsNotifications = null;
    viewUserSettingsPrivate.setOnClickListener(null);
    viewUserSettingsPrivate = null;
    viewUserSettingsBase.setOnClickListener(null);
    viewUserSettingsBase = null;
    viewUserSettingsSport.setOnClickListener(null);
    viewUserSettingsSport = null;
  }
}
