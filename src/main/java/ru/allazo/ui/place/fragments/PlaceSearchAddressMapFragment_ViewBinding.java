/*
 * Binds the views of PlaceSearchAddressMapFragment by id into its fields and fails at once if a
 * required view is missing or has the wrong type. The add-address view's clicks go to
 * onClickAddAddress through a debouncing listener. unbind nulls the fields, detaches the listener,
 * then calls the base unbind.
 */
package ru.allazo.ui.place.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.ui.BaseMapFragment_ViewBinding;
import ru.allazo.ui.widget.AccentProgressBar;

public class PlaceSearchAddressMapFragment_ViewBinding extends BaseMapFragment_ViewBinding {
  private PlaceSearchAddressMapFragment target;

  private View addAddressView;

  @UiThread
  public PlaceSearchAddressMapFragment_ViewBinding(final PlaceSearchAddressMapFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.cvSearchAddress = Utils.findRequiredViewAsType(source, R.id.cardSearchAddress, "field 'cvSearchAddress'", CardView.class);
    target.tvSearchAddress = Utils.findRequiredViewAsType(source, R.id.tvSearchAddress, "field 'tvSearchAddress'", TextView.class);
    target.pbSearchAddress = Utils.findRequiredViewAsType(source, R.id.pbSearchAddress, "field 'pbSearchAddress'", AccentProgressBar.class);
    // A single lookup serves both the field and the click handler. It is kept in addAddressView so
    // unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.itvAddAddress, "field 'itvAddAddress' and method 'onClickAddAddress'");
    target.itvAddAddress = Utils.castView(view, R.id.itvAddAddress, "field 'itvAddAddress'", IconTextView.class);
    addAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddAddress(v);
      }
    });
    target.ivPin = Utils.findRequiredViewAsType(source, R.id.ivPin, "field 'ivPin'", ImageView.class);
  }

  @Override
  public void unbind() {
    PlaceSearchAddressMapFragment target = this.target;
    // A second unbind throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvSearchAddress = null;
    target.tvSearchAddress = null;
    target.pbSearchAddress = null;
    target.itvAddAddress = null;
    target.ivPin = null;

    addAddressView.setOnClickListener(null);
    addAddressView = null;

    // The base bindings are released last, after this class's own fields.
    super.unbind();
  }
}
