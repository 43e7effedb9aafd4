/*
 * Connects UserPrivacyFragment to its layout: the constructor finds the WebView by id and assigns
 * it to the fragment. unbind clears that field and the target.
 */
package ru.allazo.ui.user.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

public class UserPrivacyFragment_ViewBinding implements Unbinder {
  private UserPrivacyFragment target;

  @UiThread
  public UserPrivacyFragment_ViewBinding(UserPrivacyFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserPrivacyFragment target = this.target;
    // target is nulled right after this check, so any repeated unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
