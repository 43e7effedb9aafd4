/*
 * Connects a DebugFragment to its inflated layout. The constructor looks up the two text fields
 * and two switches, assigns them to the fragment's fields, then installs click listeners that call
 * save and clean. unbind undoes each step, clearing the fragment's fields and detaching both
 * listeners. The button views are kept in fields so that unbind can reach them.
 */
package ru.allazo.ui.debug;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.uikit.R;

public class DebugFragment_ViewBinding implements Unbinder {
  private DebugFragment target;

  private View saveButton;

  private View cleanButton;

  @UiThread
  public DebugFragment_ViewBinding(final DebugFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup requires the view to exist with the given type, and the quoted name identifies
    // the missing field or method in the failure message.
    target.etDebugAddressServer = Utils.findRequiredViewAsType(source, R.id.etDebugAddressServer, "field 'etDebugAddressServer'", EditText.class);
    target.etDebugAddressSocket = Utils.findRequiredViewAsType(source, R.id.etDebugAddressSocket, "field 'etDebugAddressSocket'", EditText.class);
    target.scDebugAnalyticsScreen = Utils.findRequiredViewAsType(source, R.id.scDebugAnalyticsScreen, "field 'scDebugAnalyticsScreen'", SwitchCompat.class);
    target.scDebugAnalyticsEvent = Utils.findRequiredViewAsType(source, R.id.scDebugAnalyticsEvent, "field 'scDebugAnalyticsEvent'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.debug_save_button, "method 'save'");
    saveButton = view;
    // DebouncingOnClickListener drops extra clicks that arrive before the current one has been
    // handled, so a quick double tap does not call save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_clean_button, "method 'clean'");
    cleanButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clean();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DebugFragment target = this.target;
    // A second unbind fails at once; target is set to null right after this check, which is what
    // makes the check work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etDebugAddressServer = null;
    target.etDebugAddressSocket = null;
    target.scDebugAnalyticsScreen = null;
    target.scDebugAnalyticsEvent = null;

    saveButton.setOnClickListener(null);
    saveButton = null;
    cleanButton.setOnClickListener(null);
    cleanButton = null;
  }
}
