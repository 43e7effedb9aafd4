/*
 * Shows a sport palace's name, description, address with metro stations, and its places with their
 * activities, and opens the map, route and place screens. The palace is read from localCache under
 * the key from the arguments. onCreate makes the backing lists once, either empty or restored
 * through localCache keys, and onActivityCreated hands those same instances to two adapters before
 * refreshViews fills them. Later updates change those lists in place and notify the adapters.
 * Route taps keep the queried apps in packageApps until the action dialog reports a choice or a
 * cancel, using ids built from routeRequestCode plus a list index.
 */
package ru.allazo.ui.place.fragments;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.common.internal.Sets;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.allazo.R;
import ru.allazo.Utils;
import ru.allazo.model.Activity;
import ru.allazo.model.MetroStation;
import ru.allazo.model.Place;
import ru.allazo.model.SportPalace;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.SportPalaceUtils;
import ru.allazo.ui.place.UpdatableSportPalaceFragment;
import ru.allazo.ui.place.activities.PlaceInfoActivity;
import ru.allazo.ui.place.activities.PlaceInfoMapActivity;
import ru.allazo.ui.place.adapters.PlaceInformationMetroAdapter;
import ru.allazo.ui.place.adapters.SportPalaceInformationPlaceAdapter;
import ru.allazo.uikit.read_more_text.ReadMoreTextView;

/**
 * Listens to the route action dialog for a choice or a cancel, takes palace updates from its host,
 * and handles taps on place rows and photos.
 */
public class SportPalaceInfoInformationFragment extends BaseFragment implements ActionDialogFragment.OnCancelActionDialogListener, ActionDialogFragment.onActionDialogListener, UpdatableSportPalaceFragment, SportPalaceInformationPlaceAdapter.OnItemClickListener {

    @BindView(R.id.llSportPalaceInfoInformationAddressMain)
    LinearLayout llSportPalaceInfoInformationAddressMain;

    @BindView(R.id.llSportPalaceInfoInformationAddress)
    LinearLayout llSportPalaceInfoInformationAddress;

    @BindView(R.id.tvSportPalaceInfoInformationName)
    TextView tvSportPalaceInfoInformationName;

    @BindView(R.id.tvSportPalaceInfoInformationAddress)
    TextView tvSportPalaceInfoInformationAddress;

    @BindView(R.id.rmtvSportPalaceInfoInformationDescription)
    ReadMoreTextView rmtvSportPalaceInfoInformationDescription;

    @BindView(R.id.llSportPalaceInfoInformationDescriptionRoot)
    LinearLayout llSportPalaceInfoInformationDescriptionRoot;

    @BindView(R.id.llSportPalaceInfoInformationPlacesRoot)
    LinearLayout llSportPalaceInfoInformationPlacesRoot;

    @BindView(R.id.rwSportPalaceInfoInformationMetro)
    RecyclerView rwSportPalaceInfoInformationMetro;

    @BindView(R.id.rwSportPalaceInfoInformationPlaces)
    RecyclerView rwSportPalaceInfoInformationPlaces;

    /**
     * Key under which the palace model is read from localCache in onCreate and written back in
     * onSaveInstanceState.
     */
    private String sportPalaceKey;

    /**
     * Bundle keys. The metro, place and activity entries hold localCache key strings,
     * keyPackageApps holds the ResolveInfo list itself, and keyActionDialogRoute tags the route
     * dialog.
     */
    private final String keyMetros = "METROS_KEY";
    private final String keyPlaces = "PLACES_KEY";
    private final String keyActivities = "ACTIVITIES_KEY";
    private final String keyPackageApps = "PACKAGE_APPS_LIST";
    private final String keyActionDialogRoute = "ACTION_DIALOG_ROUTE";

    /**
     * Offset added to a packageApps index to form a dialog item id, and subtracted to get the
     * index back; for example, id 102 maps to packageApps.get(2).
     */
    private final int routeRequestCode = 100;

