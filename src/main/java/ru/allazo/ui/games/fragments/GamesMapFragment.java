/*
 * Shows games as points on a map and lets the user start creating a game. newInstance stores a set
 * of event types and a cache key. onCreate reads both back and loads the GamesFilter kept under
 * that key, and the filter is written back under the same key on save and on every applyFilter.
 * The base map class asks this fragment for initial centers, default zoom, per-point counts and a
 * load job for the visible region; the resulting GamesShortResponse comes over the event bus and
 * goes to updateList. The add button caches a new Game and opens GameCreateActivity, and returning
 * with request code 2016 reloads the points.
 */
package ru.allazo.ui.games.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.joanzapata.iconify.IconDrawable;

import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.UpdateGameFilterEvent;
import ru.allazo.model.BaseShortObject;
import ru.allazo.model.Game;
import ru.allazo.model.GameShort;
import ru.allazo.model.Place;
import ru.allazo.model.response.GamesShortResponse;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.GetGamesShortJob;
import ru.allazo.network.jobs.GetUserCurrentGamesShortJob;
import ru.allazo.network.jobs.GetUserGamesShortJob;
import ru.allazo.ui.BaseShortMapFragment;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GameShortUtils;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.GamesFilterUtils;
import ru.allazo.ui.games.UpdatableGameFilterFragment;
import ru.allazo.ui.games.activities.GameCreateActivity;
import ru.allazo.ui.place.PlaceUtils;

/**
 * The unchecked casts come from reading the event-type set back out of a Serializable argument.
 */
@SuppressWarnings("unchecked")
public class GamesMapFragment extends BaseShortMapFragment implements UpdatableGameFilterFragment {
    @BindView(R.id.fabGames)
    FloatingActionButton fabGames;

    /**
     * localCache key of the filter; any fragment given the same key, such as GamesPanelFragment,
     * loads the same stored filter.
     */
    private String filterKey;
    /**
     * Decides which load job is built and which analytics label is sent when adding.
     */
    private HashSet<Enum> eventTypes;
    private GamesFilter filter;

    /**
     * Both values travel in the arguments bundle so they survive re-creation; filterKey must
     * already point at a GamesFilter in localCache, because onCreate casts whatever it loads.
     */
    public static GamesMapFragment newInstance(@NonNull HashSet<Enum> eventTypes, @NonNull String filterKey) {
        GamesMapFragment fragment = new GamesMapFragment();

        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PARAMS", eventTypes);
        args.putString("EXTRA_GAME_FILTER_KEY", filterKey);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.eventTypes = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS");
        this.filterKey = getArguments().getString("EXTRA_GAME_FILTER_KEY");
        // The filter comes from the shared cache, not from savedInstanceState.
        this.filter = (GamesFilter) localCache.loadLocalObject(this.filterKey);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the current filter back under the same key so a re-created fragment finds it
        // again in onCreate.
        localCache.putLocalObject(filterKey, filter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragmentgamesmap, container, false);
        ButterKnife.bind(this, contentView);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Sets a white plus icon at the extra-large icon size, using the activity as the context
        // for IconDrawable.
        fabGames.setImageDrawable(new IconDrawable(getActivity(), AllaZoIcons.icon_plus).
                color(Color.WHITE).sizeRes(R.dimen.xLarge_icon_size));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2016 is the request code onPositive passes to startActivityForResult, so returning from
        // game creation reloads the points whatever the result code is.
        if (requestCode == 2016) {
            loadObjects();
        }
    }

    @Override
    protected void showCenters(List<LatLng> latLngs, Float zoomLevel) {
        // Reads the filter from the cache by key instead of using the field, sets the new area and
        // zoom on it and posts it as UpdateGameFilterEvent; this.filter itself is not changed
        // here.
        String filterKey = getArguments().getString("EXTRA_GAME_FILTER_KEY");
        GamesFilter filter = (GamesFilter) localCache.loadLocalObject(filterKey);
        filter.setArea(latLngs);
        filter.setZoom(zoomLevel);

        eventBus.post(new UpdateGameFilterEvent(filter));
    }

    @Override
    protected List<LatLng> getInitialCenters() {
        String filterKey = getArguments().getString("EXTRA_GAME_FILTER_KEY");
        GamesFilter gamesFilter = (GamesFilter) localCache.loadLocalObject(filterKey);

        // A filter with a stored area takes priority over the base class centers, so the map
        // reopens on the last chosen area.
        if (GamesFilterUtils.hasArea(gamesFilter)) {
            return gamesFilter.getArea();
        }

        return super.getInitialCenters();
    }

    @Override
    protected float getDefaultZoom() {
        String filterKey = getArguments().getString("EXTRA_GAME_FILTER_KEY");
        GamesFilter gamesFilter = (GamesFilter) localCache.loadLocalObject(filterKey);

        // Zero means unset: a stored zoom of 14 is returned as is, while 0 falls back to the base
        // default.
        if (gamesFilter.getZoom() != 0) {
            return gamesFilter.getZoom();
        }


        return super.getDefaultZoom();
    }

    @Override
    protected int getObjectCount(BaseShortObject baseShortObject) {
        GameShort gameShort = (GameShort) baseShortObject;

        int objectCount = 0;

        // Points without game ids count as 0 rather than reading a missing list.
        if (GameShortUtils.hasGames(gameShort)) {
            objectCount = gameShort.getGame_ids().size();
        }

        return objectCount;
    }

