package ru.allazo.ui.place.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;

/**
 * Connects PlaceInformationContactAdapter.ViewHolder to its row. The phone text view is stored in
 * the holder, and a click on the row container is routed to onContactClick. Both views must exist
 * in the layout, or construction throws with the member named in the message.
 */
public class PlaceInformationContactAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlaceInformationContactAdapter.ViewHolder target;

  private View viewLlPlaceInformationContact;

  @UiThread
  public PlaceInformationContactAdapter$ViewHolder_ViewBinding(final PlaceInformationContactAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvPlaceInformationContact = Utils.findRequiredViewAsType(source, R.id.tvPlaceInformationContact, "field 'tvPlaceInformationContact'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llPlaceInformationContact, "method 'onContactClick'");
    viewLlPlaceInformationContact = view;
    // Debounced, so taps arriving before the next frame reach onContactClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceInformationContactAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPlaceInformationContact = null;

    // The listener is removed as well, so the row view no longer refers to the holder after
    // unbinding.
    viewLlPlaceInformationContact.setOnClickListener(null);
    viewLlPlaceInformationContact = null;
  }
}
