/*
 * Connects PlaceMapFragment's annotated fields and click handlers to views in its layout. The
 * constructor first lets the base binding handle inherited views. It then looks up the card and
 * the add button, which must exist, casts them and attaches debouncing click listeners that
 * forward to onAddClick and onClickCreatePlacePoint. unbind reverses this by clearing the fields
 * and the listeners.
 */
package ru.allazo.ui.place.fragments;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.BaseMapFragment_ViewBinding;

public class PlaceMapFragment_ViewBinding extends BaseMapFragment_ViewBinding {
  private PlaceMapFragment target;

  /**
   * Kept so that unbind can detach the listener from the add button.
   */
  private View fabPlacesView;

  private View createPlacePointView;

  @UiThread
  public PlaceMapFragment_ViewBinding(final PlaceMapFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.cvCreatePlacePoint = Utils.findRequiredViewAsType(source, R.id.cv_create_place_point, "field 'cvCreatePlacePoint'", CardView.class);
    view = Utils.findRequiredView(source, R.id.fab_places, "field 'fabPlaces' and method 'onAddClick'");
    target.fabPlaces = Utils.castView(view, R.id.fab_places, "field 'fabPlaces'", FloatingActionButton.class);
    fabPlacesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_create_place_point, "method 'onClickCreatePlacePoint'");
    createPlacePointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCreatePlacePoint();
      }
    });
  }

  @Override
  public void unbind() {
    PlaceMapFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvCreatePlacePoint = null;
    target.fabPlaces = null;

    fabPlacesView.setOnClickListener(null);
    fabPlacesView = null;
    createPlacePointView.setOnClickListener(null);
    createPlacePointView = null;

    // Base bindings are released after this class's own ones, the reverse of the order in which
    // they were made.
    super.unbind();
  }
}
