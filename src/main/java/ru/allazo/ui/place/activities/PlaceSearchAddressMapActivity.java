/*
 * Runs the screen for picking an address or a place on a map, with a sliding-up panel. A map
 * fragment goes into the main container on first launch. A short preview (PlacesPanelFragment) or
 * a detail header and body (PlaceInfoHeaderFragment, PlaceInfoFragment) are swapped in when an
 * object or an id is chosen. Choosing an address point or a place puts the object in cache and
 * finishes with only its key in the result Intent. The isLoadDataPanelFront flag is set by
 * showObjectDetails, cleared by hidePanel and kept across recreation. It decides whether the panel
 * container stays opaque while the panel slides. Panel events from the base class are passed on to
 * the fragments in container and container_place_panel.
 */
package ru.allazo.ui.place.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.common.internal.Sets;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.HashSet;

import ru.allazo.model.AddressPoint;
import ru.allazo.model.BaseShortObject;
import ru.allazo.model.Place;
import ru.allazo.model.PlaceShort;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithSlidingUpPanelActivity;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.UpdatablePanelPlaceInfoFragment;
import ru.allazo.ui.place.UpdatablePlaceFragment;
import ru.allazo.ui.place.fragments.PlaceInfoFragment;
import ru.allazo.ui.place.fragments.PlaceInfoHeaderFragment;
import ru.allazo.ui.place.fragments.PlaceSearchAddressMapFragment;
import ru.allazo.ui.place.fragments.PlacesPanelFragment;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelFragment;
import ru.allazo.uikit.R;

/**
 * Base-class panel callbacks such as onPanelStateChanged, onPanelSlide and onPanelDragCollapsed
 * drive the UI here, and the listener interfaces receive the user's selections from the fragments.
 */
public class PlaceSearchAddressMapActivity extends BaseNavigationDrawerWithSlidingUpPanelActivity implements UpdatablePlaceFragment, PlaceInfoFragment.PlaceOnSelectListener, PlaceSearchAddressMapFragment.AddressPointOnSelectListener {

    /**
     * Bundle key under which isLoadDataPanelFront is saved in onSaveInstanceState and read back in
     * onCreate.
     */
    private final String panelFrontKey = "IS_LOAD_DATA_PANEL_FRONT";

    @BindView(R.id.fl_place_search_address_map_footer)
    FrameLayout flPlaceSearchAddressMapFooter;
    @BindView(R.id.vw_place_search_address_map_footer_shadow)
    View vwPlaceSearchAddressMapFooterShadow;

    @BindView(R.id.container_place_search_address_map_panel)
    FrameLayout containerPlaceSearchAddressMapPanel;
    @BindView(R.id.container_place_search_address_map_header)
    FrameLayout containerPlaceSearchAddressMapHeader;
    @BindView(R.id.nsv_place_search_address_map)
    NestedScrollView nsvPlaceSearchAddressMap;
    @BindView(R.id.vw_place_search_address_map_map_line)
    View vwPlaceSearchAddressMapMapLine;

    /**
     * Launch parameters read from EXTRA_PARAMS; null when the extra is absent.
     * updateFooterVisibility checks it for PlaceParams.Type.Select.
     */
    private HashSet<Enum> params;

