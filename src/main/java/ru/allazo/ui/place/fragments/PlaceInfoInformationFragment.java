/*
 * Builds the detail view of one Place and keeps it in step with that Place. onCreate loads the
 * Place by its localCache key and restores the metro, phone, prices-expanded and map-app state.
 * onActivityCreated then wires the lists and adapters and calls updateViews, which runs one update
 * method per section; updatePlace swaps in a new Place and reruns that same path. The metro and
 * phone lists are owned by the fragment and refilled in place on each update. Clicks open other
 * screens by saving an object into localCache and passing its key. The route flow keeps
 * packageApps from onRouteClick until the dialog callbacks, and the favorite flow toggles at once
 * and settles when a FavoritePlaceResponse event arrives.
 */
package ru.allazo.ui.place.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.facebook.common.internal.Sets;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.Utils;
import ru.allazo.model.InfoState;
import ru.allazo.model.MetroStation;
import ru.allazo.model.Place;
import ru.allazo.model.PlaceFlooring;
import ru.allazo.model.PlaceInfrastructure;
import ru.allazo.model.response.FavoritePlaceResponse;
import ru.allazo.network.jobs.PostFavoritePlaceJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.activities.GamesActivity;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.PlaceUtils;
import ru.allazo.ui.place.SportPalaceUtils;
import ru.allazo.ui.place.UpdatablePlaceFragment;
import ru.allazo.ui.place.activities.PlaceInfoActivity;
import ru.allazo.ui.place.activities.PlaceInfoMapActivity;
import ru.allazo.ui.place.activities.SportPalaceInfoActivity;
import ru.allazo.ui.place.adapters.PlaceInformationActivityAdapter;
import ru.allazo.ui.place.adapters.PlaceInformationContactAdapter;
import ru.allazo.ui.place.adapters.PlaceInformationInfrastructuresAdapter;
import ru.allazo.ui.place.adapters.PlaceInformationMetroAdapter;
import ru.allazo.ui.place.adapters.PlacePriceAdapter;
import ru.allazo.ui.user.UserFilter;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.activities.UsersActivity;
import ru.allazo.ui.widget.MyToast;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelActivity;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelFragment;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelScrollableViewFragment;
import ru.allazo.uikit.MyAnimationUtils;
import ru.allazo.uikit.read_more_text.ReadMoreTextView;

/**
 * Place details screen. Binds a Place from localCache into sections that each hide themselves when
 * empty. It also handles the favorite toggle, the route app picker and the phone dialer.
 */
