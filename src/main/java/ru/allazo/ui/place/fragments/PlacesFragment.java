/*
 * Shows places as either a list or a map in a child container, driven by a PlaceFilter loaded from
 * the local cache under the key passed as an argument. A stripe holds two spinners: on the left
 * the info state (all or favorite), on the right the view type. Each change updates the filter,
 * pushes it to the user session through applyFilter, and refreshes the menu and the child
 * fragment. Event bus events, received between onStart and onStop, pass selections to the host
 * activity's listener interfaces, change the filter, or open the create and filter screens. Those
 * two screens report back through onActivityResult with request codes 5001 and 5002.
 */
package ru.allazo.ui.place.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.joanzapata.iconify.IconDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.Preferences;
import ru.allazo.R;
import ru.allazo.eventbus.ChangeTotalCountEvent;
import ru.allazo.eventbus.CreatePlaceEvent;
import ru.allazo.eventbus.FavoritePlacesNotFoundEvent;
import ru.allazo.eventbus.OpenFilterEvent;
import ru.allazo.eventbus.SelectPlaceEvent;
import ru.allazo.eventbus.ShowPlaceEvent;
import ru.allazo.eventbus.UpdatePlaceFilterEvent;
import ru.allazo.model.InfoState;
import ru.allazo.model.Place;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.games.adapters.InfoStateAdapter;
import ru.allazo.ui.place.PlaceFilter;
import ru.allazo.ui.place.PlaceFilterUtils;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.UpdatablePlaceFilterFragment;
import ru.allazo.ui.place.activities.PlaceCreatePreviewActivity;
import ru.allazo.ui.place.activities.PlaceFilterActivity;
import ru.allazo.ui.place.adapters.PlaceViewTypeAdapter;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelActivity;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelFragment;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

public class PlacesFragment extends BaseFragment implements UpdatablePanelFragment {

    /**
     * Keys for the saved instance state bundle, used in onSaveInstanceState and read back in
     * onCreate.
     */
    private final String stateCountersKey = "PLACE_STATE_COUNTERS";
    private final String titleKey = "TITLE";
    private final String subTitleKey = "SUB_TITLE";

    /**
     * Menu item ids that onOptionsItemSelected switches on, so they must stay distinct.
     */
    private final int filterMenuId = 1;
    private final int searchMenuId = 2;

    @BindView(R.id.asvPlacesStateFilter)
    ActionStripeView asvPlacesStateFilter;

    /**
     * Entry-point flags such as PlaceParams.From values. They choose the title, the analytics
     * labels, the preference key for the last view type, the action passed to the create screen
     * and whether the list opens in Select mode.
     */
    private HashSet<Enum> fromParams;
    private String filterKey;
    private PlaceFilter filter;
    private List<InfoState> infoStates;
    private InfoStateAdapter infoStateAdapter;
    private List<PlaceParams.ViewType> viewTypes;
    private PlaceViewTypeAdapter viewTypeAdapter;

    private String title;
    private String subTitle;

    private PlaceOnSelectListener selectListener;
    private PlaceOnSearchClickListener searchClickListener;
    private PlaceOnCreateListener createListener;
    private PlaceOnShowListener showListener;

    /**
     * Count per info state key, shown by infoStateAdapter, which holds the same map.
     * ChangeTotalCountEvent clears it before adding, so it holds at most one entry.
     */
    private HashMap<String, Integer> stateCounters;

    /**
     * Set only when the host implements UpdatablePanelActivity. When set, menu and action bar work
     * is skipped unless this fragment is the panel's current fragment.
     */
    @Nullable
    private UpdatablePanelActivity panelActivity;

