/*
 * Binds PlaceInfoFragment's four view fields from its inflated layout and clears them again. The
 * constructor looks up each id, requiring a view of the given type, and the string names the field
 * in any lookup error. unbind nulls the target and every field.
 */
package ru.allazo.ui.place.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.CustomPagerSlidingTabStrip;
import ru.allazo.ui.widget.ProgressLayout;

public class PlaceInfoFragment_ViewBinding implements Unbinder {
  private PlaceInfoFragment target;

  @UiThread
  public PlaceInfoFragment_ViewBinding(PlaceInfoFragment target, View source) {
    this.target = target;

    target.vpPlaceInfo = Utils.findRequiredViewAsType(source, R.id.vpPlaceInfo, "field 'vpPlaceInfo'", ViewPager.class);
    target.pstsPlaceInfo = Utils.findRequiredViewAsType(source, R.id.pstsPlaceInfo, "field 'pstsPlaceInfo'", CustomPagerSlidingTabStrip.class);
    target.plPlaceInfo = Utils.findRequiredViewAsType(source, R.id.plPlaceInfo, "field 'plPlaceInfo'", ProgressLayout.class);
    target.tvPlaceInfoNotActive = Utils.findRequiredViewAsType(source, R.id.tvPlaceInfoNotActive, "field 'tvPlaceInfoNotActive'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceInfoFragment target = this.target;
    // A second unbind throws, because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpPlaceInfo = null;
    target.pstsPlaceInfo = null;
    target.plPlaceInfo = null;
    target.tvPlaceInfoNotActive = null;
  }
}
