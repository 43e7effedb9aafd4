/*
 * Lets the user pick an address on a map by its center pin. When the camera stops and the sliding
 * panel is not collapsed, the map center is geocoded by a location job, then a city job fills in
 * the city id, and the address card shows the result. The search menu opens
 * PlaceSearchAddressActivity. Its result either hands a chosen place to the host or starts an
 * address job that moves the camera. Three job-id slots are the shared state: response handlers
 * drop events whose id no longer matches, and updateAddressView draws the card from whichever job
 * is pending.
 */
package ru.allazo.ui.place.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.widget.IconTextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.model.AddressPoint;
import ru.allazo.model.City;
import ru.allazo.model.GeocodeAddressPoint;
import ru.allazo.model.LatitudeLongitude;
import ru.allazo.model.Place;
import ru.allazo.model.item.PlaceSearchAddressItem;
import ru.allazo.model.response.GeocodeAddressResponse;
import ru.allazo.model.response.GeocodeLocationResponse;
import ru.allazo.model.response.InfoCityResponse;
import ru.allazo.network.jobs.GeocodeAddressJob;
import ru.allazo.network.jobs.GeocodeLocationJob;
import ru.allazo.network.jobs.GeocodePlaceJob;
import ru.allazo.network.jobs.GetInfoCityJob;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.dialogs.alert.CustomAlertDialogFragment;
import ru.allazo.ui.dialogs.city.ChooseCityDialogFragment;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.place.PlaceFilter;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.activities.PlaceSearchAddressActivity;
import ru.allazo.ui.widget.AccentProgressBar;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelActivity;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelFragment;

/**
 * The dialog listener interfaces bring the no-city flow back here (alert, then city chooser).
 * UpdatablePanelFragment lets the host panel report show, hide and refresh.
 */
public class PlaceSearchAddressMapFragment extends BasePlaceMapFragment implements BaseActionAlertDialogFragment.OnActionAlertListener, ChooseCityDialogFragment.OnCityChooseListener, UpdatablePanelFragment {
    /**
     * Bundle key that holds the localCache key, not the point itself.
     */
    private final String geocodeKeyName = "CUR_GEOCODE_ADDRESS_POINT_KEY";
    private final String titleKey = "TITLE";
    private final String subtitleKey = "SUB_TITLE";
    private final String geolocationDialogTag = "ALERT_DIALOG_GEOLOCATION_TAG";
    private final String cityDialogTag = "DIALOG_SET_CITY_TAG";
    /**
     * Slot ids for startJob, getJobId and removeJobId. updateAddressView checks them in the order
     * location, address, city.
     */
    private final int locationJobId = 1;
    private final int cityJobId = 2;
    private final int addressJobId = 3;
    @BindView(R.id.cardSearchAddress)
    CardView cvSearchAddress;
    @BindView(R.id.tvSearchAddress)
    TextView tvSearchAddress;
    @BindView(R.id.pbSearchAddress)
    AccentProgressBar pbSearchAddress;
    @BindView(R.id.itvAddAddress)
    IconTextView itvAddAddress;
    @BindView(R.id.ivPin)
    ImageView ivPin;
    private String title;
    private String subtitle;
    private GoogleApiClient apiClient;
    private Activity activity;
    private GeocodeAddressPoint geocodeAddressPoint;
    /**
     * localCache key reserved once in onCreate and reused by every onSaveInstanceState.
     */
    private String geocodeKey;
    private Animation slideAnimation;
    private Handler handler;
    /**
     * Mode flags read from the arguments. PlaceParams.Create.CreateAddressPoint makes the search
     * include places.
     */
    private HashSet<Enum> createParams;
    @Nullable
    private PlaceOnShowListener placeListener;
    @Nullable
    private AddressPointOnSelectListener addressListener;
    @Nullable
    private UpdatablePanelActivity panelActivity;
    /**
     * Posted with a delay by requestGeocodeCenter. It is removed in onStop and cancelJobs, so the
     * card cannot slide in after the camera has moved again or the fragment has stopped.
     */
    private Runnable showCardTask = () -> showAddressCard();

