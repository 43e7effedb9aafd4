/*
 * Connects PlaceInfoActivity's annotated fields and click handlers to the views of its layout, and
 * undoes that in unbind. The constructor looks up each required view by id, casts where a type is
 * needed, and attaches debouncing listeners that call actionClick and onBtnSelectPlaceClick. It
 * keeps the two clicked views so unbind can detach their listeners.
 */
package ru.allazo.ui.place.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithCollapsingToolbarActivity_ViewBinding;
import ru.allazo.uikit.R;

public class PlaceInfoActivity_ViewBinding
        extends BaseNavigationDrawerWithCollapsingToolbarActivity_ViewBinding {

    private PlaceInfoActivity target;

    private View fabClickView;
    private View selectPlaceView;

    @UiThread
    public PlaceInfoActivity_ViewBinding(final PlaceInfoActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;

        // The description string names the field and method that need this view and appears in the
        // exception message when the view is missing.
        view = Utils.findRequiredView(source, R.id.fab_place_info_action, "field 'fabPlaceInfoAction' and method 'actionClick'");
        target.fabPlaceInfoAction = Utils.castView(view, R.id.fab_place_info_action, "field 'fabPlaceInfoAction'", FloatingActionButton.class);
        fabClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.actionClick(clickedView);
                }
            });

        target.flPlaceInfoFooter      = Utils.findRequiredViewAsType(source, R.id.fl_place_info_footer,        "field 'flPlaceInfoFooter'", FrameLayout.class);
        target.vwPlaceInfoFooterShadow = Utils.findRequiredView(source,      R.id.vw_place_info_footer_shadow, "field 'vwPlaceInfoFooterShadow'");

        view = Utils.findRequiredView(source, R.id.btn_place_info_select, "method 'onBtnSelectPlaceClick'");
        selectPlaceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onBtnSelectPlaceClick(clickedView);
                }
            });
    }


    @Override
    public void unbind() {
        PlaceInfoActivity target = this.target;
        // A second unbind fails here, because target was cleared by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.fabPlaceInfoAction = null;

        target.flPlaceInfoFooter       = null;
        target.vwPlaceInfoFooterShadow = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // back into the activity.
        fabClickView.setOnClickListener(null);
        fabClickView = null;
        selectPlaceView.setOnClickListener(null);
        selectPlaceView = null;

        // The parent binding's views are released last.
        super.unbind();
    }

}
