/*
 * Connects SportPalaceInfoImageFragment's image view, gradient view and icon text view to an
 * inflated layout, matching each by id and expected type. unbind later nulls all three fields and
 * releases the fragment. It may run only once, because the stored target is cleared on the first
 * call.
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

public class SportPalaceInfoImageFragment_ViewBinding implements Unbinder {
  private SportPalaceInfoImageFragment target;

  @UiThread
  public SportPalaceInfoImageFragment_ViewBinding(SportPalaceInfoImageFragment target,
      View source) {
    this.target = target;

    // Each lookup fails with the quoted field name in its message when the view is missing or has
    // another type.
    target.sdvSportPalaceInfoImage = Utils.findRequiredViewAsType(source, R.id.sdvSportPalaceInfoImage, "field 'sdvSportPalaceInfoImage'", SimpleDraweeView.class);
    target.ivSportPalaceInfoGradientTop = Utils.findRequiredViewAsType(source, R.id.ivSportPalaceInfoGradientTop, "field 'ivSportPalaceInfoGradientTop'", ImageView.class);
    target.itvSportPalaceInfoIcon = Utils.findRequiredViewAsType(source, R.id.itvSportPalaceInfoIcon, "field 'itvSportPalaceInfoIcon'", IconTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SportPalaceInfoImageFragment target = this.target;
    // A second unbind finds target already null here and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdvSportPalaceInfoImage = null;
    target.ivSportPalaceInfoGradientTop = null;
    target.itvSportPalaceInfoIcon = null;
  }
}