    /**
     * The arguments are read back in onCreate. filterKey must name a PlaceFilter already in the
     * local cache, because onCreate casts the loaded object and then dereferences it.
     */
    public static PlacesFragment newInstance(@NonNull HashSet<Enum> fromParams, @NonNull String filterKey) {
        PlacesFragment fragment = new PlacesFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PARAMS", fromParams);
        args.putString("EXTRA_PLACE_FILTER_KEY", filterKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromParams = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS");
        filterKey = getArguments().getString("EXTRA_PLACE_FILTER_KEY");
        // A null result here would fail at the getInfoState check below.
        filter = (PlaceFilter) localCache.loadLocalObject(filterKey);
        infoStates = new ArrayList<>();

        // The order matters: index 0 is "all" and index 1 is "favorite". The left spinner
        // positions map to these indices in selectCurrentState and in the stripe listener.
        InfoState allState = new InfoState("all", getString(R.string.info_state_all));
        infoStates.add(allState);

        InfoState favoriteState = new InfoState("favorite", getString(R.string.info_state_favorite));
        infoStates.add(favoriteState);

        // Index 0 is List and index 1 is Map, matching the right spinner positions.
        viewTypes = new ArrayList<>();
        viewTypes.add(PlaceParams.ViewType.List);
        viewTypes.add(PlaceParams.ViewType.Map);

        // On recreation the counters, title and subtitle come from the bundle. On a fresh start
        // title and subTitle stay null until updateActionBar runs.
        if (null != savedInstanceState) {
            stateCounters = (HashMap<String, Integer>) savedInstanceState.getSerializable(stateCountersKey);
            title = savedInstanceState.getString(titleKey);
            subTitle = savedInstanceState.getString(subTitleKey);
        } else {
            stateCounters = new HashMap<>();
        }

        // Defaults the state to "all" so that the later getInfoState().getState() calls have a
        // value.
        if (null == filter.getInfoState()) {
            filter.setInfoState(allState);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Counters go into the bundle, while the filter goes into the cache.
        outState.putSerializable(stateCountersKey, stateCounters);
        // The filter is read back from the cache under the same key in onCreate
        localCache.putLocalObject(filterKey, filter);
        outState.putString(titleKey, title);
        outState.putString(subTitleKey, subTitle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. ButterKnife fills asvPlacesStateFilter here, before
        // onActivityCreated uses it.
        View view = inflater.inflate(R.layout.fragment_places, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapters are built once the activity exists. infoStateAdapter shares stateCounters,
        // so clearing the map and calling notifyDataSetChanged changes the shown counts.
        infoStateAdapter = new InfoStateAdapter(getActivity(), infoStates, stateCounters);
        viewTypeAdapter = new PlaceViewTypeAdapter(getActivity(), viewTypes);

        // The child is created only on a fresh start. After recreation the fragment manager
        // restores the child in flPlacesContainer.
        if (null == savedInstanceState) {
            openCurrentView();
        }

        setupFilterStripe();
        updateActionBar();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each listener is taken from the host only if the host implements that interface.
        // Otherwise it stays null and the matching callback is skipped.
        if (getActivity() instanceof UpdatablePanelActivity) {
            panelActivity = (UpdatablePanelActivity) getActivity();
        }

        if (getActivity() instanceof PlaceOnSelectListener) {
            selectListener = (PlaceOnSelectListener) getActivity();
        }

        if (getActivity() instanceof PlaceOnSearchClickListener) {
            searchClickListener = (PlaceOnSearchClickListener) getActivity();
        }

        if (getActivity() instanceof PlaceOnCreateListener) {
            createListener = (PlaceOnCreateListener) getActivity();
        }

        if (getActivity() instanceof PlaceOnShowListener) {
            showListener = (PlaceOnShowListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events arrive only between onStart and onStop. Unregistering comes before super.onStop.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inside a panel, a fragment that is not current leaves the menu as it is.
        if (null != panelActivity && !panelActivity.isCurrentFragment(this)) {
            return;
        }

        menu.clear();

        if (null != getActivity()) {
            menu.add(0, searchMenuId, 0, R.string.place_action_search)
                    .setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_loupe)
                            .colorRes(R.color.white)
                            .sizeRes(R.dimen.action_bar_item_icon_size));
            // The item just added is the last one, so size() - 1 addresses it.
            menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            // There is no filter item in the favorite state. The icon is the blue-plus bitmap when
            // hasAnyFilterNoSelection is true, otherwise the white one. It is scaled to the action
            // bar icon size on both sides, and the cast requires both resources to be bitmap
            // drawables.
            if (!PlaceFilterUtils.isFavorite(filter)) {
                Bitmap bmp = ((BitmapDrawable) ContextCompat.getDrawable(getActivity(),
                        PlaceFilterUtils.hasAnyFilterNoSelection(filter) ?
                                R.drawable.ic_filter_blue_plus : R.drawable.ic_filter_white)).getBitmap();

                BitmapDrawable resDrawable = new BitmapDrawable(getResources(),
                        Bitmap.createScaledBitmap(bmp,
                                getResources().getDimensionPixelOffset(R.dimen.action_bar_item_icon_size),
                                getResources().getDimensionPixelOffset(R.dimen.action_bar_item_icon_size), true));

                menu.add(0, filterMenuId, 0, R.string.games_action_filter)
                        .setIcon(resDrawable);
                menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }

        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A fragment that is not current hands the item to default handling.
        if (null != panelActivity && !panelActivity.isCurrentFragment(this)) {
            return super.onOptionsItemSelected(item);
        }

        switch (item.getItemId()) {
            case filterMenuId:
                analyticsTracker.trackEvent("Список площадок", "клик на фильтр");
                openFilter();
                return true;
            case searchMenuId:
                analyticsTracker.trackEvent("Список площадок", "клик на Лупу");
                // Search analytics tell map from list only for the places entry point. The search
                // listener is called in every case.
                if (fromParams.contains(PlaceParams.From.FromPlaces)) {
                    switch (filter.getViewType()) {
                        case Map:
                            analyticsTracker.trackEvent("Поиск", "карта Площадки");
                            break;
                        case List:
                            analyticsTracker.trackEvent("Поиск", "список Площадки");
                            break;
                    }
                }
                if (null != searchClickListener) {
                    searchClickListener.onSearchClick();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of PlaceCreatePreviewActivity from openCreatePreview. The created place is
            // loaded from the model cache under the returned key and handed to the create
            // listener.
            case 5001:
                if (Activity.RESULT_OK == resultCode) {
                    Place place = (Place) localCache.loadModelObject(data.getStringExtra("RESULT_PLACE_KEY"));
                    if (null != createListener) {
                        createListener.onPlaceCreated(place);
                    }
                }
                break;
            // Result of PlaceFilterActivity from openFilter. The filter is reloaded, pushed to the
            // session, the menu and city subtitle are rebuilt, stale counts are dropped and the
            // child in flPlacesContainer is given the filter. The cast requires that child to
            // implement UpdatablePlaceFilterFragment.
            case 5002:
                if (Activity.RESULT_OK == resultCode) {
                    filter = (PlaceFilter) localCache.loadLocalObject(data.getStringExtra("EXTRA_PLACE_FILTER_KEY"));
                    applyFilter();
                    getActivity().invalidateOptionsMenu();
                    updateActionBar();
                    stateCounters.clear();
                    infoStateAdapter.notifyDataSetChanged();
                    if (null != getFragmentManager()) {
                        UpdatablePlaceFilterFragment placeFilterFragment = (UpdatablePlaceFilterFragment) getFragmentManager().findFragmentById(R.id.flPlacesContainer);
                        if (null != placeFilterFragment) {
                            placeFilterFragment.applyFilter(filter);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return subTitle;
    }

    @Override
    public void onPanelShown() {
        getActivity().invalidateOptionsMenu();
        updateActionBar();
    }

    @Override
    public void onPanelRefresh() {

    }

    @Override
    public void onPanelHidden() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeTotalCountEvent event) {
        // Only the current state's count is kept. For example, a total of 12 with state "favorite"
        // gives {favorite=12}, while a total of 0 leaves the map empty.
        stateCounters.clear();

        if (0 < event.getTotalCount()) {
            stateCounters.put(filter.getInfoState().getState(), event.getTotalCount());
        }

        infoStateAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectPlaceEvent event) {
        if (null != selectListener) {
            selectListener.onPlaceSelected2(event.getPlace());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowPlaceEvent event) {
        if (null != showListener) {
            showListener.onPlaceShown(event.getPlace());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdatePlaceFilterEvent event) {
        // Only replaces the filter and pushes it to the session. The child, menu and stripe are
        // left unchanged.
        filter = event.getFilter();
        applyFilter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CreatePlaceEvent event) {
        openCreatePreview();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoritePlacesNotFoundEvent event) {
        // When no favorites are found, the fragment falls back to the map view with the "all"
        // state, then rebuilds the child and the stripe. The new InfoState matches list index 0
        // because states are compared by their string.
        filter.setViewType(PlaceParams.ViewType.Map);
        filter.setInfoState(new InfoState("all", getString(R.string.info_state_all)));
        applyFilter();
        openCurrentView();
        setupFilterStripe();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OpenFilterEvent event) {
        openFilter();
    }

    private void selectCurrentState() {
        // Matches by state string and selects that index on the left. If nothing matches, no item
        // is selected.
        for (int i = 0; i < infoStates.size(); i++) {
            InfoState state = infoStates.get(i);
            if (filter.getInfoState().getState().equals(state.getState())) {
                asvPlacesStateFilter.selectItem(ActionStripeView.Gravity.Left, i);
                break;
            }
        }
    }

    private void selectCurrentViewType() {
        // Matches by enum identity and selects that index on the right.
        for (int i = 0; i < viewTypes.size(); i++) {
            PlaceParams.ViewType type = viewTypes.get(i);
            if (filter.getViewType() == type) {
                asvPlacesStateFilter.selectItem(ActionStripeView.Gravity.Right, i);
                break;
            }
        }
    }

    private void updateActionBar() {
        if (null != panelActivity && !panelActivity.isCurrentFragment(this)) {
            return;
        }

        // The cast requires the host to be an AppCompatActivity.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);

            // The title depends on whether FromCreateGame is present, and the subtitle is the
            // filter's city name. Both are stored for getTitle, getSubtitle and the instance
            // state.
            this.title = getString(fromParams.contains(PlaceParams.From.FromCreateGame)
                    ? R.string.main_menu_place_aq
                    : R.string.main_menu_place);
            actionBar.setTitle(title);

            this.subTitle = PlaceFilterUtils.getCityName(filter);
            actionBar.setSubtitle(subTitle);
        }
    }

    private void openCurrentView() {
        // Replaces the child for the current view type, then hides the panel if there is one.
        switch (filter.getViewType()) {
            case Map:
                showMapFragment();
                break;
            case List:
                showListFragment();
                break;
        }

        if (null != panelActivity) {
            panelActivity.hidePanel();
        }
    }

    private void setupFilterStripe() {
        // Map and List share one branch that installs the left spinner. Any other view type would
        // leave the left side unset.
        switch (filter.getViewType()) {
            case Map:
            case List:
                asvPlacesStateFilter.setSpinnerAdapter(ActionStripeView.Gravity.Left, infoStateAdapter, new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        InfoState state = infoStates.get(position);

                        // Selecting the state that is already active does nothing.
                        if (!filter.getInfoState().getState().equals(state.getState())) {
                            analyticsTracker.trackEvent("Список площадок", "клик на фильтр все-избранное");
                            // The filter is updated and applied first. Counts are cleared because
                            // they belonged to the old state. The menu is rebuilt because the
                            // filter item is hidden for favorites, then the filter is pushed to
                            // the child.
                            filter.setInfoState(state);
                            applyFilter();
                            stateCounters.clear();
                            infoStateAdapter.notifyDataSetChanged();
                            getActivity().invalidateOptionsMenu();
                            if (null != getFragmentManager()) {
                                UpdatablePlaceFilterFragment placeFilterFragment = (UpdatablePlaceFilterFragment) getFragmentManager().findFragmentById(R.id.flPlacesContainer);
                                if (null != placeFilterFragment) {
                                    placeFilterFragment.applyFilter(filter);
                                }
                            }

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                selectCurrentState();
                break;
        }

        asvPlacesStateFilter.setSpinnerAdapter(ActionStripeView.Gravity.Right, viewTypeAdapter, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PlaceParams.ViewType type = viewTypes.get(position);

                // A new view type is saved as a preference under a key chosen by the entry point;
                // other entry points save nothing. Then it is applied, the child is swapped and
                // the stripe is rebuilt, which sets both spinners again.
                if (filter.getViewType() != type) {
                    analyticsTracker.trackEvent("Список площадок", "клик на изменение вида отображения");
                    filter.setViewType(type);

                    if (fromParams.contains(PlaceParams.From.FromCreateGame)) {
                        Preferences.savePlaceViewType(getActivity(), type, "LAST_VIEW_TYPE_PLACES_CREATE_GAME");
                    } else if (fromParams.contains(PlaceParams.From.FromPlaces)) {
                        Preferences.savePlaceViewType(getActivity(), type, "LAST_VIEW_TYPE_PLACES");
                    }

                    applyFilter();
                    viewTypeAdapter.notifyDataSetChanged();
                    openCurrentView();
                    setupFilterStripe();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        selectCurrentViewType();

        // Rebuilds the menu after every stripe setup.
        getActivity().invalidateOptionsMenu();
    }

    private void showListFragment() {
        // The filter goes to the child by a cache key. The params are copied so that adding Select
        // does not change fromParams. Select is added when the filter has a selected activity or
        // the entry point is a games filter.
        String filterKey = localCache.saveLocalObject(filter);
        HashSet<Enum> params = new HashSet<>(fromParams);

        if (null != filter.getSelectedActivity() || fromParams.contains(PlaceParams.From.FromGamesFilter) || fromParams.contains(PlaceParams.From.FromUserGamesFilter)) {
            params.add(PlaceParams.Type.Select);
        }

        getFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                .replace(R.id.flPlacesContainer, PlaceListFragment.newInstance(params, filterKey)).commit();
        getActivity().invalidateOptionsMenu();
    }

    private void showMapFragment() {
        // The map child gets fromParams unchanged, so Select is never added here.
        String filterKey = localCache.saveLocalObject(filter);
        getFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                .replace(R.id.flPlacesContainer, PlaceMapFragment.newInstance(fromParams, filterKey)).commit();
        getActivity().invalidateOptionsMenu();
    }

    private void applyFilter() {
        // The only path by which filter changes reach the session, scoped by fromParams.
        userSession.assignPlaceFilter(fromParams, filter);
    }

    private void openCreatePreview() {
        // The selected activity goes by model cache key. Radius and bounds go through userSession
        // rather than the intent. The action is Show from places, Select from create game, and
        // absent otherwise. The result returns as 5001.
        Intent intent = new Intent(getActivity(), PlaceCreatePreviewActivity.class);

        if (null != filter.getSelectedActivity()) {
            intent.putExtra("EXTRA_ACTIVITY_KEY", localCache.saveModelObject(filter.getSelectedActivity()));
        }

        userSession.setRadius(filter.getRadius());
        userSession.setBoundaryPoints(filter.getBoundsAsLatLng());

        if (fromParams.contains(PlaceParams.From.FromPlaces)) {
            intent.putExtra("EXTRA_PARAM_ACTION", PlaceParams.Type.Show);
        } else if (fromParams.contains(PlaceParams.From.FromCreateGame)) {
            intent.putExtra("EXTRA_PARAM_ACTION", PlaceParams.Type.Select);
        }

        startActivityForResult(intent, 5001);
    }

    private void openFilter() {
        // The filter goes by cache key, and the result returns as 5002.
        Intent intent = new Intent(getActivity(), PlaceFilterActivity.class);
        intent.putExtra("EXTRA_PARAMS", fromParams);
        intent.putExtra("EXTRA_PLACE_FILTER_KEY", localCache.saveLocalObject(filter));
        startActivityForResult(intent, 5002);
    }

    /**
     * Implemented by the host activity and picked up in onAttach.
     */
    public static interface PlaceOnCreateListener {
        void onPlaceCreated(Place place);
    }

    public static interface PlaceOnSelectListener {
        void onPlaceSelected2(Place place);
    }

    public static interface PlaceOnShowListener {
        void onPlaceShown(Place place);
    }

    public static interface PlaceOnSearchClickListener {
        public void onSearchClick();
    }

    public static interface PlaceOnCreatePointClickListener {
        public void onCreatePointClick(float radius, LatLng center);
    }
}
