/*
 * Looks up the image view, top gradient and icon of PlaceInfoImageFragment by id in the given root
 * view and stores them in its fields. unbind clears them again.
 */
package ru.allazo.ui.place.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

public class PlaceInfoImageFragment_ViewBinding implements Unbinder {
  private PlaceInfoImageFragment target;

  @UiThread
  public PlaceInfoImageFragment_ViewBinding(PlaceInfoImageFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the quoted field
    // name appears in the message.
    target.sdvPlaceInfoImage = Utils.findRequiredViewAsType(source, R.id.sdvPlaceInfoImage, "field 'sdvPlaceInfoImage'", SimpleDraweeView.class);
    target.ivPlaceInfoGradientTop = Utils.findRequiredViewAsType(source, R.id.ivPlaceInfoGradientTop, "field 'ivPlaceInfoGradientTop'", ImageView.class);
    target.itvPlaceInfoIcon = Utils.findRequiredViewAsType(source, R.id.itvPlaceInfoIcon, "field 'itvPlaceInfoIcon'", IconTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceInfoImageFragment target = this.target;
    // A second unbind throws because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdvPlaceInfoImage = null;
    target.ivPlaceInfoGradientTop = null;
    target.itvPlaceInfoIcon = null;
  }
}