    private SportPalace sportPalace;
    /**
     * Activities indexed by their id; refilled in updatePlaces.
     */
    private SparseArray<Activity> activities;
    private List<MetroStation> metroStations;
    private List<Place> places;
    /**
     * Apps found by the last route query. It is null again after a dialog choice or cancel, and it
     * is saved in the Bundle so a pending dialog choice can still be resolved after recreation.
     */
    private List<ResolveInfo> packageApps;

    /**
     * localCache keys from the save* calls; they stay fixed for the fragment's life, so each save
     * overwrites the same cache entries.
     */
    private String metroStationsJson;
    private String placesJson;
    private String activitiesJson;

    /**
     * Both adapters hold the same list instances as metroStations, places and activities, so those
     * fields must be mutated, never reassigned, after onActivityCreated.
     */
    private PlaceInformationMetroAdapter metroAdapter;
    private SportPalaceInformationPlaceAdapter placeAdapter;

    //region Newinstance
    public static SportPalaceInfoInformationFragment newInstance(@NonNull String sportPalaceKey) {
        // The key goes into the arguments so it survives recreation; onCreate reads it back under
        // the same name.
        SportPalaceInfoInformationFragment fragment = new SportPalaceInfoInformationFragment();

        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_SPORT_PALACE_KEY", sportPalaceKey);
        fragment.setArguments(bundle);

        return fragment;
    }
    //endregion

    // region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sportPalaceKey = getArguments().getString("EXTRA_SPORT_PALACE_KEY");
        sportPalace = (SportPalace) localCache.loadModelObject(sportPalaceKey);

        // The restore path reuses the saved cache keys, so later put* calls in onSaveInstanceState
        // overwrite the same entries.
        if (savedInstanceState != null) {
            // Only the key strings go into the Bundle. The lists are read back through
            // localCache under those keys.
            metroStationsJson = savedInstanceState.getString(keyMetros);
            metroStations = localCache.loadList(metroStationsJson);

            placesJson = savedInstanceState.getString(keyPlaces);
            places = localCache.loadList(placesJson);

            activitiesJson = savedInstanceState.getString(keyActivities);
            activities = localCache.loadSparseArray(activitiesJson);

            packageApps = savedInstanceState.getParcelableArrayList(keyPackageApps);
        } else {
            // On first creation, empty lists are registered with localCache to obtain their keys;
            // refreshViews fills them later.
            metroStations = new ArrayList<>();
            metroStationsJson = localCache.saveList(metroStations);

            places = new ArrayList<>();
            placesJson = localCache.saveList(places);

            activities = new SparseArray<Activity>();
            activitiesJson = localCache.saveSparseArray(activities);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.placeinfo_data, null);

        // Binding must happen before onActivityCreated, which uses the bound RecyclerViews.
        ButterKnife.bind(this, convertView);
        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Nested scrolling is turned off, so the list does not scroll on its own.
        rwSportPalaceInfoInformationMetro.setHasFixedSize(true);
        rwSportPalaceInfoInformationMetro.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rwSportPalaceInfoInformationMetro.setLayoutManager(layoutManager);
        // The adapter gets the metroStations instance itself; updateAddress refills it and calls
        // notifyDataSetChanged.
        metroAdapter = new PlaceInformationMetroAdapter(getActivity(), metroStations);
        rwSportPalaceInfoInformationMetro.setAdapter(metroAdapter);

        rwSportPalaceInfoInformationPlaces.setHasFixedSize(true);
        rwSportPalaceInfoInformationPlaces.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutPlacesManager = new LinearLayoutManager(getActivity());
        rwSportPalaceInfoInformationPlaces.setLayoutManager(layoutPlacesManager);
        placeAdapter = new SportPalaceInformationPlaceAdapter(getActivity(), places, activities, this);
        rwSportPalaceInfoInformationPlaces.setAdapter(placeAdapter);
        rwSportPalaceInfoInformationPlaces.addItemDecoration(new DividerItemDecorator(getActivity()));

        // Runs after both adapters exist, because updateAddress and updatePlaces call
        // notifyDataSetChanged on them.
        refreshViews();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the current palace, which may have been replaced by updateSportPalace, back under
        // the original key, so onCreate loads the latest one.
        localCache.putModelObject(sportPalaceKey, sportPalace);