    @Override
    protected BaseJob createLoadJob(VisibleRegion visibleRegion) {
        BaseJob loadGamesShortJob;

        // AllEvent or PlaceEvent select the games request, UserEvent the user games request, and
        // any other set the current-user request. Every branch passes the near-left and far-right
        // corners of the visible region as strings, plus the current filter and zoomLevel. For
        // example, a set holding only MyEvent reaches GetUserCurrentGamesShortJob.
        if (eventTypes.contains(GameParams.Type.AllEvent) || eventTypes.contains(GameParams.Type.PlaceEvent)) {
            // request games short
            loadGamesShortJob = new GetGamesShortJob(String.valueOf(visibleRegion.nearLeft.latitude),
                    String.valueOf(visibleRegion.nearLeft.longitude),
                    String.valueOf(visibleRegion.farRight.latitude),
                    String.valueOf(visibleRegion.farRight.longitude),
                    filter,
                    zoomLevel);
        } else if (eventTypes.contains(GameParams.Type.UserEvent)) {
            // request user games short
            loadGamesShortJob = new GetUserGamesShortJob(String.valueOf(visibleRegion.nearLeft.latitude),
                    String.valueOf(visibleRegion.nearLeft.longitude),
                    String.valueOf(visibleRegion.farRight.latitude),
                    String.valueOf(visibleRegion.farRight.longitude),
                    filter,
                    zoomLevel);
        } else {
            // request current user games short
            loadGamesShortJob = new GetUserCurrentGamesShortJob(String.valueOf(visibleRegion.nearLeft.latitude),
                    String.valueOf(visibleRegion.nearLeft.longitude),
                    String.valueOf(visibleRegion.farRight.latitude),
                    String.valueOf(visibleRegion.farRight.longitude),
                    filter,
                    zoomLevel);
        }

        return loadGamesShortJob;
    }

    @Override
    protected String getPanelTitle() {
        // The filter key also serves as the panel title.
        return filterKey;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    protected int getMapFragmentId() {
        return R.id.mapsgames;
    }

    @Override
    public void applyFilter(GamesFilter filter) {
        // The new filter is kept in the field and in the cache before the camera moves, so
        // createLoadJob and other fragments sharing the key see it.
        this.filter = filter;
        localCache.putLocalObject(filterKey, this.filter);

        GoogleMap map = getMap();

        if (map != null && GamesFilterUtils.hasArea(this.filter)) {

            // With one point, the camera centers on it at the filter's zoom straight away. With
            // several, it waits for the map to load and then fits bounds that include every point,
            // plus padding; for three corner points, the result is the smallest box holding all
            // three.
            if (this.filter.getArea().size() == 1) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(this.filter.getArea().get(0), this.filter.getZoom());
                map.moveCamera(cameraUpdate);
            } else {
                // The local keeps the list that was current at this call, even if this.filter is
                // replaced before the callback runs.
                List<LatLng> area = this.filter.getArea();
                // newLatLngBounds needs the map to have its size, so the move waits for the loaded
                // callback.
                map.setOnMapLoadedCallback((GoogleMap.OnMapLoadedCallback) () -> {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();

                    for (LatLng position : area) {
                        builder.include(position);
                    }

                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), getResources()
                            .getDimensionPixelSize(R.dimen.activities_map_padding)));
                });
            }
        }

        // The points are requested again even when the map is null or the filter has no area, so
        // the new filter always reaches the load job.
        loadObjects();
    }


    @OnClick(R.id.fabGames)
    public void onAddClick(View view) {
        onPositive();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GamesShortResponse gamesShortResponse) {
        // Responses whose job id differs from this fragment's slot are ignored. Every matching
        // response goes to handleResponseWithError first, and only responses with data update the
        // list with items, total count and collapsed flag.
        if (getJobId(10001) == gamesShortResponse.getJobId()) {
            handleResponseWithError(gamesShortResponse, 10001);

            if (gamesShortResponse.hasResponseData()) {
                updateList(gamesShortResponse.result.items,
                        gamesShortResponse.result.getTotalCount(),
                        gamesShortResponse.result.collapsed);
            }
        }
    }

    private void onPositive() {
        // MyEvent is checked before AllEvent, so a set holding both is tracked with the first
        // label; a set with neither sends no analytics event.
        if (eventTypes.contains(GameParams.Type.MyEvent)) {
            analyticsTracker.trackEvent("\u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f",
                    "\u043d\u0430 \u043a\u0430\u0440\u0442\u0435 \u041c\u043e\u0438 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f");
        } else if (eventTypes.contains(GameParams.Type.AllEvent)) {
            analyticsTracker.trackEvent("\u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f",
                    "\u043d\u0430 \u043a\u0430\u0440\u0442\u0435 \u0412\u0441\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f ");
        }

        Game game = new Game(-1);

        Place place = filter.getPlace();

        // The place goes into the new game only on PlaceEvent maps whose filter place has
        // activities; if that place has exactly one activity id, its first activity is preselected
        // too.
        if (eventTypes.contains(GameParams.Type.PlaceEvent) && place != null && PlaceUtils.hasActivities(place)) {
            game.setPlace(place);

            if (place.getActivity_ids().size() == 1) {
                game.setActivity(place.getActivities().get(0));
            }
        }

        // The game goes into localCache, and only the returned key is put in the Intent extra.
        String gameKey = localCache.saveModelObject(game);

        // start create game
        Intent createIntent = new Intent(getActivity(), GameCreateActivity.class);
        createIntent.putExtra("EXTRA_GAME_KEY", gameKey);
        startActivityForResult(createIntent, 2016);
    }

}
