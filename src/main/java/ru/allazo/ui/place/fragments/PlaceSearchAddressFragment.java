/*
 * Lets the user search for an address or place and hands the chosen one to the host activity. An
 * empty query lists saved addresses from the local database. A non-empty query runs either a
 * combined places-and-addresses suggest job or plain address autocomplete, depending on the
 * searchWithPlaces argument. Every load uses the same job slot, and the sticky main-thread
 * handlers drop results whose job id no longer matches, then rebuild the shared items list in
 * place and notify the adapter. The list and the selected item survive recreation through
 * localCache, with their cache keys kept in the saved-state bundle, and the API client is
 * connected in onStart and disconnected in onStop.
 */
package ru.allazo.ui.place.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Places;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.db.GetSuggestAddressesFromDbEvent;
import ru.allazo.model.Activity;
import ru.allazo.model.LatitudeLongitude;
import ru.allazo.model.PlaceSuggest;
import ru.allazo.model.SuggestAddress;
import ru.allazo.model.item.PlaceSearchAddressItem;
import ru.allazo.model.response.AutocompleteAddressResponse;
import ru.allazo.model.response.PlacesSuggestResponse;
import ru.allazo.network.jobs.AutocompleteAddressJob;
import ru.allazo.network.jobs.GetPlacesSuggestJob;
import ru.allazo.network.jobs.db.AddSuggestAddressToDbJob;
import ru.allazo.network.jobs.db.GetSuggestAddressesFromDbJob;
import ru.allazo.ui.BaseLoadingListFragment;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.place.adapters.PlaceSearchAddressAdapter;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class PlaceSearchAddressFragment extends BaseLoadingListFragment implements PlaceSearchAddressAdapter.OnItemClickListener {

    @BindView(R.id.srl_place_search_address)
    CustomSwipeToRefreshLayout srlPlaceSearchAddress;
    @BindView(R.id.rvw_place_search_address)
    RecyclerViewEmpty rvwPlaceSearchAddress;
    @BindView(R.id.vw_place_search_address_empty)
    ViewContentInfo vwPlaceSearchAddressEmpty;

    private PlaceSearchAddressAdapter adapter;
    private AddressOnSelectListener addressSelectListener;

    /**
     * Bundle keys under which the cache keys of the list and of the selected item are saved.
     */
    private final String listAddressBundleKey = "LIST_ADDRESS_KEY";
    private final String selectedAddressBundleKey = "LAST_SELECTED_ADDRESS_KEY";
    /**
     * One job slot shared by every load, refresh and try-again, so a newer request supersedes the
     * responses of older ones.
     */
    private final int loadJobId = 1;
    /**
     * Maximum number of place suggestions requested from the places suggest job.
     */
    private final int suggestionLimit = 5;

    /**
     * The same list instance the adapter holds; the handlers clear and refill it instead of
     * replacing it, so the adapter always sees the current results.
     */
    private List<PlaceSearchAddressItem> items;
    private String listStorageKey;
    private boolean searchWithPlaces;
    private String selectedStorageKey;
    /**
     * 0 when no activity key was given, -1 when the key was given but nothing was cached under it.
     */
    private int activityId;
    /**
     * Last clicked item; used to extend queries with its secondary text and to decide what is
     * saved to the database.
     */
    private PlaceSearchAddressItem selectedItem;

    @Nullable
    private LatitudeLongitude mapCenter;
    private GoogleApiClient apiClient;

    public PlaceSearchAddressFragment() {
    }

    /**
     * The activity and map-center keys go into the arguments only when non-null, which is why
     * onCreate checks containsKey before reading them.
     */
    public static PlaceSearchAddressFragment newInstance(boolean searchWithPlaces, @Nullable String activityKey, @Nullable String mapCenterKey) {
        PlaceSearchAddressFragment fragment = new PlaceSearchAddressFragment();
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_SEARCH_WITH_PLACES", searchWithPlaces);
        if (activityKey != null) {
            args.putString("EXTRA_ACTIVITY_KEY", activityKey);
        }
        if (mapCenterKey != null) {
            args.putString("EXTRA_LATITUDE_LONGITUDE_CENTER_MAP_KEY", mapCenterKey);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built with the geo data and place detection APIs and handed to both network jobs;
        // connecting is left to onStart.
        apiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .build();
        searchWithPlaces = getArguments().getBoolean("EXTRA_SEARCH_WITH_PLACES");
        if (getArguments().containsKey("EXTRA_ACTIVITY_KEY")) {
            Activity activity = (Activity) localCache.loadModelObject(getArguments().getString("EXTRA_ACTIVITY_KEY"));
            activityId = activity != null ? activity.getId() : -1;
        }
        if (getArguments().containsKey("EXTRA_LATITUDE_LONGITUDE_CENTER_MAP_KEY")) {
            mapCenter = (LatitudeLongitude) localCache.loadModelObject(getArguments().getString("EXTRA_LATITUDE_LONGITUDE_CENTER_MAP_KEY"));
        }

        // On recreation the list and the selection come back from the cache through the keys saved
        // in onSaveInstanceState.
        if (savedInstanceState != null) {
            listStorageKey = savedInstanceState.getString(listAddressBundleKey);
            items = localCache.loadList(listStorageKey);
            selectedStorageKey = savedInstanceState.getString(selectedAddressBundleKey);
            selectedItem = (PlaceSearchAddressItem) localCache.loadLocalObject(selectedStorageKey);

        } else {
            items = new ArrayList<>();
            listStorageKey = localCache.saveList(items);
            // selectedItem is still null here, so this call only obtains a cache key for later
            // writes.
            selectedStorageKey = localCache.saveLocalObject(selectedItem);
            // The inherited firstLoad flag is set only on a fresh start, not on restore.
            firstLoad = true;
        }

        if (getActivity() instanceof AddressOnSelectListener) {
            addressSelectListener = (AddressOnSelectListener) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current contents under the existing keys before saving the keys themselves
        // into the bundle.
        localCache.putList(listStorageKey, items);
        localCache.putLocalObject(selectedStorageKey, selectedItem);
        outState.putString(listAddressBundleKey, listStorageKey);
        outState.putString(selectedAddressBundleKey, selectedStorageKey);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_place_search_address, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvwPlaceSearchAddress.setLayoutManager(mLayoutManager);
        // The empty view is attached here only after a successful first load; otherwise the
        // response handlers attach it later through runOnFirstLoadSuccess.
        if (isFirstLoadSuccess()) {
            rvwPlaceSearchAddress.setEmptyView(vwPlaceSearchAddressEmpty);
        }
        adapter = new PlaceSearchAddressAdapter(items, this);
        rvwPlaceSearchAddress.setAdapter(adapter);
        rvwPlaceSearchAddress.addItemDecoration(new DividerItemDecorator(getActivity()));
        rvwPlaceSearchAddress.setItemAnimator(null);
        srlPlaceSearchAddress.setOnRefreshListener(this);
        progressLayout.setTryAgainClickListener(loadJobId, this);
    }

    @Override
    public void onStart() {
        // The API client is connected before the base onStart and disconnected after the base
        // onStop, so it stays connected for the whole started state.
        apiClient.connect();
        super.onStart();
        showRefreshingState(srlPlaceSearchAddress, loadJobId);
        // The handlers are sticky, so registering here can deliver a response that was posted
        // while the fragment was stopped.
        eventBus.register(this);
        // The first load shows saved addresses from the database.
        runOnFirstLoad(() -> startJob(loadJobId, new GetSuggestAddressesFromDbJob()));
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
        apiClient.disconnect();
    }

    @Override
    public String getTitle() {
        return " ";
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_place_search;
    }

    /**
     * An empty message clears the selection. Otherwise, if the message contains the selected
     * item's primary text (ignoring case), the secondary text is appended: with primary "Main St
     * 5" and secondary "Springfield", the message "main st 5" becomes "main st 5 Springfield".
     */
    @Override
    protected void isNoNetworkMessage(String message) {
        if (message.isEmpty()) {
            selectedItem = null;
        }
        // extend the query with the selected item's secondary text while it still matches
        StringBuilder querySearch = new StringBuilder(message);
        if (selectedItem != null) {
            if (message.toLowerCase().contains(selectedItem.getPrimaryText().toLowerCase())) {
                querySearch.append(" ");
                querySearch.append(selectedItem.getSecondaryText());
            }
        }
        super.isNoNetworkMessage(querySearch.toString());
    }

    @Override
    protected void reload() {
        // Saves and reports the current query as an address with no place id.
        saveAndSelectAddress(null);
    }

    @Override
    protected void loadData() {
        loadSuggestions();
    }


    @Override
    public void onItemClick(int position) {
        // Positions outside the list are ignored.
        if (position >= 0 && position < items.size()) {
            selectedItem = items.get(position);
            // Place items carry their numeric id as text, so it parses back to an int for
            // onPlaceSelected.
            if (selectedItem.getAddressType() == PlaceSearchAddressItem.AddressType.Place) {
                analyticsTracker.trackEvent("\u0412\u044b\u0431\u043e\u0440 \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u044f \u043f\u0440\u0438 \u043f\u043e\u0438\u0441\u043a\u0435",
                        "\u043a\u043b\u0438\u043a \u043d\u0430 \u041f\u043b\u043e\u0449\u0430\u0434\u043a\u0443");
                if (addressSelectListener != null) {
                    addressSelectListener.onPlaceSelected(Integer.valueOf(selectedItem.getPlaceId()), selectedItem.getPrimaryText());
                }
            } else if (selectedItem.getAddressType() == PlaceSearchAddressItem.AddressType.Address) {
                // a second click on an address already in the query selects it
                if ((searchQuery != null) && (searchQuery.trim().equals(selectedItem.getPrimaryText()))) {
                    // At this point the trimmed query already equals the primary text, so the
                    // address is committed together with its place id.
                    searchQuery = selectedItem.getPrimaryText();
                    saveAndSelectAddress(selectedItem.getPlaceId());
                } else {
                    // Fills the search box with the primary text plus a trailing space but does
                    // not submit it: query "Ma" becomes "Main St 5 ", and a second click on the
                    // same item then matches after trimming.
                    searchQuery = selectedItem.getPrimaryText() + " ";
                    searchView.setQuery(searchQuery, false);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(PlacesSuggestResponse response) {
        // Responses from an older job in this slot are dropped.
        if (getJobId(loadJobId) != response.getJobId()) {
            return;
        }
        handleResponseRefresh(response, srlPlaceSearchAddress, loadJobId);
        if (response.hasResponseData()) {
            runOnFirstLoadSuccess(() -> rvwPlaceSearchAddress.setEmptyView(vwPlaceSearchAddressEmpty));
            items.clear();
            // Places come first, followed by address predictions; a place uses its name as both
            // primary and secondary text.
            for (PlaceSuggest placeSuggest : response.result.items) {
                PlaceSearchAddressItem item = new PlaceSearchAddressItem(placeSuggest.getName(), placeSuggest.getName(), "{icon-my-playing-field @color/colorIconGray @dimen/small_icon_size}",
                    String.valueOf(placeSuggest.getId()), PlaceSearchAddressItem.AddressType.Place);
                items.add(item);
            }
            for (AutocompletePrediction predictions : response.result.addressList) {
                PlaceSearchAddressItem item = new PlaceSearchAddressItem(predictions.getPrimaryText(null).toString(), predictions.getSecondaryText(null).toString(),
                    "{icon-my-places @color/colorIconGray @dimen/small_icon_size}", String.valueOf(predictions.getPlaceId()), PlaceSearchAddressItem.AddressType.Address);
                items.add(item);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(AutocompleteAddressResponse response) {
        if (getJobId(loadJobId) != response.getJobId()) {
            return;
        }
        handleResponseRefresh(response, srlPlaceSearchAddress, loadJobId);
        if (response.hasResponseData()) {
            runOnFirstLoadSuccess(() -> rvwPlaceSearchAddress.setEmptyView(vwPlaceSearchAddressEmpty));
            items.clear();
            // Address predictions only; this is the response when searchWithPlaces is false.
            for (AutocompletePrediction predictions : response.result) {
                PlaceSearchAddressItem item = new PlaceSearchAddressItem(predictions.getPrimaryText(null).toString(), predictions.getSecondaryText(null).toString(),
                    "{icon-my-places @color/colorIconGray @dimen/small_icon_size}", String.valueOf(predictions.getPlaceId()), PlaceSearchAddressItem.AddressType.Address);
                items.add(item);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetSuggestAddressesFromDbEvent response) {
        // Database events carry the job id in their code.
        if (getJobId(loadJobId) != response.getCode()) {
            return;
        }
        handleDbEventRefresh(response, srlPlaceSearchAddress, loadJobId);
        // Unlike the network handlers, this one replaces the list without a hasResponseData check
        // and builds items with an extra true flag.
        items.clear();
        for (SuggestAddress address : response.getAddresses()) {
            PlaceSearchAddressItem item = new PlaceSearchAddressItem(address.getPrimaryText(), address.getSecondaryText(), "{icon-loupe @color/colorIconGray @dimen/small_icon_size}",
                address.getPlaceId(), PlaceSearchAddressItem.AddressType.Address, true);
            items.add(item);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Builds the address from the trimmed query. It adds the selection's trimmed secondary text
     * only when the query still contains the selection's primary text, ignoring case. The address
     * is then saved to the database in the background and passed to the listener, and placeId is
     * null when this is called from reload.
     */
    private void saveAndSelectAddress(String placeId) {
        String primaryText = searchQuery.trim();
        String secondaryText = null;
        if (selectedItem != null) {
            if (primaryText.toLowerCase().contains(selectedItem.getPrimaryText().toLowerCase())) {
                secondaryText = selectedItem.getSecondaryText();
                if (secondaryText != null) {
                    secondaryText = secondaryText.trim();
                }
            }
        }
        jobManager.addJobInBackground(new AddSuggestAddressToDbJob(new SuggestAddress(primaryText, secondaryText, placeId)));
        // The event label depends on whether the selection came from saved database entries.
        analyticsTracker.trackEvent("\u0412\u044b\u0431\u043e\u0440 \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u044f \u043f\u0440\u0438 \u043f\u043e\u0438\u0441\u043a\u0435",
                selectedItem != null && selectedItem.isSuggestValue()
                ? "\u043a\u043b\u0438\u043a \u043d\u0430 C\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u043d\u043e\u0435 \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u0435"
                : "\u043a\u043b\u0438\u043a \u043d\u0430 \u0410\u0434\u0440\u0435\u0441");
        if (addressSelectListener != null) {
            addressSelectListener.onAddressSelected(primaryText, secondaryText, placeId);
        }
    }

    private void loadSuggestions() {
        // TextUtils.isEmpty treats null and "" alike, so both show database history; any other
        // query goes to the network.
        startJob(loadJobId, TextUtils.isEmpty(searchQuery) ? new GetSuggestAddressesFromDbJob()
                : searchWithPlaces ? new GetPlacesSuggestJob(apiClient, searchQuery, activityId, mapCenter, suggestionLimit, null)
                : new AutocompleteAddressJob(apiClient, searchQuery, mapCenter));
    }

    /**
     * Implemented by the host activity to receive the final choice: either a place id and name, or
     * an address with optional secondary text and place id.
     */
    public interface AddressOnSelectListener {

        void onPlaceSelected(int id, String name);

        void onAddressSelected(String primaryText, String secondaryText, String placeId);
    }


}