    /**
     * True while a preview loaded by showObjectDetails is in front; it keeps the panel container
     * fully opaque whatever the slide offset.
     */
    private boolean isLoadDataPanelFront;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        // Unchecked cast of the serialized extra. A missing extra gives null, and then no map
        // fragment is added.
        params = (HashSet<Enum>) getIntent().getSerializableExtra("EXTRA_PARAMS");
        // Fragments are added only on a fresh start. After recreation the FragmentManager restores
        // them itself, and only the flag has to be read back.
        if (savedInstanceState == null) {
            if (params != null) {
                String activityKey = getIntent().getStringExtra("EXTRA_ACTIVITY_KEY");
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, PlaceSearchAddressMapFragment.newInstance(params, activityKey))
                        .commit();
            }
        } else
            isLoadDataPanelFront = savedInstanceState.getBoolean(panelFrontKey);

        // This local LayoutParams variable hides the HashSet field named params for the rest of
        // onCreate. The header height becomes the first dimension minus the second.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) containerPlaceSearchAddressMapHeader.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.place_search_address_map_activity_size) - getResources().getDimensionPixelSize(R.dimen.place_search_address_map_activity_size_2);

        // Lifting a finger inside the scroll view turns panel dragging back on. Returning false
        // leaves the event unconsumed, so the scroll view still scrolls.
        nsvPlaceSearchAddressMap.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP)
                setPanelEnabled(true);
            return false;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the panel container and map-line visibility so they match the panel state when
        // the screen comes back.
        animateToolbarIn();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_place_search_address_map;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the flag makes onPanelSlide and animateToolbarIn behave the same after a
        // configuration change.
        outState.putBoolean(panelFrontKey, isLoadDataPanelFront);
    }

    @Override
    protected void onPanelStateChanged(SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        // Every state change, expanded or not, sends onPanelShown to both fragments. The map line
        // is hidden only while the panel is expanded.
        applyCollapsedStyle();
        vwPlaceSearchAddressMapMapLine.setVisibility(isPanelExpanded2() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onPanelSlide(float slideOffset) {
        // With no preview in front, the panel container fades out over the first tenth of the
        // slide. At offset 0.05 the alpha is 1 - 0.05/0.1 = 0.5. At 0.1 it is 0 but still VISIBLE,
        // and past 0.1 it becomes INVISIBLE.
        if (isLoadDataPanelFront) {
            containerPlaceSearchAddressMapPanel.setAlpha(1);
            containerPlaceSearchAddressMapPanel.setVisibility(View.VISIBLE);
        } else {
            if (slideOffset <= 0.1) {
                containerPlaceSearchAddressMapPanel.setAlpha((float) (1 - (slideOffset / 0.1)));
                containerPlaceSearchAddressMapPanel.setVisibility(View.VISIBLE);
            } else {
                containerPlaceSearchAddressMapPanel.setAlpha(0);
                containerPlaceSearchAddressMapPanel.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onUserCurrentChanged() {
        super.onUserCurrentChanged();
        // Whatever sits in container and container_place_panel must implement
        // UpdatablePanelFragment, or these casts throw ClassCastException. An empty container is
        // skipped.
        UpdatablePanelFragment fragment = (UpdatablePanelFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null)
            fragment.onPanelHidden();
        UpdatablePanelFragment fragmentPanel = (UpdatablePanelFragment) getSupportFragmentManager().findFragmentById(R.id.container_place_panel);
        if (fragmentPanel != null)
            fragmentPanel.onPanelHidden();
    }

    @Override
    protected void onPanelDragCollapsed() {
        super.onPanelDragCollapsed();
        // A drag to collapsed makes both hosted fragments reload through onPanelRefresh.
        UpdatablePanelFragment fragment = (UpdatablePanelFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null)
            fragment.onPanelRefresh();
        UpdatablePanelFragment fragmentPanel = (UpdatablePanelFragment) getSupportFragmentManager().findFragmentById(R.id.container_place_panel);
        if (fragmentPanel != null)
            fragmentPanel.onPanelRefresh();
    }

    @Override
    public void updatePlace(Place place) {
        // Passes a loaded place on to the header fragment, if one is attached.
        PlaceInfoHeaderFragment fragment = (PlaceInfoHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.container_place_search_address_map_header);
        if (fragment != null)
            fragment.updatePlace(place);
    }

    @Override
    public boolean isCurrentFragment(Fragment fragment) {
        // When the panel is expanded the detail fragment counts as current, otherwise the map/list
        // fragment does. The hosted fragments use this to tell whether they are the visible one.
        if (isPanelExpanded2()) //Detail
            return (fragment instanceof PlaceInfoFragment);
        else //List
            return (fragment instanceof PlaceSearchAddressMapFragment);
    }

    @Override
    public void showObjectDetails(@NonNull BaseShortObject object, @NonNull String keyQuery) {
        // The flag is set before expandPanel so the slide callbacks during expansion keep the new
        // preview opaque. The preview gets an empty parameter set.
        isLoadDataPanelFront = true;
        getSupportFragmentManager().beginTransaction().replace(R.id.container_place_search_address_map_panel, PlacesPanelFragment.newInstance(Sets.newHashSet(), (PlaceShort) object, keyQuery)).commit();
        expandPanel();
    }

    @Override
    public void hidePanel() {
        // Once the flag is cleared, animateToolbarIn hides the panel container if the panel is
        // still expanded.
        isLoadDataPanelFront = false;
        animateToolbarIn();
    }

    @Override
    public void showPanelPage(@NonNull Integer id) {
        // Only the id is known, so a bare Place holding just that id goes into cache. Its key is
        // what the detail fragments receive.
        Place place = new Place();
        place.setId(id);
        String key = cache.saveModelObject(place);
        PlaceInfoHeaderFragment findHeader = (PlaceInfoHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.container_places_header);
        PlaceInfoFragment findInfo = (PlaceInfoFragment) getSupportFragmentManager().findFragmentById(R.id.container_place_panel);
        // If both detail fragments already exist, they are handed the new key through
        // isNoNetworkMessage. Otherwise both are replaced in one transaction so header and body
        // appear together.
        if (findInfo != null && findHeader != null) {
            findHeader.isNoNetworkMessage(key);
            findInfo.isNoNetworkMessage(key);
        } else
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_place_search_address_map_header, PlaceInfoHeaderFragment.newInstance(key, false))
                    .replace(R.id.container_place_panel, PlaceInfoFragment.newInstance(key, new HashSet<>()))
                    .commit();
        // Depends on params being non-null. The select footer is shown only for the Select type.
        updateFooterVisibility();
        animateToolbarIn();
    }

    @Override
    public void onAddressPointSelected(AddressPoint addressPoint) {
        // The caller gets a cache key, not the object, under RESULT_ADDRESS_POINT_KEY, with
        // RESULT_OK.
        String key = cache.saveModelObject(addressPoint);
        Intent data = new Intent();
        data.putExtra("RESULT_ADDRESS_POINT_KEY", key);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onPlaceSelected(Place place) {
        String key = cache.saveModelObject(place);
        Intent data = new Intent();
        data.putExtra("RESULT_PLACE_KEY", key);
        // Place selection returns result code 5011 instead of RESULT_OK, so the caller can tell it
        // apart from an address-point result.
        setResult(5011, data);
        finish();
    }

    @OnClick(R.id.btn_place_search_address_map_select_place)
    public void onPlaceSearchAddressMapSelectPlaceClick(View v) {
        // The select button only asks the detail fragment in container_place_panel to refresh.
        // With no fragment there, nothing happens.
        UpdatablePanelPlaceInfoFragment fragment = (UpdatablePanelPlaceInfoFragment) getSupportFragmentManager().findFragmentById(R.id.container_place_panel);
        if (fragment != null)
            fragment.refresh();
    }

    private void updateFooterVisibility() {
        // Footer and its shadow are both VISIBLE or both GONE, depending only on whether params
        // contains Select.
        boolean select = params.contains(PlaceParams.Type.Select);
        flPlaceSearchAddressMapFooter.setVisibility(select ? View.VISIBLE : View.GONE);
        vwPlaceSearchAddressMapFooterShadow.setVisibility(select ? View.VISIBLE : View.GONE);
    }

    private void applyCollapsedStyle() {
        // Despite the name, this only sends onPanelShown to the fragments in both containers. It
        // does the same for every panel state.
        UpdatablePanelFragment fragment = (UpdatablePanelFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null)
            fragment.onPanelShown();
        UpdatablePanelFragment fragmentPanel = (UpdatablePanelFragment) getSupportFragmentManager().findFragmentById(R.id.container_place_panel);
        if (fragmentPanel != null)
            fragmentPanel.onPanelShown();
    }

    private void animateToolbarIn() {
        // The panel container is hidden only when the panel is expanded and no preview is in
        // front; in every other case it is fully shown. The map line follows the expanded state
        // alone.
        if (isPanelExpanded2() && !isLoadDataPanelFront) {
            containerPlaceSearchAddressMapPanel.setAlpha(0);
            containerPlaceSearchAddressMapPanel.setVisibility(View.INVISIBLE);
        } else {
            containerPlaceSearchAddressMapPanel.setAlpha(1);
            containerPlaceSearchAddressMapPanel.setVisibility(View.VISIBLE);
        }

        vwPlaceSearchAddressMapMapLine.setVisibility(isPanelExpanded2() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected String getAnalyticsScreenName() {
        // Screen name reported to analytics for this activity.
        return "Поиск адреса на карте";
    }
}
