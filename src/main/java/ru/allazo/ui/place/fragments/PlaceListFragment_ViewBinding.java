/*
 * Connects the inflated layout to PlaceListFragment. The constructor calls the base binding, looks
 * up the four required views by id, stores them in the fragment's fields, and sends clicks on the
 * floating button to onAddClick through a debouncing listener. unbind clears those fields and the
 * listener, then calls the base unbind. It works only once: a second call throws.
 */
package ru.allazo.ui.place.fragments;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.BaseLoadingListFragment_ViewBinding;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class PlaceListFragment_ViewBinding extends BaseLoadingListFragment_ViewBinding {
  private PlaceListFragment target;

  /**
   * Kept so unbind can still detach the click listener after the fragment field has been cleared.
   */
  private View fabPlacesView;

  @UiThread
  public PlaceListFragment_ViewBinding(final PlaceListFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rvPlaces = Utils.findRequiredViewAsType(source, R.id.rvPlaces, "field 'rvPlaces'", RecyclerViewEmpty.class);
    target.srlPlaces = Utils.findRequiredViewAsType(source, R.id.srlPlaces, "field 'srlPlaces'", CustomSwipeToRefreshLayout.class);
    target.vwPlaceListEmpty = Utils.findRequiredViewAsType(source, R.id.vwPlaceListEmpty, "field 'vwPlaceListEmpty'", ViewContentInfo.class);
    view = Utils.findRequiredView(source, R.id.fabPlaces, "field 'fabPlaces' and method 'onAddClick'");
    target.fabPlaces = Utils.castView(view, R.id.fabPlaces, "field 'fabPlaces'", FloatingActionButton.class);
    fabPlacesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    PlaceListFragment target = this.target;
    // Clearing target first turns any later unbind into the exception above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPlaces = null;
    target.srlPlaces = null;
    target.vwPlaceListEmpty = null;
    target.fabPlaces = null;

    fabPlacesView.setOnClickListener(null);
    fabPlacesView = null;

    super.unbind();
  }
}