public class PlaceInfoInformationFragment extends BaseFragment implements ActionDialogFragment.OnCancelActionDialogListener,
        ActionDialogFragment.onActionDialogListener, UpdatablePlaceFragment, PlaceInformationContactAdapter.OnItemClickListener,
        UpdatablePanelFragment, UpdatablePanelScrollableViewFragment {

    @BindView(R.id.tvPlaceInfoInformationName)
    TextView tvPlaceInfoInformationName;

    @BindView(R.id.itvPlaceInfoInformationFavorite)
    IconTextView itvPlaceInfoInformationFavorite;

    @BindView(R.id.llPlaceInfoInformationPalaceRoot)
    LinearLayout llPlaceInfoInformationPalaceRoot;

    @BindView(R.id.tvPlaceInfoInformationPalaceName)
    TextView tvPlaceInfoInformationPalaceName;

    @BindView(R.id.svPlaceInfoInformation)
    NestedScrollView svPlaceInfoInformation;

    @BindView(R.id.llPlaceInfoInformationUserRequestStatusRoot)
    LinearLayout llPlaceInfoInformationUserRequestStatusRoot;

    @BindView(R.id.itvPlaceInfoInformationUserRequestStatusPlace)
    IconTextView itvPlaceInfoInformationUserRequestStatusPlace;

    @BindView(R.id.tvPlaceInfoInformationUserRequestStatusPlaceName)
    TextView tvPlaceInfoInformationUserRequestStatusPlaceName;

    @BindView(R.id.itvPlaceInfoInformationUserRequestStatus)
    IconTextView itvPlaceInfoInformationUserRequestStatus;

    @BindView(R.id.tvPlaceInfoInformationUserRequestStatusName)
    TextView tvPlaceInfoInformationUserRequestStatusName;

    @BindView(R.id.tvPlaceInfoInformationUserRequestStatusNameDescription)
    TextView tvPlaceInfoInformationUserRequestStatusNameDescription;

    @BindView(R.id.tvPlaceInfoInformationUserRequestStatusCommentRefusal)
    TextView tvPlaceInfoInformationUserRequestStatusCommentRefusal;

    @BindView(R.id.llPlaceInfoInformationUserRequestStatusPlaceRoot)
    LinearLayout llPlaceInfoInformationUserRequestStatusPlaceRoot;

    @BindView(R.id.llPlaceInfoInformationActivitiesDescriptionRoot)
    LinearLayout llPlaceInfoInformationActivitiesDescriptionRoot;

    @BindView(R.id.rwPlaceInfoInformationActivities)
    RecyclerView rwPlaceInfoInformationActivities;

    @BindView(R.id.rmtvPlaceInfoInformationDescription)
    ReadMoreTextView rmtvPlaceInfoInformationDescription;

    @BindView(R.id.llPlaceInfoInformationAddress)
    LinearLayout llPlaceInfoInformationAddress;

    @BindView(R.id.tvPlaceInfoInformationAddress)
    TextView tvPlaceInfoInformationAddress;

    @BindView(R.id.llPlaceInfoInformationAddressMain)
    LinearLayout llPlaceInfoInformationAddressMain;

    @BindView(R.id.rwPlaceInfoInformationMetro)
    RecyclerView rwPlaceInfoInformationMetro;

    @BindView(R.id.llPlaceInfoInformationUrl)
    LinearLayout llPlaceInfoInformationUrl;

    @BindView(R.id.tvPlaceInfoInformationUrl)
    TextView tvPlaceInfoInformationUrl;

    @BindView(R.id.llPlaceInfoInformationContactsRoot)
    LinearLayout llPlaceInfoInformationContactsRoot;

    @BindView(R.id.llPlaceInfoInformationPricesRoot)
    LinearLayout llPlaceInfoInformationPricesRoot;

    @BindView(R.id.rwPlaceInfoInformationPrices)
    RecyclerView rwPlaceInfoInformationPrices;

    @BindView(R.id.llPlaceInfoInformationExpandablePricesRoot)
    LinearLayout llPlaceInfoInformationExpandablePricesRoot;

    @BindView(R.id.tvPlaceInfoInformationExpandablePrices)
    TextView tvPlaceInfoInformationExpandablePrices;

    @BindView(R.id.itvPlaceInfoInformationExpandablePrices)
    IconTextView itvPlaceInfoInformationExpandablePrices;

    @BindView(R.id.llPlaceInfoInformationScheduleRoot)
    LinearLayout llPlaceInfoInformationScheduleRoot;

    @BindView(R.id.tvPlaceInfoInformationSchedule)
    TextView tvPlaceInfoInformationSchedule;

    @BindView(R.id.rwPlaceInfoInformationContact)
    RecyclerView rwPlaceInfoInformationContact;

    @BindView(R.id.llPlaceInfoInformationCharacteristicRoot)
    LinearLayout llPlaceInfoInformationCharacteristicRoot;

    @BindView(R.id.llPlaceInfoInformationCharacteristicType)
    LinearLayout llPlaceInfoInformationCharacteristicType;

    @BindView(R.id.tvPlaceInfoInformationCharacteristicTypeValue)
    TextView tvPlaceInfoInformationCharacteristicTypeValue;

    @BindView(R.id.llPlaceInfoInformationCharacteristicFlooring)
    LinearLayout llPlaceInfoInformationCharacteristicFlooring;

    @BindView(R.id.tvPlaceInfoInformationCharacteristicFlooringValue)
    TextView tvPlaceInfoInformationCharacteristicFlooringValue;

    @BindView(R.id.llPlaceInfoInformationCharacteristicSize)
    LinearLayout llPlaceInfoInformationCharacteristicSize;

    @BindView(R.id.tvPlaceInfoInformationCharacteristicSizeValue)
    TextView tvPlaceInfoInformationCharacteristicSizeValue;

    @BindView(R.id.llPlaceInfoInformationInfrastructureRoot)
    LinearLayout llPlaceInfoInformationInfrastructureRoot;

    @BindView(R.id.rwPlaceInfoInformationInfrastructures)
    RecyclerView rwPlaceInfoInformationInfrastructures;

    @BindView(R.id.llPlaceInfoInformationEvents)
    LinearLayout llPlaceInfoInformationEvents;

    /**
     * These are keys inside the saved-state Bundle. metrosKey holds the localCache key of the
     * metro list, not the stations themselves.
     */
    private final String metrosKey = "METROS_KEY";
    private final String contactsKey = "CONTACTS";
    private final String pricesExpandedKey = "IS_PRICES_EXPANDED";
    private final String packageAppsKey = "PACKAGE_APPS_LIST";
    private final String actionDialogRouteKey = "ACTION_DIALOG_ROUTE";

    /**
     * Added to a packageApps index to form the id of a route choice, and subtracted again to read
     * it back. For example, index 2 becomes id 102, and 102 minus 100 gives index 2 again.
     */
    private final int packageIdOffset = 100;
    /**
     * Local id passed to startJob. onEventMainThread compares response.getJobId() with
     * getJobId(favoriteJobId) to pick out the responses to this favorite job.
     */
    private final int favoriteJobId = 1;

    private Place place;
    private String placeKey;
    /**
     * Comes from the arguments. It is read only in the disapproved branch of
     * updateUserRequestStatus, to check for PlaceParams.From.FromGame.
     */
    private HashSet<Enum> params;
    /**
     * updateMetro clears and refills this same list object, then calls notifyDataSetChanged on the
     * adapter built from it, instead of building a new adapter.
     */
    private List<MetroStation> metroStations;
    /**
     * The localCache key for metroStations. It is created once by saveList on a fresh start, kept
     * across restores, and written to again by putList on each save.
     */
    private String metroStationsJson;
    /**
     * Filled from the place by updateContacts. onItemClick reads it by adapter position to dial a
     * number.
     */
    private List<String> phones;
    /**
     * The activities found by the last map-app query. It is set in onRouteClick, indexed by a
     * dialog id minus packageIdOffset in onActionSelected, and set to null after a choice or a
     * cancel.
     */
    private List<ResolveInfo> packageApps;

    private PlaceInformationMetroAdapter metroAdapter;
    private PlaceInformationContactAdapter contactAdapter;
    private PlaceInformationInfrastructuresAdapter infrastructuresAdapter;
    private PlacePriceAdapter pricesAdapter;

    /**
     * Whether every price group is shown. It survives restore, seeds PlacePriceAdapter in
     * onActivityCreated and is flipped by the expand button.
     */
    private boolean pricesExpanded;

    /**
     * The argument keys here are the ones onCreate reads. placeKey must already refer to a Place
     * stored in localCache.
     */
    public static PlaceInfoInformationFragment newInstance(@NonNull String placeKey, @NonNull HashSet<Enum> params) {
        PlaceInfoInformationFragment fragment = new PlaceInfoInformationFragment();

        Bundle args = new Bundle();
        args.putString("EXTRA_PLACE_KEY", placeKey);
        // HashSet is Serializable, so the whole params set travels as a single Bundle entry.
        args.putSerializable("EXTRA_PARAMS", params);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Metro stations live in localCache under metroStationsJson. On a fresh start a new empty list
     * is registered to get a key. On restore the list is reloaded by that saved key.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //noinspection unchecked
        params = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS");

        placeKey = getArguments().getString("EXTRA_PLACE_KEY");
        // Every update method reads place without checking for null, so this key must resolve to a
        // Place.
        place = (Place) localCache.loadModelObject(placeKey);

        if (savedInstanceState != null) {
            metroStationsJson = savedInstanceState.getString(metrosKey);
            // The list is reloaded under the saved key, so its contents are whatever
            // onSaveInstanceState last stored there with putList.
            metroStations = localCache.loadList(metroStationsJson);

            phones = savedInstanceState.getStringArrayList(contactsKey);

            pricesExpanded = savedInstanceState.getBoolean(pricesExpandedKey);

            //noinspection unchecked
            packageApps = savedInstanceState.getParcelableArrayList(packageAppsKey);
        } else {
            metroStations = new ArrayList<>();
            metroStationsJson = localCache.saveList(metroStations);

            // Phones are not kept in localCache. They travel in the Bundle as a string list.
            phones = new ArrayList<>();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the current place back under its original key, so a restored onCreate loads the
        // latest copy, including one set by updatePlace.
        localCache.putModelObject(placeKey, place);
        // Stores the current stations under the key that is then written to the Bundle.
        localCache.putList(metroStationsJson, metroStations);

        outState.putString(metrosKey, metroStationsJson);
        // The cast holds because onCreate gives phones either a new ArrayList or the list read
        // back from the Bundle.
        outState.putStringArrayList(contactsKey, (ArrayList<String>) phones);

        outState.putBoolean(pricesExpandedKey, pricesExpanded);

        outState.putParcelableArrayList(packageAppsKey, (ArrayList<ResolveInfo>) packageApps);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_place_info_information, null);
        // Fields must be bound here, before onActivityCreated touches any of the views.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //activities
        rwPlaceInfoInformationActivities.setHasFixedSize(true);
        rwPlaceInfoInformationActivities.setNestedScrollingEnabled(false);
        // The chip layout wraps activity chips into rows. Its adapter is set later, by
        // updateActivities.
        ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(getActivity())
                .setRowStrategy(ChipsLayoutManager.STRATEGY_DEFAULT)
                .build();
        rwPlaceInfoInformationActivities.setLayoutManager(chipsLayoutManager);

        //metros
        rwPlaceInfoInformationMetro.setHasFixedSize(true);
        rwPlaceInfoInformationMetro.setNestedScrollingEnabled(false);
        LinearLayoutManager metroLayoutManager = new LinearLayoutManager(getActivity());
        rwPlaceInfoInformationMetro.setLayoutManager(metroLayoutManager);
        // The adapter is given the fragment's own metroStations list, which updateMetro later
        // refills.
        metroAdapter = new PlaceInformationMetroAdapter(getActivity(), metroStations);
        rwPlaceInfoInformationMetro.setAdapter(metroAdapter);

        //contacts
        rwPlaceInfoInformationContact.setHasFixedSize(true);
        rwPlaceInfoInformationContact.setNestedScrollingEnabled(false);
        LinearLayoutManager contactLayoutManager = new LinearLayoutManager(getActivity());
        rwPlaceInfoInformationContact.setLayoutManager(contactLayoutManager);
        contactAdapter = new PlaceInformationContactAdapter(getActivity(), phones, this);
        rwPlaceInfoInformationContact.setAdapter(contactAdapter);

        //infrastructures
        rwPlaceInfoInformationInfrastructures.setHasFixedSize(true);
        rwPlaceInfoInformationInfrastructures.setNestedScrollingEnabled(false);
        // Infrastructure items are laid out in two vertical columns.
        StaggeredGridLayoutManager infrastructureLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rwPlaceInfoInformationInfrastructures.setLayoutManager(infrastructureLayoutManager);
        // A place with no infrastructures gets an empty list here; updateInfrastructures replaces
        // this adapter on every update.
        infrastructuresAdapter = new PlaceInformationInfrastructuresAdapter(getActivity(), place.getInfrastructures() != null ? place.getInfrastructures() : new ArrayList<>());
        rwPlaceInfoInformationInfrastructures.setAdapter(infrastructuresAdapter);

        //prices
        rwPlaceInfoInformationPrices.setNestedScrollingEnabled(false);
        LinearLayoutManager pricesLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rwPlaceInfoInformationPrices.setLayoutManager(pricesLayoutManager);
        // Starts collapsed or expanded according to the restored pricesExpanded. The resource
        // integer sets how many entries show while collapsed.
        pricesAdapter = new PlacePriceAdapter(pricesExpanded, getResources().getInteger(R.integer.place_info_information_price_default_initial_size));
        rwPlaceInfoInformationPrices.setAdapter(pricesAdapter);

        //присутствует в
        tvPlaceInfoInformationUserRequestStatusPlaceName.setPaintFlags(tvPlaceInfoInformationUserRequestStatusPlaceName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        tvPlaceInfoInformationPalaceName.setPaintFlags(tvPlaceInfoInformationPalaceName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Must run after every adapter above exists, because the update methods call
        // notifyDataSetChanged and setData on them.
        updateViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started. The FavoritePlaceResponse subscription is sticky, so a
        // response posted while the screen was stopped is still delivered on return.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        // Unregisters before the base class stops, mirroring the order used in onStart.
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    protected int getContainerId() {
        // When the host is an UpdatablePanelActivity whose panel is collapsed, the header
        // container id is used; in every other case the base class id is used.
        if (getActivity() instanceof UpdatablePanelActivity && !((UpdatablePanelActivity) getActivity()).isPanelExpanded()) {
            return R.id.llUpdatablePanelActivityHeader;
        } else {
            return super.getContainerId();
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void updatePlace(Place place) {
        // Replaces the place and redraws every section. The new place is written under placeKey on
        // the next onSaveInstanceState.
        this.place = place;
        updateViews();
    }

    @Override
    public void onPanelShown() {

    }

    @Override
    public void onPanelHidden() {

    }

    @Override
    public void onPanelRefresh() {

    }

    @Override
    public View getScrollableView() {
        // Returns the outer scroll view that holds every section.
        return svPlaceInfoInformation;
    }

    /**
     * Registers the current place under a new localCache key for the map screen. The local placeKey
     * shadows the field, and the field is left unchanged.
     */
    @OnClick(R.id.llPlaceInfoInformationAddressMain)
    public void onPlaceInfoInformationAddressMapClick(View view) {
        String placeKey = localCache.saveModelObject(place);

        Intent intent = new Intent(getActivity(), PlaceInfoMapActivity.class);
        intent.putExtra("EXTRA_PLACE_KEY", placeKey);
        startActivity(intent);
    }

    @OnClick(R.id.tvPlaceInfoInformationUrl)
    public void onPlaceInfoInformationUrlClick(View view) {
        // The link row is shown only when PlaceUtils.formatUrl returned a value in updateContacts.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(place.getUrl()));
        startActivity(intent);
    }

    @OnClick(R.id.llPlaceInfoInformationExpandablePrices)
    public void onPlaceInfoInformationExpandablePricesClick(View view) {
        // Flips the flag first, so the adapter and the button labels both read the new state.
        pricesExpanded = !pricesExpanded;
        pricesAdapter.setShowAll(pricesExpanded);
        updatePricesExpandButton();
    }

    @OnClick(R.id.tvPlaceInfoInformationUserRequestStatusPlaceName)
    public void onPlaceInfoInformationUserRequestStatusPlaceNameClick(View view) {
        // The link is shown only in the disapproved state with a present place, and this check
        // repeats that condition.
        if (PlaceUtils.hasPresentPlace(place)) {
            int placeId = place.getPresent_place_id();

            // The new Place carries only the id of the present place and shadows the field. The
            // opened screen receives nothing but that id, under the Show type.
            Place place = new Place();
            place.setId(placeId);

            String placeKey = localCache.saveModelObject(place);

            Intent intent = new Intent(getActivity(), PlaceInfoActivity.class);
            intent.putExtra("EXTRA_PLACE_KEY", placeKey);
            intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Show));
            startActivity(intent);
        }
    }

    @OnClick(R.id.tvPlaceInfoInformationPalaceName)
    public void onPlaceInfoInformationPalaceClick(View view) {
        // The palace row is visible only when getSport_palace() is non-null, so this click always
        // has a palace to save.
        String sport_palaceKey = localCache.saveModelObject(place.getSport_palace());

        Intent intent = new Intent(getActivity(), SportPalaceInfoActivity.class);
        intent.putExtra("EXTRA_SPORT_PALACE_KEY", sport_palaceKey);
        startActivity(intent);
    }

    @OnClick(R.id.llPlaceInfoInformationEvents)
    public void onPlaceInfoInformationEventsClick(View view) {
        analyticsTracker.trackEvent("\u041f\u043b\u043e\u0449\u0430\u0434\u043a\u0430",
                "\u043a\u043b\u0438\u043a \u043d\u0430  \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f");

        // The games list is limited to this place and to the accepted-application state, shown as
        // a list. The filter is handed over by its localCache key.
        GamesFilter gamesFilter = new GamesFilter();
        gamesFilter.setPlace(place);
        gamesFilter.setState(new InfoState(GamesFilter.RECEPTION_STATUS, getString(R.string.filter_chip_games_filter_state_accepted_application)));
        gamesFilter.setViewType(GameParams.ViewType.List);

        Intent intent = new Intent(getActivity(), GamesActivity.class);
        intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(GameParams.Type.PlaceEvent));
        intent.putExtra("EXTRA_GAME_FILTER_KEY", localCache.saveLocalObject(gamesFilter));
        startActivity(intent);
    }

    @OnClick(R.id.llPlaceInfoInformationUsers)
    public void onPlaceInfoInformationUsersClick(View view) {
        analyticsTracker.trackEvent("\u041f\u043b\u043e\u0449\u0430\u0434\u043a\u0430",
                "\u043a\u043b\u0438\u043a \u043d\u0430  \u0423\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u0438");
        // The user list is filtered to this place and handed over by its localCache key.
        UserFilter userFilter = new UserFilter();
        userFilter.setPlace(place);

        Intent intent = new Intent(getActivity(), UsersActivity.class);
        intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(UserParams.Type.PlaceUsers));
        intent.putExtra("EXTRA_USER_FILTER_KEY", localCache.saveLocalObject(userFilter));
        startActivity(intent);
    }

    @OnClick(R.id.llPlaceInfoInformationRoute)
    public void onRouteClick(View view) {
        analyticsTracker.trackEvent("\u041f\u043b\u043e\u0449\u0430\u0434\u043a\u0430",
                "\u043a\u043b\u0438\u043a \u043d\u0430 \u041a\u0430\u043a \u0434\u043e\u0431\u0440\u0430\u0442\u044c\u0441\u044f");

        String placeName = PlaceUtils.getPlaceName(place);
        double latitude = place.getLat();
        double longitude = place.getLng();

        // A LinkedHashMap keeps the resolver's order, so the dialog lists apps in that same order.
        LinkedHashMap<Integer, String> mapApps = new LinkedHashMap<>();

        //get the map apps and names
        Intent mapIntent = Utils.buildGeoIntent(placeName, latitude, longitude);
        PackageManager pm = getActivity().getPackageManager();
        if (pm != null) {
            // Kept in the field so that onActionSelected can map a dialog id back to a package.
            packageApps = pm.queryIntentActivities(mapIntent, 0);

            for (int i = 0; i < packageApps.size(); i++) {
                try {
                    String packageName = packageApps.get(i).activityInfo.packageName;
                    // This package is left out of the choices but stays in packageApps, so the
                    // other keys still match their indexes.
                    if (!packageName.equals("ru.yandex.yandexnavi")) { //don't show Yandex Navigator
                        ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);

                        // The key is the index plus the offset. The third result, index 2, becomes
                        // key 102, labeled with that app's name.
                        mapApps.put(i + packageIdOffset, pm.getApplicationLabel(applicationInfo).toString());
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }
        }

        // No usable app shows an error, exactly one starts at once, and two or more open a picker
        // dialog.
        if (mapApps.size() == 0) {
            showErrorMessage(getString(R.string.no_apps_for_this_action));
        } else if (mapApps.size() == 1) {
            for (Map.Entry<Integer, String> pack : mapApps.entrySet()) {
                Integer appIndex = pack.getKey();

                // The key minus the offset gives the index back into packageApps; for example, key
                // 101 gives index 1.
                String packageName = packageApps.get(appIndex - packageIdOffset).activityInfo.packageName;

                mapIntent = Utils.buildNavigationIntent(packageName, placeName, latitude, longitude);
                startActivity(mapIntent);
            }
        } else {
            // The dialog returns the chosen map key to onActionSelected, or calls onCancelAction
            // if the user backs out.
            showActionDialog(actionDialogRouteKey, "{icon-show-on-map @dimen/xlarge_icon_size}", getString(R.string.select_show_on_map_app), mapApps);
        }
    }

    @Override
    public void onActionSelected(int actionId) {
        String placeName = PlaceUtils.getPlaceName(place);
        double latitude = place.getLat();
        double longitude = place.getLng();

        // actionId is one of the mapApps keys, for example 102 maps to index 2. packageApps must
        // still hold the list from the same onRouteClick, or the one restored from the Bundle.
        String packageName = packageApps.get(actionId - packageIdOffset).activityInfo.packageName;

        Intent navigationIntent = Utils.buildNavigationIntent(packageName, placeName, latitude, longitude);
        startActivity(navigationIntent);

        // Cleared so a later dialog result cannot index an old list.
        packageApps = null;
    }

    @Override
    public void onCancelAction() {
        packageApps = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(FavoritePlaceResponse response) {
        // Sticky events may belong to other jobs, so only the response matching this fragment's
        // favorite job is handled.
        if (getJobId(favoriteJobId) == response.getJobId()) {
            handleResponseWithError(response, favoriteJobId);

            // Clearing the flag lets the updateFavorite call below install the click listener
            // again.
            place.setRequesting(false);

            if (!response.hasResponseData()) {
                // Without response data, the flag that was flipped at click time is flipped back,
                // undoing the change shown to the user.
                place.setFavorite(!place.isFavorite());
            }

            updateFavorite();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Positions outside the current phones list are ignored, for example a click on an item
        // after the list was refilled.
        if (position >= 0 && position < phones.size()) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phones.get(position)));
            try {
                // Opens the dialer through a chooser. If no activity can handle it, a toast is
                // shown instead.
                startActivity(Intent.createChooser(intent, getString(R.string.make_call)));
            } catch (ActivityNotFoundException ex) {
                MyToast.show(getActivity(), R.string.toast_trainer_info_contact_unsupported_info);
            }
        }
    }

    private void updateViews() {
        // The name is set first. Each following call sets both the content and the visibility of
        // its own section.
        tvPlaceInfoInformationName.setText(PlaceUtils.getPlaceName(place));

        updateFavorite();

        updatePalace();

        //присутствует в
        updateUserRequestStatus();

        updateActivities();

        //метро
        updateMetro();

        //контакты
        updateContacts();

        //цены
        updatePrices();

        //расписание
        updateSchedule();

        //характеристики
        updateCharacteristics();

        //инфраструктуры
        updateInfrastructures();
    }

    private void updateFavorite() {
        // The icon always reflects the current flag, including the flip made at click time before
        // the server answers.
        itvPlaceInfoInformationFavorite.setText(place.isFavorite() ? "{icon-star-active @color/colorAccentOnPrimary @dimen/small_icon_size}" : "{icon-star @color/colorIconGray @dimen/small_icon_size}");

        // A listener is installed only while no request is pending, so a second tap cannot start
        // another job before the first response arrives.
        if (!place.isRequesting()) {
            itvPlaceInfoInformationFavorite.setOnClickListener(v -> {
                // Toggles at once and marks the place as requesting. The updateFavorite call below
                // then draws the new icon and removes the listener.
                place.setFavorite(!place.isFavorite());
                //состояние меняется в ответе сервера ответа
                place.setRequesting(true);

                updateFavorite();

                // The job is given the already flipped value, so it posts the state the user asked
                // for.
                startJob(favoriteJobId, new PostFavoritePlaceJob(place.getId(), place.isFavorite()));

                itvPlaceInfoInformationFavorite.startAnimation(MyAnimationUtils.createBlinkAnimation());
            });
        } else {
            itvPlaceInfoInformationFavorite.setOnClickListener(null);
        }
    }

    private void updatePalace() {
        if (place.getSport_palace() != null) {
            llPlaceInfoInformationPalaceRoot.setVisibility(View.VISIBLE);
            tvPlaceInfoInformationPalaceName.setText(SportPalaceUtils.getSportPalaceName(place.getSport_palace()));
        } else {
            llPlaceInfoInformationPalaceRoot.setVisibility(View.GONE);
            // Text is cleared as well, so no old palace name remains after the place changes.
            tvPlaceInfoInformationPalaceName.setText("");
        }
    }

    private void updateUserRequestStatus() {
        // Hidden first. It stays hidden for every status except FRESH, WORK and DISAPPROVED, for
        // example APPROVED.
        llPlaceInfoInformationUserRequestStatusRoot.setVisibility(View.GONE);

        if (PlaceUtils.hasUserRequestStatus(place)) {
            // FRESH and WORK show only the status icon and name. The description, refusal comment
            // and present-place link are all hidden.
            if (place.getUser_request_status().equals(Place.UserRequestStatus.FRESH.getValue()) || place.getUser_request_status().equals(Place.UserRequestStatus.WORK.getValue())) {
                tvPlaceInfoInformationUserRequestStatusNameDescription.setVisibility(View.GONE);
                tvPlaceInfoInformationUserRequestStatusCommentRefusal.setVisibility(View.GONE);

                itvPlaceInfoInformationUserRequestStatusPlace.setVisibility(View.GONE);
                tvPlaceInfoInformationUserRequestStatusPlaceName.setVisibility(View.GONE);
                llPlaceInfoInformationUserRequestStatusPlaceRoot.setVisibility(View.GONE);

                llPlaceInfoInformationUserRequestStatusRoot.setVisibility(View.VISIBLE);

                itvPlaceInfoInformationUserRequestStatus.setVisibility(View.VISIBLE);
                tvPlaceInfoInformationUserRequestStatusName.setVisibility(View.VISIBLE);

                itvPlaceInfoInformationUserRequestStatus.setText(PlaceUtils.getRequestStatusIcon(place));
                tvPlaceInfoInformationUserRequestStatusName.setText(PlaceUtils.getRequestStatusText(getActivity(), place));
            } else if (place.getUser_request_status().equals(Place.UserRequestStatus.DISAPPROVED.getValue())) {
                itvPlaceInfoInformationUserRequestStatusPlace.setVisibility(View.GONE);
                tvPlaceInfoInformationUserRequestStatusPlaceName.setVisibility(View.GONE);
                llPlaceInfoInformationUserRequestStatusPlaceRoot.setVisibility(View.GONE);

                llPlaceInfoInformationUserRequestStatusRoot.setVisibility(View.VISIBLE);

                itvPlaceInfoInformationUserRequestStatus.setVisibility(View.VISIBLE);
                tvPlaceInfoInformationUserRequestStatusName.setVisibility(View.VISIBLE);

                itvPlaceInfoInformationUserRequestStatus.setText(PlaceUtils.getRequestStatusIcon(place));
                tvPlaceInfoInformationUserRequestStatusName.setText(PlaceUtils.getRequestStatusText(getActivity(), place));

                // The extra description shows only when this screen was opened from a game.
                tvPlaceInfoInformationUserRequestStatusNameDescription.setVisibility(params.contains(PlaceParams.From.FromGame) ? View.VISIBLE : View.GONE);

                if (PlaceUtils.hasCommentRefusal(place)) {
                    tvPlaceInfoInformationUserRequestStatusCommentRefusal.setVisibility(View.VISIBLE);
                    tvPlaceInfoInformationUserRequestStatusCommentRefusal.setText(place.getComment_refusal());
                } else {
                    tvPlaceInfoInformationUserRequestStatusCommentRefusal.setVisibility(View.GONE);
                }

                // The link row was hidden above and is shown again only when a present place
                // exists.
                if (PlaceUtils.hasPresentPlace(place)) {
                    itvPlaceInfoInformationUserRequestStatusPlace.setVisibility(View.VISIBLE);
                    tvPlaceInfoInformationUserRequestStatusPlaceName.setVisibility(View.VISIBLE);
                    llPlaceInfoInformationUserRequestStatusPlaceRoot.setVisibility(View.VISIBLE);

                    tvPlaceInfoInformationUserRequestStatusPlaceName.setText(place.getPresent_place_name());
                }
            }
        }
    }

    private void updateActivities() {
        boolean hasActivities = PlaceUtils.hasActivities(place);
        if (hasActivities) {
            // A new adapter is built on each call, so a changed place always shows its own
            // activities.
            rwPlaceInfoInformationActivities.setAdapter(new PlaceInformationActivityAdapter(getActivity(), place.getActivities() != null ? place.getActivities() : new ArrayList<>()));

            rwPlaceInfoInformationActivities.setVisibility(View.VISIBLE);
        } else {
            rwPlaceInfoInformationActivities.setVisibility(View.GONE);
        }

        // Trimming means a description of only whitespace counts as empty and hides the view.
        String description = PlaceUtils.getDescription(place).trim();
        boolean hasDescription = !description.isEmpty();
        rmtvPlaceInfoInformationDescription.setText(description);
        rmtvPlaceInfoInformationDescription.setVisibility(hasDescription ? View.VISIBLE : View.GONE);

        // The shared root stays visible while either activities or a description exists.
        llPlaceInfoInformationActivitiesDescriptionRoot.setVisibility(hasActivities || hasDescription ? View.VISIBLE : View.GONE);
    }

    private void updateMetro() {
        String address = PlaceUtils.getAddress(place);
        boolean hasAddress = !address.isEmpty();
        tvPlaceInfoInformationAddress.setText(address);
        // Touches on the metro list go to the address row's own touch handling and are consumed
        // there, so tapping a station acts like tapping the row, which opens the map.
        rwPlaceInfoInformationMetro.setOnTouchListener((v, event) -> {
            llPlaceInfoInformationAddressMain.onTouchEvent(event);
            return true;
        });
        llPlaceInfoInformationAddress.setVisibility(hasAddress ? View.VISIBLE : View.GONE);

        // The list is cleared first, so a place without stations leaves it empty and hides the
        // list.
        metroStations.clear();
        if (PlaceUtils.hasMetroStations(place)) {
            metroStations.addAll(place.getMetro_stations());
        }
        metroAdapter.notifyDataSetChanged();
        rwPlaceInfoInformationMetro.setVisibility(metroStations.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void updateContacts() {
        phones.clear();
        // Same refill pattern as the metro list: clear, copy the place's phones if any, then
        // notify the adapter.
        if (PlaceUtils.hasPhones(place)) {
            phones.addAll(place.getPhones());
        }
        contactAdapter.notifyDataSetChanged();
        rwPlaceInfoInformationContact.setVisibility(phones.size() > 0 ? View.VISIBLE : View.GONE);

        SpannableString formattedURL = PlaceUtils.formatUrl(place);
        // A null result from formatUrl means there is no URL, so the link row is hidden.
        boolean hasURL = formattedURL != null;
        tvPlaceInfoInformationUrl.setText(formattedURL);
        llPlaceInfoInformationUrl.setVisibility(hasURL ? View.VISIBLE : View.GONE);

        // The contacts root shows when there is at least one phone or a URL.
        llPlaceInfoInformationContactsRoot.setVisibility(phones.size() > 0 || hasURL ? View.VISIBLE : View.GONE);
    }

    private void updatePrices() {
        // Prices are allowed when there is no request status, or when that status is APPROVED.
        // With FRESH, for example, the section stays hidden even if the place has prices.
        boolean hasPrices = (PlaceUtils.hasUserRequestStatus(place) && place.getUser_request_status().equals(Place.UserRequestStatus.APPROVED.getValue())) || !PlaceUtils.hasUserRequestStatus(place);
        llPlaceInfoInformationPricesRoot.setVisibility(hasPrices && PlaceUtils.hasPrices(place) ? View.VISIBLE : View.GONE);

        // The adapter gets its data even while the section is hidden, so hasMoreItems is still up
        // to date for the expand button.
        LinkedHashMap<String, Set<Integer>> prices = PlaceUtils.getPriceGroups(getActivity(), place);
        pricesAdapter.setData(prices, place.getActivities() != null ? place.getActivities() : new ArrayList<>());
        pricesAdapter.notifyDataSetChanged();

        updatePricesExpandButton();
    }

    private void updatePricesExpandButton() {
        // The button shows only when the adapter has more entries than its collapsed size.
        llPlaceInfoInformationExpandablePricesRoot.setVisibility(pricesAdapter.hasMoreItems() ? View.VISIBLE : View.GONE);
        // The label and arrow describe what the next tap will do: hide when expanded, show when
        // collapsed.
        tvPlaceInfoInformationExpandablePrices.setText(pricesExpanded ? R.string.place_info_information_price_expand_button_hide : R.string.place_info_information_price_expand_button_show);
        itvPlaceInfoInformationExpandablePrices.setText(pricesExpanded ? "{icon-arrow-thin-up @dimen/extra_small_icon_size}" : "{icon-arrow-thin-down @dimen/extra_small_icon_size}");
    }

    private void updateSchedule() {
        String schedule = PlaceUtils.getScheduleText(place);
        boolean hasSchedule = !schedule.isEmpty();
        tvPlaceInfoInformationSchedule.setText(schedule);
        llPlaceInfoInformationScheduleRoot.setVisibility(hasSchedule ? View.VISIBLE : View.GONE);
    }

    private void updateCharacteristics() {
        String placeType = PlaceUtils.getPlaceTypeName(place);
        boolean hasPlaceType = PlaceUtils.hasPlaceType(place);
        // Visibility follows hasPlaceType, not the text, while the text is lowercased for display.
        tvPlaceInfoInformationCharacteristicTypeValue.setText(placeType.toLowerCase());
        llPlaceInfoInformationCharacteristicType.setVisibility(hasPlaceType ? View.VISIBLE : View.GONE);

        boolean hasFlooringTypes = false;
        if (PlaceUtils.hasFloorings(place)) {
            List<String> floorings = new ArrayList<>();
            for (PlaceFlooring flooring : place.getFloorings()) {
                floorings.add(flooring.getName().toLowerCase());
            }
            // Names are lowercased and joined with commas, so "Parquet" and "Grass" become
            // "parquet, grass".
            String floringString = TextUtils.join(", ", floorings);
            hasFlooringTypes = !floringString.isEmpty();
            tvPlaceInfoInformationCharacteristicFlooringValue.setText(floringString);
            llPlaceInfoInformationCharacteristicFlooring.setVisibility(hasFlooringTypes ? View.VISIBLE : View.GONE);
        } else {
            // The old text is cleared, so a place without floorings never keeps the previous
            // place's value.
            tvPlaceInfoInformationCharacteristicFlooringValue.setText("");
            llPlaceInfoInformationCharacteristicFlooring.setVisibility(View.GONE);
        }

        String sizeString = PlaceUtils.getSizeText(getActivity(), place);
        boolean hasSize = !sizeString.isEmpty();
        tvPlaceInfoInformationCharacteristicSizeValue.setText(sizeString);
        llPlaceInfoInformationCharacteristicSize.setVisibility(hasSize ? View.VISIBLE : View.GONE);

        // The whole characteristics block hides only when type, size and flooring are all absent.
        llPlaceInfoInformationCharacteristicRoot.setVisibility(hasPlaceType || hasSize || hasFlooringTypes ? View.VISIBLE : View.GONE);
    }

    /**
     * The adapter gets the current place's list: a loaded place brings a new one, and a place
     * known only by id has none yet.
     */
    private void updateInfrastructures() {
        List<PlaceInfrastructure> infrastructures = place.getInfrastructures() != null ? place.getInfrastructures() : new ArrayList<>();
        infrastructuresAdapter = new PlaceInformationInfrastructuresAdapter(getActivity(), infrastructures);
        rwPlaceInfoInformationInfrastructures.setAdapter(infrastructuresAdapter);

        // The section hides when the list is empty, including a place whose getInfrastructures()
        // returned null.
        llPlaceInfoInformationInfrastructureRoot.setVisibility(infrastructures.size() > 0 ? View.VISIBLE : View.GONE);
    }
}
