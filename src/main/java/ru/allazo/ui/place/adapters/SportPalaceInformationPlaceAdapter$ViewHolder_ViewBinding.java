/*
 * Connects a SportPalaceInformationPlaceAdapter row holder to its inflated layout. The constructor
 * looks up four views by id, stores them in the holder's fields, and attaches click listeners that
 * forward to the holder's onItemClick and onPhotoClick. unbind undoes this: it nulls the holder's
 * view fields, detaches both listeners, and throws if the binding was already cleared.
 */
package ru.allazo.ui.place.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.allazo.R;

public class SportPalaceInformationPlaceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SportPalaceInformationPlaceAdapter.ViewHolder target;

  private View itemClickView;

  private View photoClickView;

  @UiThread
  public SportPalaceInformationPlaceAdapter$ViewHolder_ViewBinding(final SportPalaceInformationPlaceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The row root is both a field and a click target, so it is looked up once and reused for
    // both; the description string names the field and method that need it.
    view = Utils.findRequiredView(source, R.id.llSportPalaceInformationPlaceRoot, "field 'llSportPalaceInformationPlaceRoot' and method 'onItemClick'");
    target.llSportPalaceInformationPlaceRoot = Utils.castView(view, R.id.llSportPalaceInformationPlaceRoot, "field 'llSportPalaceInformationPlaceRoot'", LinearLayout.class);
    // Kept so unbind can remove the listener later.
    itemClickView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap opens
    // the row only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    target.sdvSportPalaceInformationPlace = Utils.findRequiredViewAsType(source, R.id.sdvSportPalaceInformationPlace, "field 'sdvSportPalaceInformationPlace'", SimpleDraweeView.class);
    target.tvSportPalaceInformationPlaceName = Utils.findRequiredViewAsType(source, R.id.tvSportPalaceInformationPlaceName, "field 'tvSportPalaceInformationPlaceName'", TextView.class);
    target.tvSportPalaceInformationPlaceActivities = Utils.findRequiredViewAsType(source, R.id.tvSportPalaceInformationPlaceActivities, "field 'tvSportPalaceInformationPlaceActivities'", TextView.class);
    // This view is only a click target and no holder field stores it, so photoClickView is the
    // sole reference used to detach its listener.
    view = Utils.findRequiredView(source, R.id.sport_palace_information_place_adapter$_view_holder__view_binding_id, "method 'onPhotoClick'");
    photoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SportPalaceInformationPlaceAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llSportPalaceInformationPlaceRoot = null;
    target.sdvSportPalaceInformationPlace = null;
    target.tvSportPalaceInformationPlaceName = null;
    target.tvSportPalaceInformationPlaceActivities = null;

    // Listeners are removed as well as references dropped, so the views no longer call back into a
    // holder that has been unbound.
    itemClickView.setOnClickListener(null);
    itemClickView = null;
    photoClickView.setOnClickListener(null);
    photoClickView = null;
  }
}
