/*
 * Looks up the three header views of PlaceInfoHeaderFragment by id in the inflated root and
 * assigns them to its fields. unbind sets them back to null.
 */
package ru.allazo.ui.place.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.relex.circleindicator.CircleIndicator;

import ru.allazo.R;

public class PlaceInfoHeaderFragment_ViewBinding implements Unbinder {
  private PlaceInfoHeaderFragment target;

  @UiThread
  public PlaceInfoHeaderFragment_ViewBinding(PlaceInfoHeaderFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the expected
    // type; the quoted field name appears in the error.
    target.rlPlaceInfoHeaderRoot = Utils.findRequiredViewAsType(source, R.id.rlPlaceInfoHeaderRoot, "field 'rlPlaceInfoHeaderRoot'", RelativeLayout.class);
    target.vpPlaceInfoHeaderImage = Utils.findRequiredViewAsType(source, R.id.vpPlaceInfoHeaderImage, "field 'vpPlaceInfoHeaderImage'", ViewPager.class);
    target.ciPlaceInfoHeaderImage = Utils.findRequiredViewAsType(source, R.id.ciPlaceInfoHeaderImage, "field 'ciPlaceInfoHeaderImage'", CircleIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceInfoHeaderFragment target = this.target;
    // unbind works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlPlaceInfoHeaderRoot = null;
    target.vpPlaceInfoHeaderImage = null;
    target.ciPlaceInfoHeaderImage = null;
  }
}
