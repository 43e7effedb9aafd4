/*
 * Shows a paged list of places with pull-to-refresh. The list mixes server places, ad items
 * inserted at given positions, and an optional trailing create-place row, and lets the user toggle
 * favorites, open or select a place, or act on an ad. Every load goes through loadPlaces, which
 * starts either a local favorites job or a server places job, depending on the filter. Results
 * come back as event-bus events and are merged into placesList, the same list object the adapter
 * renders. A favorite toggle is applied to the row at once, tracked by place id and job id, and
 * kept or reverted when the parallel response arrives. The list, activities and pending favorites
 * live in the local cache under keys kept in the saved state, so onCreate must run before
 * onActivityCreated builds the adapter, and events arrive only between onStart and onStop.
 */
package ru.allazo.ui.place.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.IconDrawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.FragmentUtils;
import ru.allazo.MyTextUtils;
import ru.allazo.R;
import ru.allazo.eventbus.ChangeTotalCountEvent;
import ru.allazo.eventbus.CreatePlaceEvent;
import ru.allazo.eventbus.FavoritePlacesNotFoundEvent;
import ru.allazo.eventbus.GetFavoritePlacesFromServerEvent;
import ru.allazo.eventbus.OpenFilterEvent;
import ru.allazo.eventbus.SelectPlaceEvent;
import ru.allazo.eventbus.ShowPlaceEvent;
import ru.allazo.eventbus.db.GetFavoritePlacesFromDbEvent;
import ru.allazo.model.Activity;
import ru.allazo.model.Addition;
import ru.allazo.model.BaseModelObject;
import ru.allazo.model.Place;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.FavoritePlaceParallelResponse;
import ru.allazo.model.response.FavoritePlaceResponse;
import ru.allazo.model.response.PlacesResponse;
import ru.allazo.network.jobs.GetPlacesJob;
import ru.allazo.network.jobs.PostFavoritePlaceParallelJob;
import ru.allazo.network.jobs.db.GetFavoritePlacesFromDbJob;
import ru.allazo.network.jobs.live.addition.PostReadAdditionJob;
import ru.allazo.ui.BaseLoadingListFragment;
import ru.allazo.ui.EndlessRecyclerAdapter;
import ru.allazo.ui.EndlessRecyclerOnScrollListener;
import ru.allazo.ui.addition.AdditionUtils;
import ru.allazo.ui.addition.OnAdditionClickListener;
import ru.allazo.ui.decorators.DividerShadowItemDecorator;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.place.PlaceFilter;
import ru.allazo.ui.place.PlaceFilterUtils;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.UpdatablePlaceFilterFragment;
import ru.allazo.ui.place.adapters.PlaceAdapter;
import ru.allazo.ui.place.adapters.viewholders.PlaceViewHolder;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.MyToast;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class PlaceListFragment extends BaseLoadingListFragment
        implements EndlessRecyclerAdapter.OnCreateClickListener, OnAdditionClickListener, UpdatablePlaceFilterFragment,
        PlaceViewHolder.PlaceItemClickListener {

    /**
     * Local job slots: a response is accepted only when its job id equals getJobId(placesJobId),
     * and favoritePlaceJobId groups the ids of pending favorite jobs inside
     * parallelFavoriteJobIds.
     */
    private final int placesJobId = 1;
    private final int favoritePlaceJobId = 2;

    @BindView(R.id.rvPlaces)
    RecyclerViewEmpty rvPlaces;

    @BindView(R.id.srlPlaces)
    CustomSwipeToRefreshLayout srlPlaces;

    @BindView(R.id.vwPlaceListEmpty)
    ViewContentInfo vwPlaceListEmpty;

    /**
     * Loaded from the cache by placeFilterKey in onCreate, replaced by applyFilter, and written
     * back under the same key only in onSaveInstanceState.
     */
    @Nullable
    private PlaceFilter placeFilter;
    private String placeFilterKey;

    /**
     * Bundle keys under which onSaveInstanceState stores the cache keys and flags, and from which
     * onCreate reads them back.
     */
    private final String placesKey = "LIST_PLACE_KEY";
    private final String activitiesStateKey = "ACTIVITIES_KEY";
    private final String parallelJobIdsKey = "PARALLEL_FAVORITE_PLACE_JOB_IDS";
    private final String favoritePlacesStateKey = "FAVORITE_PLACES_KEY";
    private final String showCreateItemKey = "IS_SHOW_CREATE_ITEM";

    /**
     * Rows shown by the adapter: Place items, Addition items inserted at server positions, a
     * trailing null while a page loads, and a new Place(0) as the last row when showCreateItem is
     * true.
     */
    private List<BaseModelObject> placesList;
    private String placesListKey;
    private HashSet<Enum> typeParams;

    /**
     * Outer key is favoritePlaceJobId; the inner map holds the favorite job ids still waiting for
     * a response, added in onFavoriteClicked and removed when their response is handled.
     */
    private Map<Integer, Map<Integer, Integer>> parallelFavoriteJobIds;
    /**
     * Places whose favorite toggle is in flight, keyed by place id, so the response handler finds
     * the very object that was flipped.
     */
    private SparseArray<Place> favoritePlacesById;
    private String favoritePlacesKey;
    private PlaceOnSelectSearchListener onSelectSearchListener;

    private PlaceAdapter placeAdapter;
    /**
     * Shared with the adapter, filled from each loaded page and cleared when a page arrives at
     * offset 0.
     */
    @Nullable
    private SparseArray<Activity> activitiesById;
    private String activitiesKey;
    /**
     * True when the last row is the create item; onLoadMore counts it as one extra row when
     * deciding whether everything is loaded.
     */
    private boolean showCreateItem;

    @BindView(R.id.fabPlaces)
    FloatingActionButton fabPlaces;

    EndlessRecyclerOnScrollListener endlessScrollListener;

    /**
     * typeParams mixes Type values (Search, Select) with From values; together they decide the
     * menu, the select mode, the empty view and whether places can be created. filterKey names the
     * cached PlaceFilter.
     */
    public static PlaceListFragment newInstance(@NonNull HashSet<Enum> typeParams, @NonNull String filterKey) {
        PlaceListFragment fragment = new PlaceListFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PARAMS", typeParams);
        args.putString("EXTRA_PLACE_FILTER_KEY", filterKey);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Optional callback implemented by the host activity: onPlaceShow fires on a row tap and
     * onPlaceChosen on select, each in addition to the bus event.
     */
    public interface PlaceOnSelectSearchListener {
        void onPlaceShow(Place place);

        void onPlaceChosen(Place place);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Relies on the arguments set by newInstance; if the fragment was created without them,
        // getArguments() is null and this line throws.
        typeParams = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS");
        placeFilterKey = getArguments().getString("EXTRA_PLACE_FILTER_KEY");
        placeFilter = (PlaceFilter) localCache.loadLocalObject(placeFilterKey);
        parallelFavoriteJobIds = new HashMap<>();

        // On recreation the containers are reloaded from the cache by the keys saved in the
        // bundle, so the adapter built later sees the earlier rows.
        if (state != null) {
            placesListKey = state.getString(placesKey);
            placesList = localCache.loadList(placesListKey);
            activitiesKey = state.getString(activitiesStateKey);
            activitiesById = localCache.loadSparseArray(activitiesKey);
            parallelFavoriteJobIds.putAll((Map<Integer, Map<Integer, Integer>>) state.getSerializable(parallelJobIdsKey));
            favoritePlacesKey = state.getString(favoritePlacesStateKey);
            favoritePlacesById = localCache.loadSparseArray(favoritePlacesKey);
            showCreateItem = state.getBoolean(showCreateItemKey);

        } else {
            placesList = new ArrayList<>();
            placesListKey = localCache.saveList(placesList);

            activitiesById = new SparseArray<>();
            activitiesKey = localCache.saveSparseArray(activitiesById);
            favoritePlacesById = new SparseArray<>();
            favoritePlacesKey = localCache.saveSparseArray(favoritePlacesById);

            // Search mode starts with the search expanded.
            searchExpanded = typeParams.contains(PlaceParams.Type.Search);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each cache write happens before its key goes into the bundle, so a restored onCreate
        // loads the latest contents by key.
        localCache.putList(placesListKey, placesList);
        outState.putString(placesKey, placesListKey);
        localCache.putLocalObject(placeFilterKey, placeFilter);

        localCache.putSparseArray(activitiesKey, activitiesById);
        outState.putString(activitiesStateKey, activitiesKey);

        // The outer map is a HashMap, which is Serializable, so the pending job ids travel in the
        // bundle itself rather than through the cache.
        outState.putSerializable(parallelJobIdsKey, (Serializable) parallelFavoriteJobIds);
        localCache.putSparseArray(favoritePlacesKey, favoritePlacesById);
        outState.putString(favoritePlacesStateKey, favoritePlacesKey);

        outState.putBoolean(showCreateItemKey, showCreateItem);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_place_list, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.supportsPredictiveItemAnimations();
        rvPlaces.setLayoutManager(layoutManager);

        // After recreation with a finished first load, the empty view is set up again because the
        // recyclerview is new.
        if (isFirstLoadSuccess()) {
            updateEmptyView();
        }

        // The second argument tells the listener whether a places job id is already valid when the
        // listener is built.
        endlessScrollListener = new EndlessRecyclerOnScrollListener(layoutManager, isValidJobId(getJobId(placesJobId))) {
            @Override
            public void onLoadMore(int current_page) {
                int currentObjectCount = placesList.size();
                int addOneForCreateButton = showCreateItem ? 1 : 0;
                // everything is already loaded
                if (currentObjectCount == totalObjectCount + additionCount + addOneForCreateButton) {
                    return;
                }
                // null item shows the loading footer
                placesList.add(null);
                // The footer row must be in the list before notifying; the next places or
                // favorites response removes it again.
                placeAdapter.notifyDataSetChanged();
                // Offset counts server items only. For example, 22 rows holding 2 additions and no
                // create row gives offset 20. currentObjectCount was read before the null was
                // added, so the footer is not counted.
                loadPlaces(20, (currentObjectCount - additionCount - addOneForCreateButton));
            }
        };
        rvPlaces.addOnScrollListener(endlessScrollListener);

        boolean selectMode = typeParams.contains(PlaceParams.Type.Select);
        placeAdapter = new PlaceAdapter(getActivity(), placesList, this, this, activitiesById, selectMode, !selectMode, this);
        rvPlaces.addItemDecoration(new DividerShadowItemDecorator(getActivity()));
        rvPlaces.setAdapter(placeAdapter);
        rvPlaces.updateEmptyView();
        srlPlaces.setOnRefreshListener(this);
        // The click listener is wired with a count that depends on whether the fragment is in
        // search mode.
        progressLayout.setTryAgainClickListener(!typeParams.contains(PlaceParams.Type.Search) ? 17 : 1, this);

        // The button appears only for the origins allowed by canCreatePlace.
        if (canCreatePlace()) {
            fabPlaces.show();
        } else {
            fabPlaces.hide();
        }
        fabPlaces.setImageDrawable(new IconDrawable(getActivity(), AllaZoIcons.icon_plus)
                .color(Color.WHITE).sizeRes(R.dimen.large_icon_size));

        // If the host does not implement the interface, taps still post bus events; only the
        // direct callbacks are skipped.
        if (getActivity() instanceof PlaceOnSelectSearchListener) {
            onSelectSearchListener = (PlaceOnSelectSearchListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        showRefreshingState(srlPlaces, placesJobId);
        // Registering here also delivers sticky events posted while the fragment was stopped,
        // since every subscriber below is sticky.
        eventBus.register(this);
        // Outside search mode the loading state is shown on start; search mode skips it.
        if (!typeParams.contains(PlaceParams.Type.Search)) {
            showLoading();
        }
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop so no event handler runs on a stopped fragment.
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public String getTitle() {
        return typeParams.contains(PlaceParams.Type.Search) ? " " : null;
    }

    /**
     * Callers pass a null offset for a fresh load and a computed offset for later pages. A
     * favorites filter reads from the local database job; any other filter queries the server with
     * the current searchQuery. Both go under the same slot, so the same job id check applies to
     * their replies.
     */
    private void loadPlaces(Integer limit, Integer offset) {
        startJob(placesJobId, PlaceFilterUtils.isFavorite(placeFilter)
                ? new GetFavoritePlacesFromDbJob(placeFilter, limit, offset)
                : new GetPlacesJob(searchQuery, placeFilter, limit, offset));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetFavoritePlacesFromServerEvent event) {
        // Removed first so the sticky event is not delivered again on the next register, which
        // would start another load.
        eventBus.removeStickyEvent(event);
        loadPlaces(20, null);
    }

    /**
     * Merges one server page into placesList. A response carrying any job id other than the
     * current places slot id is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(PlacesResponse response) {
        if (getJobId(placesJobId) == response.getJobId()) {
            handleResponseRefresh(response, srlPlaces, placesJobId);

            // The loading footer is removed before the data check, so a response without data
            // still clears it.
            if (!placesList.isEmpty() && placesList.get(placesList.size() - 1) == null) {
                placesList.remove(placesList.size() - 1);
                placeAdapter.notifyDataSetChanged();
            }

            if (response.hasResponseData()) {
                runOnFirstLoadSuccess(() -> updateEmptyView());

                // A page at offset 0 replaces the list, so old additions and activities are
                // dropped and the addition count restarts at 0.
                if (response.result.getOffset() == 0) {
                    placesList.clear();
                    activitiesById.clear();
                    additionCount = 0;
                }

                placesList.addAll(response.result.items);

                // Additions are inserted in response order at their own index into the merged
                // list, so each insert shifts later rows. A position outside 0 to size-1, with
                // size measured after earlier inserts, is skipped. Example: 20 rows with additions
                // at 5 and 25 inserts only the one at 5, leaving 21 rows.
                int insertedAdditions = 0;
                if (response.result.getAdditions() != null) {
                    for (Addition addition : response.result.getAdditions()) {
                        boolean isCorrectPosition = addition.getPosition() >= 0
                                && addition.getPosition() < placesList.size();
                        if (isCorrectPosition) {
                            placesList.add(addition.getPosition(), addition);
                            insertedAdditions++;
                        }
                    }
                }

                for (Activity activity : response.result.activities) {
                    activitiesById.put(activity.getId(), activity);
                }

                // The server total counts places only, while additionCount adds up inserted
                // additions across pages; onLoadMore needs both to tell completeness and to
                // compute the next offset.
                totalObjectCount = response.result.getTotalCount();
                additionCount += insertedAdditions;

                // at the end of the list a placeholder item offers to create a place
                if (canCreatePlace() && totalObjectCount > 0
                        && totalObjectCount == placesList.size() - additionCount) {
                    placesList.add(new Place(0));
                    fabPlaces.setVisibility(View.INVISIBLE);
                    showCreateItem = true;
                } else {
                    // Any page that does not complete the list clears the flag, so the row count
                    // in onLoadMore excludes the create row.
                    showCreateItem = false;
                }

                placeAdapter.notifyDataSetChanged();
                // Other subscribers learn the new total through this event.
                eventBus.post(new ChangeTotalCountEvent(totalObjectCount));
            }

            // Loading is cleared whether or not the response had data, so scrolling can request
            // the page again.
            endlessScrollListener.setLoading(false);
        }
    }

    /**
     * Handled only once the preference IS_FIRST_LOADED_FAVORITE_PLACES is true (false when
     * missing) and the event code matches the places slot. This path has no additions and no
     * create row, and it takes the total from event.getLimit(). onLoadMore therefore treats the
     * list as complete when its size equals that limit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetFavoritePlacesFromDbEvent event) {
        if (PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean("IS_FIRST_LOADED_FAVORITE_PLACES", false)
                && getJobId(placesJobId) == event.getCode()) {

            handleDbEventRefresh(event, srlPlaces, placesJobId);

            if (!placesList.isEmpty() && placesList.get(placesList.size() - 1) == null) {
                placesList.remove(placesList.size() - 1);
                placeAdapter.notifyDataSetChanged();
            }

            runOnFirstLoadSuccess(() -> updateEmptyView());

            if (event.getOffset() == 0) {
                placesList.clear();
                activitiesById.clear();
            }

            placesList.addAll(event.getPlaces());

            for (Activity activity : event.getActivities()) {
                activitiesById.put(activity.getId(), activity);
            }

            totalObjectCount = event.getLimit();
            additionCount = 0;
            showCreateItem = false;

            placeAdapter.notifyDataSetChanged();
            eventBus.post(new ChangeTotalCountEvent(totalObjectCount));

            endlessScrollListener.setLoading(false);
        }
    }

    /**
     * Builds the empty state from the filter: a favorites filter gets the star icon and its own
     * text. Outside search mode a button is added that posts FavoritePlacesNotFoundEvent or
     * OpenFilterEvent; search mode gets no button.
     */
    private void updateEmptyView() {
        String emptyIconName;
        String emptyDescription;

        boolean filterByFavorite = PlaceFilterUtils.isFavorite(placeFilter);
        if (filterByFavorite) {
            // The icon strings are icon markup naming an icon and a size dimen resource.
            emptyIconName = "{icon-star @dimen/xXXlarge_icon_size}";
            emptyDescription = getString(R.string.empty_favorite_place);
        } else {
            emptyIconName = "{icon-empty @dimen/xXXlarge_icon_size}";
            emptyDescription = getString(R.string.empty_places);
        }

        if (!typeParams.contains(PlaceParams.Type.Search)) {
            vwPlaceListEmpty.setGravity(Gravity.CENTER);
            if (filterByFavorite) {
                rvPlaces.setEmptyView(vwPlaceListEmpty, emptyIconName,
                        emptyDescription,
                        getString(R.string.btn_empty_favorite_place),
                        view -> eventBus.post(new FavoritePlacesNotFoundEvent()));
            } else {
                rvPlaces.setEmptyView(vwPlaceListEmpty, emptyIconName,
                        emptyDescription,
                        getString(R.string.btn_empty_place),
                        view -> eventBus.post(new OpenFilterEvent()));
            }
        } else {
            rvPlaces.setEmptyView(vwPlaceListEmpty, emptyIconName, emptyDescription);
        }
    }

    /**
     * Swaps the filter and reloads from the first page, showing progress. The empty view is
     * rebuilt first because its icon, text and button depend on whether the new filter is
     * favorites.
     */
    @Override
    public void applyFilter(PlaceFilter filter) {
        placeFilter = filter;
        updateEmptyView();
        loadPlaces(20, null);
        progressShown = true;
        progressLayout.showProgress(true);
    }


    /**
     * Each response is handled only if its job id is still pending under favoritePlaceJobId. The
     * id is removed at once, so a second delivery of the same response is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(FavoritePlaceParallelResponse event) {
        eventBus.removeStickyEvent(event);
        SparseArray<BaseResponse> responses = event.responses;
        for (int i = 0; i < responses.size(); i++) {
            FavoritePlaceResponse response = (FavoritePlaceResponse) responses.valueAt(i);

            if (FragmentUtils.contains(parallelFavoriteJobIds, favoritePlaceJobId, response.getJobId())) {
                FragmentUtils.removeMapping(parallelFavoriteJobIds, favoritePlaceJobId, response.getJobId());

                // The map holds the object flipped by the click; once found, its entry is removed.
                Place place = favoritePlacesById.get(response.getPlaceId());
                if (place != null) {
                    favoritePlacesById.remove(place.getId());

                    handleResponseResult(response);
                    // The row is searched again because a reload or insert since the click may
                    // have moved or removed it. -1 means the place is no longer listed, and the
                    // row is left alone.
                    int positionToUpdate = findPlaceIndex(place.getId());

                    if (positionToUpdate >= 0) {
                        place.setRequesting(false);
                        // request failed: roll back the optimistic toggle
                        if (!response.hasResponseData()) {
                            place.setFavorite(!place.isFavorite());
                        }
                        // The stored object replaces the row, so the toggled state shows even if a
                        // reload put a different object with the same id there.
                        placesList.set(positionToUpdate, place);
                        placeAdapter.notifyItemChanged(positionToUpdate);
                    }
                }
            }
        }
    }

    /**
     * Returns the index of the first Place row with the id, skipping Addition rows and the null
     * footer; -1 when none matches.
     */
    private int findPlaceIndex(int placeId) {
        for (int i = 0; i < placesList.size(); i++) {
            BaseModelObject object = placesList.get(i);
            if (object instanceof Place && object.getId() == placeId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The row at position must be a Place, or the cast throws. The toggle is applied before the
     * request, so the adapter shows the new state and a busy flag at once; the job receives the
     * new favorite value.
     */
    @Override
    public void onFavoriteClicked(int position) {
        if (position >= 0 && position < placesList.size()) {
            Place place = (Place) placesList.get(position);

            // The event label depends on the favorite state before the flip below.
            analyticsTracker.trackEvent(
                    "\u0421\u043f\u0438\u0441\u043e\u043a \u043f\u043b\u043e\u0449\u0430\u0434\u043e\u043a",
                    place.isFavorite()
                            ? "\u043a\u043b\u0438\u043a \u0443\u0434\u0430\u043b\u0435\u043d\u0438\u0435 \u0438\u0437 \u0418\u0437\u0431\u0440\u0430\u043d\u043d\u043e\u0433\u043e"
                            : "\u043a\u043b\u0438\u043a \u0434\u043e\u0431\u0430\u0432\u043b\u0435\u043d\u0438\u0435 \u0432 \u0418\u0437\u0431\u0440\u0430\u043d\u043d\u043e\u0435"
            );

            place.setFavorite(!place.isFavorite());
            place.setRequesting(true);

            // A second click on the same place before the first reply replaces this entry, while
            // both job ids stay pending.
            favoritePlacesById.put(place.getId(), place);

            PostFavoritePlaceParallelJob job = new PostFavoritePlaceParallelJob(place.getId(), place.isFavorite());
            FragmentUtils.addMapping(parallelFavoriteJobIds, favoritePlaceJobId, job.getJobId());

            jobManager.addJobInBackground(job);

            placeAdapter.notifyItemChanged(position);
        }
    }

    /**
     * The row must be a Place. The place goes out on the bus as ShowPlaceEvent and to the host
     * callback when one exists.
     */
    @Override
    public void onPlaceClicked(int position) {
        if (position >= 0 && position < placesList.size()) {
            analyticsTracker.trackEvent(
                    "\u0421\u043f\u0438\u0441\u043e\u043a \u043f\u043b\u043e\u0449\u0430\u0434\u043e\u043a",
                    "\u043a\u043b\u0438\u043a \u043d\u0430 \u0430\u0432\u0430\u0442\u0430\u0440\u043a\u0443"
            );

            Place place = (Place) placesList.get(position);
            eventBus.post(new ShowPlaceEvent(place));

            if (onSelectSearchListener != null) {
                onSelectSearchListener.onPlaceShow(place);
            }
        }
    }

    /**
     * Same row rule as onPlaceClicked; posts SelectPlaceEvent and calls onPlaceChosen on the host.
     */
    @Override
    public void onSelectClicked(int position) {
        if (position >= 0 && position < placesList.size()) {
            Place place = (Place) placesList.get(position);
            eventBus.post(new SelectPlaceEvent(place));

            if (onSelectSearchListener != null) {
                onSelectSearchListener.onPlaceChosen(place);
            }
        }
    }

    /**
     * The analytics label comes from the first From value found, checked in the order FromPlaces,
     * FromCreateGame, FromGame; CreatePlaceEvent is posted whatever the origin.
     */
    @Override
    public void onCreateClick2() {
        if (typeParams.contains(PlaceParams.From.FromPlaces)) {
            analyticsTracker.trackEvent(
                    "\u0421\u043f\u0438\u0441\u043e\u043a \u043f\u043b\u043e\u0449\u0430\u0434\u043e\u043a",
                    "\u043a\u043b\u0438\u043a \u043d\u0430 \u0421\u043e\u0437\u0434\u0430\u0442\u044c \u0432 \u043a\u043e\u043d\u0446\u0435 \u0441\u043f\u0438\u0441\u043a\u0430 \u041f\u043b\u043e\u0449\u0430\u0434\u043a\u0438"
            );
        } else if (typeParams.contains(PlaceParams.From.FromCreateGame)) {
            analyticsTracker.trackEvent(
                    "\u0421\u043f\u0438\u0441\u043e\u043a \u043f\u043b\u043e\u0449\u0430\u0434\u043e\u043a",
                    "\u043a\u043b\u0438\u043a \u043d\u0430 \u0421\u043e\u0437\u0434\u0430\u0442\u044c \u0432 \u043a\u043e\u043d\u0446\u0435 \u0441\u043f\u0438\u0441\u043a\u0430 \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u044b \u041c\u0435\u0441\u0442\u043e \u043f\u0440\u043e\u0432\u0435\u0434\u0435\u043d\u0438\u044f"
            );
        } else if (typeParams.contains(PlaceParams.From.FromGame)) {
            analyticsTracker.trackEvent(
                    "\u0421\u043f\u0438\u0441\u043e\u043a \u043f\u043b\u043e\u0449\u0430\u0434\u043e\u043a",
                    "\u043a\u043b\u0438\u043a \u043d\u0430 \u0421\u043e\u0437\u0434\u0430\u0442\u044c \u0432 \u043a\u043e\u043d\u0446\u0435 \u0441\u043f\u0438\u0441\u043a\u0430 \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u044b \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u043f\u043b\u043e\u0449\u0430\u0434\u043a\u0438"
            );
        }

        eventBus.post(new CreatePlaceEvent());
    }

    /**
     * The row must be an Addition. It is marked to show its promo code, and a background job
     * reports the addition as read.
     */
    @Override
    public void onPromoRequested(int position) {
        if (position >= 0 && position < placesList.size()) {
            Addition addition = (Addition) placesList.get(position);

            addition.setShowPromoCode(true);
            jobManager.addJobInBackground(new PostReadAdditionJob(addition.getId()));
        }
    }

    /**
     * Any exception from parsing the URL or starting the activity is caught and ignored, so the
     * tap then does nothing.
     */
    @Override
    public void onActionClicked(int position) {
        if (position >= 0 && position < placesList.size()) {
            analyticsTracker.trackEvent(
                    "\u0420\u0435\u043a\u043b\u0430\u043c\u0430",
                    "\u0432 \u043c\u0430\u0433\u0430\u0437\u0438\u043d \u0432 \u0441\u043f\u0438\u0441\u043a\u0435 \u041f\u043b\u043e\u0449\u0430\u0434\u043a\u0438"
            );

            Addition addition = (Addition) placesList.get(position);

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(addition.getUrl()));
                startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Copies the code from AdditionUtils.getCode to the clipboard and confirms with a toast.
     */
    @Override
    public void onPromoCopied(int position) {
        if (position >= 0 && position < placesList.size()) {
            analyticsTracker.trackEvent(
                    "\u0420\u0435\u043a\u043b\u0430\u043c\u0430",
                    "\u043f\u0440\u043e\u043c\u043e\u043a\u043e\u0434 \u0432 \u0441\u043f\u0438\u0441\u043a\u0435 \u041f\u043b\u043e\u0449\u0430\u0434\u043a\u0438"
            );

            Addition addition = (Addition) placesList.get(position);

            MyTextUtils.copyToClipboard(getActivity(), AdditionUtils.getCode(addition));
            MyToast.show(getActivity(), R.string.txt_promo_code_copied);
        }
    }

    /**
     * Base-class hook for a fresh load, always from the first page.
     */
    @Override
    protected void loadData() {
        loadPlaces(20, null);
    }

    /**
     * The floating button posts the same event as the create row, without analytics.
     */
    @OnClick(R.id.fabPlaces)
    public void onAddClick(View view) {
        eventBus.post(new CreatePlaceEvent());
    }

    /**
     * Only search mode has a menu; otherwise -1 is returned.
     */
    @Override
    protected int getMenuResId() {
        return typeParams.contains(PlaceParams.Type.Search) ? R.menu.fragment_search_place_menu : -1;
    }

    /**
     * Only these two origins allow creating a place. The result controls the floating button and
     * the trailing create row; FromGame is not among them.
     */
    private boolean canCreatePlace() {
        return typeParams.contains(PlaceParams.From.FromCreateGame)
                || typeParams.contains(PlaceParams.From.FromPlaces);
    }
}
