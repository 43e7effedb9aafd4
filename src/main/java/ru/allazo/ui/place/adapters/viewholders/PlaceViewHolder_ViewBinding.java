/*
 * Connects a PlaceViewHolder to its inflated row layout. The constructor looks up each annotated
 * view by id, stores it in the holder, and attaches click listeners that call onItemClick,
 * onPlacePhotoClick and onPlaceSelectClick. unbind nulls every view field, detaches the three
 * listeners, and refuses to run twice.
 */
package ru.allazo.ui.place.adapters.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

public class PlaceViewHolder_ViewBinding implements Unbinder {
  private PlaceViewHolder target;

  private View itemClickView;

  private View photoClickView;

  private View selectClickView;

  @UiThread
  public PlaceViewHolder_ViewBinding(final PlaceViewHolder target, View source) {
    this.target = target;

    View view;
    // The row root is looked up once and serves both as the llPlaceRoot field and as the click
    // target for onItemClick.
    view = Utils.findRequiredView(source, R.id.llPlaceRoot, "field 'llPlaceRoot' and method 'onItemClick'");
    target.llPlaceRoot = Utils.castView(view, R.id.llPlaceRoot, "field 'llPlaceRoot'", LinearLayout.class);
    itemClickView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a quick double tap
    // reports only one row click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    target.sdvPlace = Utils.findRequiredViewAsType(source, R.id.sdvPlace, "field 'sdvPlace'", SimpleDraweeView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.tvActivities = Utils.findRequiredViewAsType(source, R.id.tvActivities, "field 'tvActivities'", TextView.class);
    target.rvwMetro = Utils.findRequiredViewAsType(source, R.id.rvwMetro, "field 'rvwMetro'", RecyclerView.class);
    target.flMetroEllipsizeEnd = Utils.findRequiredViewAsType(source, R.id.flMetroEllipsizeEnd, "field 'flMetroEllipsizeEnd'", FrameLayout.class);
    target.tvUserRequestStatus = Utils.findRequiredViewAsType(source, R.id.tvUserRequestStatus, "field 'tvUserRequestStatus'", TextView.class);
    target.itvFavorite = Utils.findRequiredViewAsType(source, R.id.itvFavorite, "field 'itvFavorite'", IconTextView.class);
    // No cast is needed because the field is declared as a plain View.
    target.vwPlacePhotoBackground = Utils.findRequiredView(source, R.id.vwPlacePhotoBackground, "field 'vwPlacePhotoBackground'");
    target.llPlaceSelect = Utils.findRequiredViewAsType(source, R.id.llPlaceSelect, "field 'llPlaceSelect'", LinearLayout.class);
    target.flMetro = Utils.findRequiredViewAsType(source, R.id.flMetro, "field 'flMetro'", FrameLayout.class);
    // The photo and select targets are click targets only, with no holder field; photoClickView
    // and selectClickView are the only references to them.
    view = Utils.findRequiredView(source, R.id.place_view_holder_id, "method 'onPlacePhotoClick'");
    photoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes no View because onPlacePhotoClick takes no parameter; the same holds for
        // onPlaceSelectClick.
        target.onPlacePhotoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.place_view_holder_id_2, "method 'onPlaceSelectClick'");
    selectClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlaceSelectClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceViewHolder target = this.target;
    // Clearing target first makes any later unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llPlaceRoot = null;
    target.sdvPlace = null;
    target.tvName = null;
    target.tvAddress = null;
    target.tvActivities = null;
    target.rvwMetro = null;
    target.flMetroEllipsizeEnd = null;
    target.tvUserRequestStatus = null;
    target.itvFavorite = null;
    target.vwPlacePhotoBackground = null;
    target.llPlaceSelect = null;
    target.flMetro = null;

    // All three listeners are detached so the views cannot call back into a holder whose fields
    // are now null.
    itemClickView.setOnClickListener(null);
    itemClickView = null;
    photoClickView.setOnClickListener(null);
    photoClickView = null;
    selectClickView.setOnClickListener(null);
    selectClickView = null;
  }
}