        localCache.putList(metroStationsJson, metroStations);
        outState.putString(keyMetros, metroStationsJson);

        localCache.putList(placesJson, places);
        outState.putString(keyPlaces, placesJson);

        localCache.putSparseArray(activitiesJson, activities);
        outState.putString(keyActivities, activitiesJson);

        // Stored directly as Parcelables; it is null when no route choice is pending.
        outState.putParcelableArrayList(keyPackageApps, (ArrayList<? extends Parcelable>) packageApps);
    }
    // endregion

    @Override
    public String getTitle() {
        return null;
    }

    // region Implements UpdatableSportPalaceFragment
    @Override
    public void updateSportPalace(SportPalace sportPalace) {
        // Requires bound views and adapters, because refreshViews touches them; that holds only
        // after onActivityCreated.
        this.sportPalace = sportPalace;

        refreshViews();
    }
    // endregion

    // region Update views
    private void refreshViews() {
        tvSportPalaceInfoInformationName.setText(SportPalaceUtils.getSportPalaceName(sportPalace));

        updateDescription();

        updateAddress();

        updatePlaces();
    }

    private void updateDescription() {
        // Trimming makes a whitespace-only description count as empty, so the section is hidden.
        String description = SportPalaceUtils.getDescription(sportPalace).trim();
        rmtvSportPalaceInfoInformationDescription.setText(description);
        llSportPalaceInfoInformationDescriptionRoot.setVisibility(!description.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void updateAddress() {
        String address = SportPalaceUtils.getAddress(sportPalace);
        // An empty address hides only the address row; the metro list's visibility is decided
        // separately below.
        boolean visibility = !address.isEmpty();
        tvSportPalaceInfoInformationAddress.setText(address);
        // Touches on the metro list are passed on to the address block so it stays clickable
        rwSportPalaceInfoInformationMetro.setOnTouchListener((view, motionEvent) -> {
            llSportPalaceInfoInformationAddressMain.onTouchEvent(motionEvent);
            return true;
        });
        llSportPalaceInfoInformationAddress.setVisibility(visibility ? View.VISIBLE : View.GONE);
        // Cleared and refilled in place because metroAdapter holds this instance.
        metroStations.clear();
        if (SportPalaceUtils.hasMetroStations(sportPalace)) {
            metroStations.addAll(sportPalace.getMetro_stations());
        }
        metroAdapter.notifyDataSetChanged();
        rwSportPalaceInfoInformationMetro.setVisibility(metroStations.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void updatePlaces() {
        places.clear();
        if (SportPalaceUtils.hasPlaces(sportPalace)) {
            places.addAll(sportPalace.getPlaces());
        }

        activities.clear();
        if (SportPalaceUtils.hasActivities(sportPalace)) {
            for (Activity activity : sportPalace.getActivities()) {
                // If two activities share an id, the later one replaces the earlier.
                activities.put(activity.getId(), activity);
            }
        }
        placeAdapter.notifyDataSetChanged();
        // The places section is hidden when there are no places, even if activities were loaded.
        llSportPalaceInfoInformationPlacesRoot.setVisibility(places.size() > 0 ? View.VISIBLE : View.GONE);
    }
    // endregion

    // region Listeners
    @OnClick(R.id.llSportPalaceInfoInformationAddressMain)
    public void onSportPalaceInfoInformationAddressMapClick(View view) {
        // The palace is saved into localCache, and the returned key, not sportPalaceKey, is sent
        // under the extra name.
        String sportPalaceJs = localCache.saveModelObject(sportPalace);
        Intent intent = new Intent(getActivity(), PlaceInfoMapActivity.class);
        intent.putExtra("EXTRA_SPORT_PALACE_KEY", sportPalaceJs);

        startActivity(intent);
    }

    @OnClick(R.id.llSportPalaceInfoInformationRoute)
    public void onRouteClick(View view) {

        String name = SportPalaceUtils.getSportPalaceName(sportPalace);
        double latitude = sportPalace.getLat();
        double longitude = sportPalace.getLng();

        // A LinkedHashMap keeps the dialog items in query order.
        LinkedHashMap<Integer, String> items = new LinkedHashMap<>();
        Intent intent = Utils.buildGeoIntent(name, latitude, longitude);
        PackageManager pm = getActivity().getPackageManager();
        if (pm != null) {
            // Kept in the field so onActionSelected can turn a chosen id back into an app.
            packageApps = pm.queryIntentActivities(intent, 0);
            for (int i = 0; i < packageApps.size(); i++) {
                try {
                    String packageName = packageApps.get(i).activityInfo.packageName;
                    // Yandex.Navi is not offered as a route app
                    if (packageName.equals("ru.yandex.yandexnavi")) {
                        continue;
                    }
                    // An app whose lookup throws is skipped by the empty catch. Its index leaves a
                    // gap in the ids, which is harmless because each id carries the original
                    // index; for example, skipping index 1 gives ids 100 and 102.
                    ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
                    items.put(routeRequestCode + i, pm.getApplicationLabel(appInfo).toString());
                } catch (Exception ignored) {
                }
            }
        }

        // The count after skipped apps are left out. With zero an error is shown, with one
        // navigation starts directly, and with more the user chooses.
        int size = items.size();
        if (size == 0) {
            showErrorMessage(getString(R.string.sdk_error_message));
        } else if (size == 1) {
            // Exactly one entry: navigation starts without a dialog, and packageApps is left set.
            for (Map.Entry<Integer, String> entry : items.entrySet()) {
                Integer packageAppIndex = entry.getKey();
                String packageName = packageApps.get(packageAppIndex - routeRequestCode).activityInfo.packageName;
                startActivity(Utils.buildNavigationIntent(packageName, name, latitude, longitude));
            }
        } else {
            // Shows the id-to-label items. The result arrives in onActionSelected or
            // onCancelAction.
            showActionDialog(keyActionDialogRoute, "{icon-show-on-map @dimen/xlarge_icon_size}", getString(R.string.dialog_route), items);
        }
    }

    // region Implements SportPalaceInformationPlaceAdapter.OnItemClickListener
    @Override
    public void onPhotoClicked(int position) {
        // The range check ignores positions that no longer exist in places.
        if (position >= 0 && position < places.size()) {
            Place place = places.get(position);
            String placeJs = localCache.saveModelObject(place);
            Intent intent = new Intent(getActivity(), PlaceInfoActivity.class);
            intent.putExtra("EXTRA_PLACE_KEY", placeJs);
            // A photo tap opens the place screen in Show mode, passing the place's fresh
            // localCache key.
            intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Show));
            startActivity(intent);
        }
    }

    @Override
    public void onRowClicked(int position) {
        // Same behaviour as onPhotoClicked, for a tap on the row.
        if (position >= 0 && position < places.size()) {
            Place place = places.get(position);
            String placeJs = localCache.saveModelObject(place);
            Intent intent = new Intent(getActivity(), PlaceInfoActivity.class);
            intent.putExtra("EXTRA_PLACE_KEY", placeJs);
            intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Show));
            startActivity(intent);
        }
    }
    // endregion

    // region Implements ActionDialogFragment listeners
    @Override
    public void onActionSelected(int itemPosition) {

        String name = SportPalaceUtils.getSportPalaceName(sportPalace);
        double latitude = sportPalace.getLat();
        double longitude = sportPalace.getLng();

        // itemPosition is an id from the route items, so subtracting routeRequestCode gives the
        // packageApps index; for example, 101 gives index 1. packageApps must still be set from
        // onRouteClick or from restored state.
        String packageName = packageApps.get(itemPosition - routeRequestCode).activityInfo.packageName;
        startActivity(Utils.buildNavigationIntent(packageName, name, latitude, longitude));
        // Cleared so a finished route choice is not carried into later saved state.
        packageApps = null;
    }

    @Override
    public void onCancelAction() {
        // Cancelling drops the pending app list, just as a completed choice does.
        packageApps = null;
    }
    // endregion

    // endregion
}
