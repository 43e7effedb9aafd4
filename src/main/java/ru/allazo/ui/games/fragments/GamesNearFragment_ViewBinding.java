/*
 * Binds vwGamesNear from the layout into GamesNearFragment, failing if the id is missing or the
 * view is not a ViewContentInfo. unbind nulls the field and throws on a second call. With no
 * parent binding, the class implements Unbinder directly.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.ViewContentInfo;

public class GamesNearFragment_ViewBinding implements Unbinder {
  private GamesNearFragment target;

  @UiThread
  public GamesNearFragment_ViewBinding(GamesNearFragment target, View source) {
    this.target = target;

    target.vwGamesNear = Utils.findRequiredViewAsType(source, R.id.vwGamesNear, "field 'vwGamesNear'", ViewContentInfo.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GamesNearFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vwGamesNear = null;
  }
}
