/*
 * Connects SportPalaceInfoFragment's pager, tab strip and progress layout fields to the views of
 * an inflated layout, and clears them again later. The constructor looks up each view by id and
 * expected type and assigns it. unbind nulls the fields and drops the fragment reference.
 */
package ru.allazo.ui.place.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.CustomPagerSlidingTabStrip;
import ru.allazo.ui.widget.ProgressLayout;

public class SportPalaceInfoFragment_ViewBinding implements Unbinder {
  private SportPalaceInfoFragment target;

  @UiThread
  public SportPalaceInfoFragment_ViewBinding(SportPalaceInfoFragment target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when a view is missing or has another
    // type.
    target.vpSportPalaceInfo = Utils.findRequiredViewAsType(source, R.id.vpSportPalaceInfo, "field 'vpSportPalaceInfo'", ViewPager.class);
    target.pstsSportPalaceInfo = Utils.findRequiredViewAsType(source, R.id.pstsSportPalaceInfo, "field 'pstsSportPalaceInfo'", CustomPagerSlidingTabStrip.class);
    target.plSportPalaceInfo = Utils.findRequiredViewAsType(source, R.id.plSportPalaceInfo, "field 'plSportPalaceInfo'", ProgressLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SportPalaceInfoFragment target = this.target;
    // target is nulled on the first call, so a second unbind lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpSportPalaceInfo = null;
    target.pstsSportPalaceInfo = null;
    target.plSportPalaceInfo = null;
  }
}
