/*
 * Binds the about screen's four display views into the fragment's fields and attaches debounced
 * listeners to four tappable views. Those listeners call the fragment's agreement, privacy, rate
 * and update handlers. The tappable views are not stored in the fragment; this object keeps them
 * only so unbind can detach their listeners. unbind works once and throws if called again.
 */
package ru.allazo.ui.about_project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;

public class AboutProjectFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which also marks the bindings as cleared.
   */
  private AboutProjectFragment target;

  /**
   * This field and the three below are kept only for removing listeners in unbind.
   */
  private View agreementView;

  private View privacyView;

  private View rateView;

  private View updateView;

  @UiThread
  public AboutProjectFragment_ViewBinding(final AboutProjectFragment target, View source) {
    this.target = target;

    View view;
    target.tvAboutProjectVersion = Utils.findRequiredViewAsType(source, R.id.tvAboutProjectVersion, "field 'tvAboutProjectVersion'", TextView.class);
    target.tvAboutProjectNewVersion = Utils.findRequiredViewAsType(source, R.id.tvAboutProjectNewVersion, "field 'tvAboutProjectNewVersion'", TextView.class);
    target.vwAboutProjectShadow = Utils.findRequiredView(source, R.id.vwAboutProjectShadow, "field 'vwAboutProjectShadow'");
    target.flAboutProjectUpdate = Utils.findRequiredViewAsType(source, R.id.flAboutProjectUpdate, "field 'flAboutProjectUpdate'", FrameLayout.class);
    // Only a method is bound to this view, so it is never cast and the description names just the
    // method.
    view = Utils.findRequiredView(source, R.id.rlAboutProjectAgreement, "method 'onAboutProjectAgreementClick'");
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAboutProjectAgreementClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlAboutProjectPrivacy, "method 'onAboutProjectPrivacyClick'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAboutProjectPrivacyClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlAboutProjectRate, "method 'onAboutProjectRateClick'");
    rateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAboutProjectRateClick(v);
      }
    });
    // The update button is a separate view from the flAboutProjectUpdate container, which is bound
    // as a field and shown or hidden by the fragment.
    view = Utils.findRequiredView(source, R.id.brAboutProjectUpdate, "method 'onAboutProjectUpdateClick'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAboutProjectUpdateClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutProjectFragment target = this.target;
    // A second unbind throws instead of clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAboutProjectVersion = null;
    target.tvAboutProjectNewVersion = null;
    target.vwAboutProjectShadow = null;
    target.flAboutProjectUpdate = null;

    // Removing the listeners drops the anonymous classes' references to the fragment held by these
    // views.
    agreementView.setOnClickListener(null);
    agreementView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    rateView.setOnClickListener(null);
    rateView = null;
    updateView.setOnClickListener(null);
    updateView = null;
  }
}
