/*
 * Connects BaseMapFragment's three map buttons and its control container to views found by id in
 * the given root, and routes each button's clicks to the matching fragment handler. Each button
 * view is also kept in a field so unbind can detach its listener. After that, the fragment fields
 * are nulled, and a second unbind throws.
 */
package ru.allazo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;

public class BaseMapFragment_ViewBinding implements Unbinder {
  private BaseMapFragment target;

  private View zoomInView;

  private View zoomOutView;

  private View currentLocationView;

  @UiThread
  public BaseMapFragment_ViewBinding(final BaseMapFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fab_map_zoom_in, "field 'fabMapZoomIn' and method 'onClickMapZoomIn'");
    target.fabMapZoomIn = Utils.castView(view, R.id.fab_map_zoom_in, "field 'fabMapZoomIn'", FloatingActionButton.class);
    zoomInView = view;
    // ButterKnife's DebouncingOnClickListener suppresses repeated clicks posted in quick
    // succession, so only one handler call runs per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMapZoomIn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_map_zoom_out, "field 'fabMapZoomOut' and method 'onClickMapZoomOut'");
    target.fabMapZoomOut = Utils.castView(view, R.id.fab_map_zoom_out, "field 'fabMapZoomOut'", FloatingActionButton.class);
    zoomOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMapZoomOut(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_map_current_location, "field 'fabMapCurrentLocation' and method 'onClickMapCurrentLocation'");
    target.fabMapCurrentLocation = Utils.castView(view, R.id.fab_map_current_location, "field 'fabMapCurrentLocation'", FloatingActionButton.class);
    currentLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMapCurrentLocation(v);
      }
    });
    // The container is only bound by type. It has no click handler, so no view reference is kept
    // for unbind.
    target.llMapControlsRoot = Utils.findRequiredViewAsType(source, R.id.ll_map_controls_root, "field 'llMapControlsRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMapFragment target = this.target;
    // Fails on a repeated unbind, because the target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabMapZoomIn = null;
    target.fabMapZoomOut = null;
    target.fabMapCurrentLocation = null;
    target.llMapControlsRoot = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which reference
    // the fragment.
    zoomInView.setOnClickListener(null);
    zoomInView = null;
    zoomOutView.setOnClickListener(null);
    zoomOutView = null;
    currentLocationView.setOnClickListener(null);
    currentLocationView = null;
  }
}
