/*
 * Connects a PlaceSearchAddressAdapter.ViewHolder to its row layout and its click handling. The
 * constructor stores the icon, primary and secondary text views in the holder. It also attaches a
 * click listener to the rlSearch view that forwards to the holder's onItemClick. unbind nulls the
 * fields, removes that listener and drops the references, so it can run only once.
 */
package ru.allazo.ui.place.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

public class PlaceSearchAddressAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlaceSearchAddressAdapter.ViewHolder target;

  /**
   * Remembered so unbind can detach the listener from the same view later.
   */
  private View itemClickView;

  @UiThread
  public PlaceSearchAddressAdapter$ViewHolder_ViewBinding(final PlaceSearchAddressAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.itvSearchAddress = Utils.findRequiredViewAsType(source, R.id.itvSearchAddress, "field 'itvSearchAddress'", IconTextView.class);
    target.tvAddressPrimary = Utils.findRequiredViewAsType(source, R.id.tvAddressPrimary, "field 'tvAddressPrimary'", TextView.class);
    target.tvAddressSecondary = Utils.findRequiredViewAsType(source, R.id.tvAddressSecondary, "field 'tvAddressSecondary'", TextView.class);
    // The message names the handler method so a missing rlSearch view gives a clear error.
    view = Utils.findRequiredView(source, R.id.rlSearch, "method 'onItemClick'");
    itemClickView = view;
    // DebouncingOnClickListener drops rapid repeated clicks before passing one on to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onItemClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceSearchAddressAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itvSearchAddress = null;
    target.tvAddressPrimary = null;
    target.tvAddressSecondary = null;

    // Removing the listener stops the row view from keeping the holder alive through the anonymous
    // class.
    itemClickView.setOnClickListener(null);
    itemClickView = null;
  }
}