    /**
     * createParams selects the mode: which center cache is used and whether search includes
     * places. activityHolderId is a localCache key; when null, no activity filter is applied.
     */
    public static PlaceSearchAddressMapFragment newInstance(@NonNull HashSet<Enum> createParams, @Nullable String activityHolderId) {
        PlaceSearchAddressMapFragment fragment = new PlaceSearchAddressMapFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PARAMS", createParams);
        if (activityHolderId != null) {
            args.putString("EXTRA_ACTIVITY_KEY", activityHolderId);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .build();
        createParams = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS");
        if (getArguments().containsKey("EXTRA_ACTIVITY_KEY")) {
            String activityKey = getArguments().getString("EXTRA_ACTIVITY_KEY");
            activity = (Activity) localCache.loadModelObject(activityKey);
        }
        // On restore, the geocoded point is read back from localCache by the saved key. On first
        // creation a key is reserved by saving null, so onSaveInstanceState always has a key to
        // write under.
        if (savedInstanceState != null) {
            this.geocodeKey = savedInstanceState.getString(geocodeKeyName);
            geocodeAddressPoint = (GeocodeAddressPoint) localCache.loadModelObject(geocodeKey);
            this.title = savedInstanceState.getString(titleKey);
            this.subtitle = savedInstanceState.getString(subtitleKey);
        } else {
            this.geocodeAddressPoint = null;
            this.geocodeKey = localCache.saveModelObject(geocodeAddressPoint);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The point goes back into localCache under the same key and only that key goes into the
        // Bundle, so a null point round-trips as null.
        localCache.putModelObject(geocodeKey, geocodeAddressPoint);
        outState.putString(geocodeKeyName, geocodeKey);
        outState.putString(titleKey, title);
        outState.putString(subtitleKey, subtitle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_* attributes are not applied by the
        // inflater.
        View view = inflater.inflate(R.layout.fragment_place_search_address_map, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded once and reused by every showAddressCard call.
        slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_down);
        // Created here on the main thread, so showCardTask runs on the main looper.
        handler = new Handler();
        if (getActivity() instanceof AddressPointOnSelectListener) {
            addressListener = (AddressPointOnSelectListener) getActivity();
        }
        // Redraws the card from the restored point and any job ids that are still pending.
        updateAddressView();
        updateActionBar();
    }

    @Override
    protected int getMapFragmentId() {
        return R.id.map_preview;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The panel and place hosts are captured at attach; addressListener is captured later, in
        // onActivityCreated.
        if (getActivity() instanceof UpdatablePanelActivity) {
            panelActivity = (UpdatablePanelActivity) getActivity();
        }
        if (getActivity() instanceof PlaceOnShowListener) {
            placeListener = (PlaceOnShowListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        // The client connects before super.onStart and disconnects after super.onStop, so it spans
        // the whole started period.
        apiClient.connect();
        super.onStart();
        updateAddressView();
    }

    @Override
    protected PlaceFilter getPlaceFilter() {
        PlaceFilter filter = new PlaceFilter();
        filter.setSelectedActivity(activity);
        return filter;
    }

    @Override
    public void onStop() {
        // Drops a delayed card reveal before the views stop.
        handler.removeCallbacks(showCardTask);
        super.onStop();
        apiClient.disconnect();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the fragment the panel reports as current builds the menu; other fragments leave it
        // unchanged.
        if (panelActivity != null && !panelActivity.isCurrentFragment(this)) return;
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items added by the activity or other fragments so that only the search item
        // remains.
        menu.clear();
        if (getActivity() != null) {
            inflater.inflate(R.menu.menu_search, menu);
            menu
                    .findItem(R.id.menu_search)
                    .setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_loupe)
                            .colorRes(R.color.light_gray)
                            .sizeRes(R.dimen.padding_normal));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When another fragment is current, every selection goes to super and search is not
        // handled here.
        if (panelActivity != null && !panelActivity.isCurrentFragment(this)) return super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.menu_search) {
            Intent intent = new Intent(getActivity(), PlaceSearchAddressActivity.class);
            if (createParams.contains(PlaceParams.Create.CreateAddressPoint)) {
                intent.putExtra("EXTRA_SEARCH_WITH_PLACES", true);
            }
            if (activity != null) {
                // The activity object is passed to the search screen as a new localCache key.
                intent.putExtra("EXTRA_ACTIVITY_KEY", localCache.saveModelObject(activity));
            }
            // The map center goes through localCache as a key and is left out when there is no
            // current location.
            LatLng latLng = getCurrentLocation();
            if (latLng != null) {
                LatitudeLongitude latitudeLongitude = new LatitudeLongitude(latLng.latitude, latLng.longitude);
                intent.putExtra("EXTRA_LATITUDE_LONGITUDE_CENTER_MAP_KEY", localCache.saveModelObject(latitudeLongitude));
            }
            // The request code 5010 is matched again in onActivityResult.
            startActivityForResult(intent, 5010);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only on RESULT_OK, so a cancelled search changes nothing.
        if (requestCode == 5010 && resultCode == android.app.Activity.RESULT_OK) {
            PlaceSearchAddressItem.AddressType addressType = (PlaceSearchAddressItem.AddressType) data.getSerializableExtra("RESULT_SEARCH_ADDRESS_TYPE");
            if (addressType == PlaceSearchAddressItem.AddressType.Place) {
                // A missing id yields -1. The Place carries only an id and a name and goes to the
                // host, if the host listens.
                int placeId = data.getIntExtra("RESULT_SEARCH_ADDRESS_PLACE_ID", -1);
                String placeName = data.getStringExtra("RESULT_SEARCH_ADDRESS_PLACE_NAME");
                Place place = new Place();
                place.setId(placeId);
                place.setName(placeName);
                if (placeListener != null) {
                    placeListener.onPlaceChosen(place);
                }
            } else if (addressType == PlaceSearchAddressItem.AddressType.Address) {
                // Pending jobs and the card are cleared before the address job takes its slot, so
                // older responses are dropped.
                cancelJobs();
                String placeId = data.getStringExtra("RESULT_SEARCH_ADDRESS_PLACE_ID");
                // A place id is resolved by GeocodePlaceJob through apiClient. Otherwise a query
                // is built as secondary, a space, then primary: "Town" and "Main St 1" give "Town
                // Main St 1".
                if (placeId != null) {
                    startJob(addressJobId, new GeocodePlaceJob(apiClient, placeId));
                } else {
                    String primaryAddress = data.getStringExtra("RESULT_SEARCH_ADDRESS_PRIMARY");
                    String secondaryAddress = data.getStringExtra("RESULT_SEARCH_ADDRESS_SECONDARY");
                    StringBuilder address = new StringBuilder();
                    if (secondaryAddress != null) {
                        address.append(secondaryAddress).append(" ");
                    }
                    address.append(primaryAddress);
                    startJob(addressJobId, new GeocodeAddressJob(address.toString()));
                }
                // Clearing the point is what lets the GeocodeAddressResponse handler move the
                // camera, since it moves only when the point is null.
                geocodeAddressPoint = null;
                updateAddressView();
                // The card appears at once with search progress. The pin is hidden because the
                // address job is pending.
                showAddressCard();
            }
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    protected void showCenters(List<LatLng> centers, Float zoom) {
        // Centers are cached in the session for both modes (the session keeps one position).
        // With neither flag, nothing is cached.
        HashSet<Enum> params = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS");
        if (params.contains(PlaceParams.Create.CreatePlace)) {
            userSession.setCenterPoints(centers);
            userSession.setZoomLevel(zoom);
        } else if (params.contains(PlaceParams.Create.CreateAddressPoint)) {
            userSession.setCenterPoints(centers);
            userSession.setZoomLevel(zoom);
        }
    }

    @Override
    protected List<LatLng> getInitialCenters() {
        HashSet<Enum> params = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS");
        if (params.contains(PlaceParams.Create.CreatePlace)) {
            List<LatLng> centers = userSession.getCenterPoints();
            if (centers != null) {
                return centers;
            } else {
                return super.getInitialCenters();
            }
        } else if (params.contains(PlaceParams.Create.CreateAddressPoint)) {
            List<LatLng> centers = userSession.getCenterPoints();
            if (centers != null) {
                return centers;
            } else {
                return super.getInitialCenters();
            }
        } else {
            return super.getInitialCenters();
        }
    }

    @Override
    protected float getDefaultZoom() {
        HashSet<Enum> params = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS");
        if (params.contains(PlaceParams.Create.CreatePlace)) {
            float zoom = userSession.getZoomLevel();
            if (zoom != 0) {
                return zoom;
            } else {
                return super.getDefaultZoom();
            }
        } else if (params.contains(PlaceParams.Create.CreateAddressPoint)) {
            float zoom = userSession.getZoomLevel();
            if (zoom != 0) {
                return zoom;
            } else {
                return super.getDefaultZoom();
            }
        } else {
            return super.getDefaultZoom();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        // The casts rely on the base class implementing both camera listener interfaces. The
        // overrides below call super first.
        googleMap.setOnCameraIdleListener((GoogleMap.OnCameraIdleListener) this);
        googleMap.setOnCameraMoveStartedListener((GoogleMap.OnCameraMoveStartedListener) this);
    }

    @Override
    public void onCameraIdle() {
        super.onCameraIdle();
        // Geocoding runs only while the panel is open. The card reveal waits 1000 ms, so a brief
        // pause shows progress in the card only if the user stays put.
        if (panelActivity != null && !panelActivity.isPanelCollapsed()) {
            requestGeocodeCenter(1000);
        }
    }

    /**
     * Stores a filter for the current activity and returns its storage key.
     */
    @Override
    protected String getPanelTitle() {
        PlaceFilter filter = new PlaceFilter();
        filter.setSelectedActivity(activity);
        return localCache.saveLocalObject(filter);
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        super.onCameraMoveStarted(reason);
        // Any camera move clears all job slots and hides the card, so responses already in flight
        // are ignored.
        cancelJobs();
    }

    /**
     * Dismissing the no-city alert leaves the point without a city; pressing add again shows the
     * alert again.
     */
    @Override
    public void onNegative() {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onPositive() {
        // The positive button of the no-city alert opens the city chooser, whose result arrives in
        // onCityChosen.
        showDialog(cityDialogTag, new ChooseCityDialogFragment());
    }

    @Override
    public void onCityChosen(City city) {
        // The choice is ignored if the point was cleared meanwhile, for example by a camera move,
        // or if no host listens.
        if (geocodeAddressPoint != null) {
            if (addressListener != null) {
                // The city id is written into the point, so a later add press skips the alert.
                geocodeAddressPoint.setCity_id(city.getId());
                AddressPoint addressPoint = new AddressPoint(
                        geocodeAddressPoint.getFullAddress(),
                        geocodeAddressPoint.getLat(),
                        geocodeAddressPoint.getLng(),
                        geocodeAddressPoint.getCity_id()
                );
                addressListener.onAddressPointSelected(addressPoint);
            }
        }
    }

    @Override
    public void onPanelShown() {
        // Rebuilds the menu, since onCreateOptionsMenu does nothing unless this fragment is
        // current.
        getActivity().invalidateOptionsMenu();
        updateActionBar();
    }

    @Override
    public void onPanelHidden() {
        cancelJobs();
    }

    @Override
    public void onPanelRefresh() {
        // A refresh geocodes only when fully expanded. With a delay of 0 the card reveal is still
        // posted, so it runs after this call returns.
        if (panelActivity != null && panelActivity.isPanelExpanded()) {
            requestGeocodeCenter(0);
        }
    }

    @OnClick(R.id.itvAddAddress)
    public void onClickAddAddress(View v) {
        // With no point or no host listener, the press only redraws the card.
        if (geocodeAddressPoint != null && addressListener != null) {
            // A city_id of 0 counts as no city, and the user is asked to choose one instead of the
            // point being sent.
            if (geocodeAddressPoint.getCity_id() != 0) {
                AddressPoint addressPoint = new AddressPoint(
                        geocodeAddressPoint.getFullAddress(),
                        geocodeAddressPoint.getLat(),
                        geocodeAddressPoint.getLng(),
                        geocodeAddressPoint.getCity_id()
                );
                addressListener.onAddressPointSelected(addressPoint);
            } else {
                showDialog(geolocationDialogTag, CustomAlertDialogFragment.newInstance(
                        getString(R.string.location_edit_problem_geolocation_title),
                        "{icon-my-places @dimen/xlarge_icon_size}",
                        getString(R.string.location_edit_problem_geolocation_text),
                        getString(R.string.location_edit_problem_geolocation_button_positive),
                        getString(R.string.location_edit_problem_geolocation_button_negative)));
            }
        } else {
            updateAddressView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GeocodeLocationResponse response) {
        // Sticky events can arrive after the job was cancelled or replaced. Comparing against the
        // slot's current id drops those.
        if (getJobId(locationJobId) == response.getJobId()) {
            handleResponseWithError(response, locationJobId);
            if (response.hasResponseData()) {
                geocodeAddressPoint = response.result;
                if (geocodeAddressPoint != null) {
                    // The city lookup is chained with the geocoded coordinates. Its slot keeps the
                    // card in progress until the city response arrives.
                    startJob(cityJobId, new GetInfoCityJob(geocodeAddressPoint.getLat(), geocodeAddressPoint.getLng()));
                }
            } else {
                // An empty result clears the point and hides the card; the view then shows the
                // select-address text.
                geocodeAddressPoint = null;
                hideAddressCard();
            }
            updateAddressView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GeocodeAddressResponse response) {
        if (getJobId(addressJobId) == response.getJobId()) {
            handleResponseWithError(response, addressJobId);
            if (response.hasResponseData()) {
                GoogleMap map = getMap();
                // The camera moves only while no point is set. The following camera idle lets
                // onCameraIdle geocode the new center, which is what fills the point.
                if (map != null && geocodeAddressPoint == null) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(response.lat, response.lng), getZoom()));
                }
            } else {
                geocodeAddressPoint = null;
                hideAddressCard();
            }
            updateAddressView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(InfoCityResponse infoCityResponse) {
        if (getJobId(cityJobId) == infoCityResponse.getJobId()) {
            handleResponseWithError(infoCityResponse, cityJobId);
            // The first city item is taken. An empty list is handled like a failed request.
            if (infoCityResponse.hasResponseData() && infoCityResponse.result.items.size() > 0) {
                // The point is non-null here because the city job starts only after it is set, and
                // requestGeocodeCenter removes the city slot whenever it clears the point.
                geocodeAddressPoint.setCity_id(infoCityResponse.result.items.get(0).getId());
            } else {
                geocodeAddressPoint = null;
                hideAddressCard();
            }
            updateAddressView();
        }
    }

    /**
     * The card is drawn from state alone, so calling it repeatedly is harmless. A pending location
     * job wins over address, and address over city. The pin is hidden only during an address
     * search, because the camera is about to move.
     */
    private void updateAddressView() {
        if (isValidJobId(getJobId(locationJobId))) {
            pbSearchAddress.setVisibility(View.VISIBLE);
            tvSearchAddress.setText(R.string.location_edit_address_line_search);
            itvAddAddress.setEnabled(false);
            ivPin.setVisibility(View.VISIBLE);
        } else if (isValidJobId(getJobId(addressJobId))) {
            pbSearchAddress.setVisibility(View.VISIBLE);
            tvSearchAddress.setText(R.string.location_edit_address_line_search);
            itvAddAddress.setEnabled(false);
            ivPin.setVisibility(View.INVISIBLE);
        } else if (isValidJobId(getJobId(cityJobId))) {
            pbSearchAddress.setVisibility(View.VISIBLE);
            tvSearchAddress.setText(R.string.location_edit_address_line_search);
            itvAddAddress.setEnabled(false);
            ivPin.setVisibility(View.VISIBLE);
        } else {
            // With no job pending, add is enabled only when a point exists; the text is its short
            // address.
            if (geocodeAddressPoint != null) {
                pbSearchAddress.setVisibility(View.INVISIBLE);
                tvSearchAddress.setText(geocodeAddressPoint.getShortAddress());
                itvAddAddress.setEnabled(true);
                ivPin.setVisibility(View.VISIBLE);
            } else {
                pbSearchAddress.setVisibility(View.INVISIBLE);
                tvSearchAddress.setText(R.string.location_edit_select_address);
                itvAddAddress.setEnabled(false);
                ivPin.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateActionBar() {
        // Only the current panel fragment sets the bar. The title and an empty subtitle are kept
        // for getTitle, getSubtitle and saved state.
        if (panelActivity != null && !panelActivity.isCurrentFragment(this)) return;
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            this.title = getString(R.string.map_search_title);
            actionBar.setTitle(title);
            this.subtitle = "";
            actionBar.setSubtitle(subtitle);
        }
    }

    private void showAddressCard() {
        // The card never appears while the panel is collapsed.
        if (panelActivity != null && panelActivity.isPanelCollapsed()) return;
        // Open crouton messages are removed first, and clearing any running animation lets the
        // slide restart from its beginning.
        Crouton.cancelAllCroutons();
        cvSearchAddress.clearAnimation();
        cvSearchAddress.startAnimation(slideAnimation);
        cvSearchAddress.setVisibility(View.VISIBLE);
    }

    private void hideAddressCard() {
        cvSearchAddress.clearAnimation();
        cvSearchAddress.setVisibility(View.GONE);
    }

    // Geocodes the map center and shows the address card after the given delay.
    private void requestGeocodeCenter(long delayMillis) {
        // Nothing happens without a map or a current center. Otherwise the delayed reveal, the
        // location job, the city reset and the cleared point all start together.
        if (getMap() != null) {
            LatLng latLng = getCurrentLocation();
            if (latLng != null) {
                handler.postDelayed(showCardTask, delayMillis);
                startJob(locationJobId, new GeocodeLocationJob(latLng.latitude, latLng.longitude));
                // Drops a city job left from the previous center so its response cannot set a city
                // on the new point.
                removeJobId(cityJobId);
                geocodeAddressPoint = null;
                updateAddressView();
            }
        }
    }

    /**
     * Removing the ids makes later responses for them fail the id check, and it also hides the
     * card.
     */
    private void cancelJobs() {
        removeJobId(locationJobId);
        removeJobId(cityJobId);
        removeJobId(addressJobId);
        handler.removeCallbacks(showCardTask);
        hideAddressCard();
    }

    /**
     * Implemented by the host activity to receive a place picked in search.
     */
    public interface PlaceOnShowListener {
        void onPlaceChosen(Place place);
    }

    /**
     * Implemented by the host activity to receive the confirmed address with its city id.
     */
    public interface AddressPointOnSelectListener {
        void onAddressPointSelected(AddressPoint addressPoint);
    }
}
