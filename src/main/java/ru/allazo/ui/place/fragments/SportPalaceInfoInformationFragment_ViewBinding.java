/*
 * Connects the fragment's annotated view fields to views in its inflated layout, and wires click
 * listeners for the address block and the route button. The constructor looks up each required
 * view by id, casts it to the field's type, and attaches debouncing listeners that forward to the
 * fragment's handlers. unbind nulls every bound field and detaches both listeners, and it can run
 * only once per binding.
 */
package ru.allazo.ui.place.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.uikit.read_more_text.ReadMoreTextView;

public class SportPalaceInfoInformationFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private SportPalaceInfoInformationFragment target;

    /**
     * The two clicked views are kept only so unbind can remove their listeners.
     */
    private View viewRoute;

    private View viewAddressMain;

    @UiThread
    public SportPalaceInfoInformationFragment_ViewBinding(final SportPalaceInfoInformationFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup fails when the id is missing or the view has a different type. The
        // description string names the field and any handler for that error message.
        target.rmtvSportPalaceInfoInformationDescription = Utils.findRequiredViewAsType(source, R.id.rmtvSportPalaceInfoInformationDescription, "field 'rmtvSportPalaceInfoInformationDescription'", ReadMoreTextView.class);
        target.llSportPalaceInfoInformationDescriptionRoot = Utils.findRequiredViewAsType(source, R.id.llSportPalaceInfoInformationDescriptionRoot, "field 'llSportPalaceInfoInformationDescriptionRoot'", LinearLayout.class);
        // The address view is found once and used both to fill the field and to take the click
        // listener.
        view = Utils.findRequiredView(source, R.id.llSportPalaceInfoInformationAddressMain, "field 'llSportPalaceInfoInformationAddressMain' and method 'onSportPalaceInfoInformationAddressMapClick'");
        target.llSportPalaceInfoInformationAddressMain = Utils.castView(view, R.id.llSportPalaceInfoInformationAddressMain, "field 'llSportPalaceInfoInformationAddressMain'", LinearLayout.class);
        viewAddressMain = view;
        // DebouncingOnClickListener filters rapid repeated taps before it calls the fragment's
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSportPalaceInfoInformationAddressMapClick(clickedView);
            }
        });
        target.llSportPalaceInfoInformationAddress = Utils.findRequiredViewAsType(source, R.id.llSportPalaceInfoInformationAddress, "field 'llSportPalaceInfoInformationAddress'", LinearLayout.class);
        target.tvSportPalaceInfoInformationAddress = Utils.findRequiredViewAsType(source, R.id.tvSportPalaceInfoInformationAddress, "field 'tvSportPalaceInfoInformationAddress'", TextView.class);
        target.rwSportPalaceInfoInformationMetro = Utils.findRequiredViewAsType(source, R.id.rwSportPalaceInfoInformationMetro, "field 'rwSportPalaceInfoInformationMetro'", RecyclerView.class);
        target.tvSportPalaceInfoInformationName = Utils.findRequiredViewAsType(source, R.id.tvSportPalaceInfoInformationName, "field 'tvSportPalaceInfoInformationName'", TextView.class);
        target.llSportPalaceInfoInformationPlacesRoot = Utils.findRequiredViewAsType(source, R.id.llSportPalaceInfoInformationPlacesRoot, "field 'llSportPalaceInfoInformationPlacesRoot'", LinearLayout.class);
        target.rwSportPalaceInfoInformationPlaces = Utils.findRequiredViewAsType(source, R.id.rwSportPalaceInfoInformationPlaces, "field 'rwSportPalaceInfoInformationPlaces'", RecyclerView.class);
        // The route view has no field in the fragment, only a click handler.
        view = Utils.findRequiredView(source, R.id.llSportPalaceInfoInformationRoute, "method 'onRouteClick'");
        viewRoute = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onRouteClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SportPalaceInfoInformationFragment target = this.target;
        // A second unbind throws, since the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields means any fragment code that touches these views after unbind fails.
        target.rmtvSportPalaceInfoInformationDescription = null;
        target.llSportPalaceInfoInformationDescriptionRoot = null;
        target.llSportPalaceInfoInformationAddressMain = null;
        target.llSportPalaceInfoInformationAddress = null;
        target.tvSportPalaceInfoInformationAddress = null;
        target.rwSportPalaceInfoInformationMetro = null;
        target.tvSportPalaceInfoInformationName = null;
        target.llSportPalaceInfoInformationPlacesRoot = null;
        target.rwSportPalaceInfoInformationPlaces = null;

        // Detaching the listeners removes the views' references to the fragment.
        viewAddressMain.setOnClickListener(null);
        viewAddressMain = null;
        viewRoute.setOnClickListener(null);
        viewRoute = null;
    }
}
