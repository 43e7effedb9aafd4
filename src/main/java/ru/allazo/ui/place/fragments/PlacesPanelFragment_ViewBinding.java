/*
 * Fills the fragment's view fields from the inflated layout and fails if a required view is
 * missing or has the wrong type. It routes debounced clicks on the select text view to
 * onPlacesPanelSelectClick. unbind clears those fields and the click listener, then hands over to
 * the base binding.
 */
package ru.allazo.ui.place.fragments;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.BaseLoadingListFragment_ViewBinding;
import ru.allazo.ui.widget.infinity_page_indicator.InfinityPageIndicator;

public class PlacesPanelFragment_ViewBinding extends BaseLoadingListFragment_ViewBinding {
    private PlacesPanelFragment target;

    /**
     * Kept separately so unbind can detach the click listener.
     */
    private View viewPlacesPanelSelect;

    @UiThread
    public PlacesPanelFragment_ViewBinding(final PlacesPanelFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.vpPlacesPanel = Utils.findRequiredViewAsType(source, R.id.vpPlacesPanel, "field 'vpPlacesPanel'", ViewPager.class);
        target.llPlacesPanelSelect = Utils.findRequiredViewAsType(source, R.id.llPlacesPanelSelect, "field 'llPlacesPanelSelect'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tvPlacesPanelSelect, "field 'tvPlacesPanelSelect' and method 'onPlacesPanelSelectClick'");
        target.tvPlacesPanelSelect = Utils.castView(view, R.id.tvPlacesPanelSelect, "field 'tvPlacesPanelSelect'", TextView.class);
        viewPlacesPanelSelect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlacesPanelSelectClick(v);
            }
        });
        target.ipiPlacesPanelIndicator = Utils.findRequiredViewAsType(source, R.id.ipiPlacesPanelIndicator, "field 'ipiPlacesPanelIndicator'", InfinityPageIndicator.class);
    }

    @Override
    public void unbind() {
        PlacesPanelFragment target = this.target;
        // A second unbind throws instead of repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vpPlacesPanel = null;
        target.llPlacesPanelSelect = null;
        target.tvPlacesPanelSelect = null;
        target.ipiPlacesPanelIndicator = null;

        viewPlacesPanelSelect.setOnClickListener(null);
        viewPlacesPanelSelect = null;

        super.unbind();
    }
}
