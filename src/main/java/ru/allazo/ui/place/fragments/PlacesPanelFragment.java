/*
 * Shows a swipeable pager of places inside a sliding panel, loading them by a list of place IDs or
 * by filter and coordinates. When the filter is favorites and IDs are given, the places come from
 * the local database; otherwise they come from the network. Results arrive as sticky event-bus
 * events matched by job id. They replace the activities and places collections in place, rebuild
 * the pager and tell the host activity which place page to show. Toggling a favorite flips the
 * flag at once, tracks the pending request and reverts the flag if the response carries no data.
 * The lists survive recreation through localCache, with only their keys kept in the saved bundle.
 */
package ru.allazo.ui.place.fragments;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.FragmentUtils;
import ru.allazo.R;
import ru.allazo.eventbus.db.GetFavoritePlacesFromDbEvent;
import ru.allazo.model.Activity;
import ru.allazo.model.Place;
import ru.allazo.model.PlaceShort;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.FavoritePlaceParallelResponse;
import ru.allazo.model.response.FavoritePlaceResponse;
import ru.allazo.model.response.PlacesResponse;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.GetPlacesJob;
import ru.allazo.network.jobs.PostFavoritePlaceParallelJob;
import ru.allazo.network.jobs.db.GetFavoritePlacesFromDbJob;
import ru.allazo.ui.BaseLoadingListFragment;
import ru.allazo.ui.place.PlaceFilter;
import ru.allazo.ui.place.PlaceFilterUtils;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.PlaceShortUtils;
import ru.allazo.ui.place.adapters.viewholders.PlaceViewHolder;
import ru.allazo.ui.widget.ViewStatePagerAdapter;
import ru.allazo.ui.widget.infinity_page_indicator.InfinityPageIndicator;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelActivity;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelFragment;

public class PlacesPanelFragment extends BaseLoadingListFragment implements UpdatablePanelFragment {

    /**
     * Activities keyed by their id; this one instance is handed to every page's view holder, so it
     * is cleared and refilled in place rather than replaced.
     */
    private SparseArray<Activity> activities;
    private List<Place> places;
    /**
     * Places with a favorite request in flight, keyed by place id; an entry is added on click and
     * removed when its response is handled.
     */
    private SparseArray<Place> favoritePlaces;

    /**
     * The bundle stores only keys. The lists themselves are kept by localCache under those
     * keys.
     */
    private final String activitiesBundleKey = "ACTIVITIES_KEY";
    /**
     * Key returned by localCache when the list was first saved; the same key is passed to the
     * cache on every later save and read back on recreation.
     */
    private String activitiesStateKey;
    private final String placesBundleKey = "LIST_PLACES_KEY";
    private String placesStateKey;
    private final String parallelJobIdsBundleKey = "PARALLEL_FAVORITE_PLACE_JOB_IDS";
    private final String favoritePlacesBundleKey = "FAVORITE_PLACES_KEY";
    private String favoritePlacesStateKey;
    private final String pagerPositionBundleKey = "VIEW_PAGER_LAST_POSTION";

    /**
     * Slot ids passed to startJob and getJobId; a response is applied only when its job id equals
     * getJobId of the matching slot.
     */
    private final int placesJobId = 1;
    private final int favoritePlacesJobId = 2;

    private HashSet<Enum> params;
    private PlaceFilter filter;
    /**
     * Pending favorite job ids grouped under favoritePlacesJobId through FragmentUtils; it goes
     * into the bundle as Serializable so in-flight jobs can still be matched after recreation.
     */
    private Map<Integer,Map<Integer, Integer>> parallelFavoriteJobIds;

    @BindView(R.id.vpPlacesPanel) ViewPager vpPlacesPanel;
    @BindView(R.id.llPlacesPanelSelect) LinearLayout llPlacesPanelSelect;
    @BindView(R.id.tvPlacesPanelSelect) TextView tvPlacesPanelSelect;
    @BindView(R.id.ipiPlacesPanelIndicator) InfinityPageIndicator ipiPlacesPanelIndicator;

    private PlacesPagerAdapter pagerAdapter;

    private PlacesPanelOnSelectListener onSelectListener;
    private UpdatablePanelActivity panelActivity;
    /**
     * Index of the page last settled on; restored from the bundle and used to pick the place the
     * panel shows.
     */
    private int pagerPosition;

    public PlacesPanelFragment() {
    }

    /**
     * Параметры или:
     * Либо из БД (для избранных),
     * Либо по place_ids - список ID площадок
     * Либо по местопложению google map
     */
    public static PlacesPanelFragment newInstance(@NonNull HashSet<Enum> params,
                                                  @NonNull PlaceShort placeShort,
                                                  @NonNull String filterKey) {
        PlacesPanelFragment fragment = new PlacesPanelFragment();

        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PARAMS", params);

        // Place ids are stored only when present, and their presence later decides which branch
        // requestPlaces takes; the coordinates are always stored but are used only when there are
        // no ids.
        if (PlaceShortUtils.hasPlaceIds(placeShort)) {
            args.putIntegerArrayList("EXTRA_PLACE_IDS", (ArrayList<Integer>)placeShort.getPlace_ids());
        }
        args.putDouble("EXTRA_LAT", placeShort.getLat());
        args.putDouble("EXTRA_LNG", placeShort.getLng());

        args.putString("EXTRA_PLACE_FILTER_KEY", filterKey);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        params = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS");
        // The filter itself lives in localCache; the arguments carry only the key to it.
        filter = (PlaceFilter) localCache.loadLocalObject(getArguments().getString("EXTRA_PLACE_FILTER_KEY"));
        parallelFavoriteJobIds = new HashMap<>();

        // On recreation the saved keys are read back, so the lists are the ones written in
        // onSaveInstanceState; on a fresh start empty collections are created and saved once to
        // obtain their keys.
        if (savedInstanceState != null) {
            activitiesStateKey = savedInstanceState.getString(activitiesBundleKey);
            activities = localCache.loadSparseArray(activitiesStateKey);

            placesStateKey = savedInstanceState.getString(placesBundleKey);
            places = localCache.loadList(placesStateKey);

            favoritePlacesStateKey = savedInstanceState.getString(favoritePlacesBundleKey);
            favoritePlaces = localCache.loadSparseArray(favoritePlacesStateKey);

            parallelFavoriteJobIds.putAll((Map) savedInstanceState.getSerializable(parallelJobIdsBundleKey));

            pagerPosition = savedInstanceState.getInt(pagerPositionBundleKey);
        } else {
            activities = new SparseArray<>();
            activitiesStateKey = localCache.saveSparseArray(activities);

            places = new ArrayList<>();
            placesStateKey = localCache.saveList(places);

            favoritePlaces = new SparseArray<>();
            favoritePlacesStateKey = localCache.saveSparseArray(favoritePlaces);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Each list is written back under its existing key before that key goes into the bundle.
        localCache.putSparseArray(activitiesStateKey, activities);
        outState.putString(activitiesBundleKey, activitiesStateKey);

        localCache.putList(placesStateKey, places);
        outState.putString(placesBundleKey, placesStateKey);

        localCache.putSparseArray(favoritePlacesStateKey, favoritePlaces);
        outState.putString(favoritePlacesBundleKey, favoritePlacesStateKey);

        outState.putSerializable(parallelJobIdsBundleKey, (Serializable) parallelFavoriteJobIds);

        outState.putInt(pagerPositionBundleKey, vpPlacesPanel.getCurrentItem());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_places_panel, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pagerAdapter = new PlacesPagerAdapter();

        // The try-again button restarts the places job slot.
        progressLayout.setTryAgainClickListener(placesJobId, this);

        vpPlacesPanel.setAdapter(pagerAdapter);
        ipiPlacesPanelIndicator.setViewPager(vpPlacesPanel);

        // ViewPager scroll states are 0 idle, 1 dragging and 2 settling. Dragging from idle
        // disables the sliding panel, and any state after that re-enables it. Returning to idle
        // also records the settled page and shows it on the panel. Example: idle to drag to settle
        // to idle gives disable, enable, then enable plus show.
        vpPlacesPanel.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int previousState = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int pageState) {
                if (previousState == 0) { // Если до этого бездействие
                    if (pageState == 1) { // Если сейчас перетаскивание
                        panelActivity.setPanelEnabled(false);
                    }
                } else { // Если до этого использовали
                    if (pageState == 0) { // Если сейчас бездействие
                        panelActivity.setPanelEnabled(true);

                        // запомним текущую открытую страницу
                        pagerPosition = vpPlacesPanel.getCurrentItem();
                        // покажем страницу в панели
                        showCurrentPlaceOnPanel();

                    } else if (pageState == 2) { // Если сейчас установка / уставновлено
                        panelActivity.setPanelEnabled(true);
                    }
                }
                previousState = pageState;
            }
        });

        // Lifting the finger also re-enables the panel; returning false leaves the touch event for
        // the pager to handle.
        vpPlacesPanel.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                panelActivity.setPanelEnabled(true);
            }
            return false;
        });

        // The select row appears only when the params set holds PlaceParams.Type.Select.
        llPlacesPanelSelect.setVisibility(params.contains(PlaceParams.Type.Select) ? View.VISIBLE : View.GONE);

        // Uses the restored pagerPosition, or 0 on first creation; with an empty list nothing is
        // shown yet.
        showCurrentPlaceOnPanel();
        updateIndicatorVisibility();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement UpdatablePanelActivity; a failed cast is rethrown with the host
        // named in the message.
        try {
            panelActivity = (UpdatablePanelActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement UpdatablePanelActivity");
        }

        // The select listener is optional; without it, select clicks do nothing.
        if (getActivity() instanceof PlacesPanelOnSelectListener) {
            onSelectListener = (PlacesPanelOnSelectListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        updateProgress(placesJobId);

        // Registered in onStart and unregistered in onStop; as sticky subscribers, the handlers
        // also receive the latest matching event that was posted while the fragment was stopped.
        eventBus.register(this);

        showLoading();
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onPanelShown() {}

    @Override
    public void onPanelHidden() {}

    @Override
    protected void loadData() {
        requestPlaces();
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @OnClick(R.id.tvPlacesPanelSelect)
    public void onPlacesPanelSelectClick(View v) {
        int currentItem = vpPlacesPanel.getCurrentItem();

        // Guards against an empty list and a missing listener; the pager's current item is the
        // index into places.
        if (currentItem >= 0 && currentItem < places.size() && onSelectListener != null) {
            onSelectListener.onPlaceSelected(places.get(currentItem));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(PlacesResponse response) {
        // Only the response to this fragment's current places job is applied;
        // handleResponseRefresh runs before the data check, so responses without data are still
        // passed to it.
        if (getJobId(placesJobId) == response.getJobId()) {
            handleResponseRefresh(response, null, placesJobId);

            if (response.hasResponseData()) {
                // Collections are mutated in place because the pager adapter and the view holders
                // refer to these same objects.
                activities.clear();
                for (Activity activity : response.result.activities) {
                    activities.put(activity.getId(), activity);
                }

                places.clear();
                places.addAll(response.result.items);

                pagerAdapter.notifyDataSetChanged();
                panelActivity.hidePanel();

                updateIndicatorVisibility(); // тогл индикатора
                // Shows pagerPosition's place only if it is still inside the new list; for
                // example, position 3 with 2 new places shows nothing.
                showCurrentPlaceOnPanel(); // показываем текущую страницу
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetFavoritePlacesFromDbEvent event) {
        // The database result is applied only once the shared preference
        // IS_FIRST_LOADED_FAVORITE_PLACES is true; otherwise the event is ignored.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("IS_FIRST_LOADED_FAVORITE_PLACES", false)) {
            if (getJobId(placesJobId) == event.getCode()) {
                handleDbEventRefresh(event, null, placesJobId);

                activities.clear();
                for (Activity activity : event.getActivities()) {
                    activities.put(activity.getId(), activity);
                }

                places.clear();
                places.addAll(event.getPlaces());

                pagerAdapter.notifyDataSetChanged();
                panelActivity.hidePanel();

                updateIndicatorVisibility(); // тогл индикатора
                showCurrentPlaceOnPanel(); // показываем текущую страницу
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(FavoritePlaceParallelResponse response) {
        // Removed from sticky storage first so it is not delivered again on the next register.
        eventBus.removeStickyEvent(response);

        SparseArray<BaseResponse> responses = response.responses;
        for (int i = 0; i < responses.size(); i++) {
            FavoritePlaceResponse eventResponse = (FavoritePlaceResponse)responses.valueAt(i);

            // Only job ids recorded by this fragment are handled, and each is handled once because
            // its mapping is removed straight away.
            if (FragmentUtils.contains(parallelFavoriteJobIds, favoritePlacesJobId, eventResponse.getJobId())) {
                // удаляем из списка заданий
                FragmentUtils.removeMapping(parallelFavoriteJobIds, favoritePlacesJobId, eventResponse.getJobId());

                // берем изменяемый эдемент хэш-тэблицы, если хранится
                Place item = favoritePlaces.get(eventResponse.getPlaceId());
                if (item != null) {
                    // удаляем элемент из хранилища измемяемых элементов
                    favoritePlaces.remove(item.getId());

                    handleResponseResult(eventResponse);

                    // находим позиция, для апдейта
                    int index = findPlaceIndex(item.getId());
                    // The place may no longer be in the current list after a reload; it is then
                    // only dropped from favoritePlaces.
                    if (index >= 0) {
                        item.setRequesting(false);

                        // возвращаем назад флага, если ошибка
                        if (!eventResponse.hasResponseData()) {
                            // Undoes the flip made on click when the response has no data; for
                            // example, a favorite set to true becomes false again.
                            item.setFavorite(!item.isFavorite());
                        }

                        places.set(index, item);

                        // апдейтим пэйджэр
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private void requestPlaces() {
        final BaseJob job;

        // Three sources: database by ids for the favorites filter, network by ids, or network by
        // filter and coordinates.
        if (getArguments().containsKey("EXTRA_PLACE_IDS")) {
            ArrayList<Integer> placeIds = getArguments().getIntegerArrayList("EXTRA_PLACE_IDS");

            if (PlaceFilterUtils.isFavorite(filter)) {
                job = new GetFavoritePlacesFromDbJob(placeIds);
            } else {
                job = new GetPlacesJob(placeIds);
            }
        } else {
            double lat = getArguments().getDouble("EXTRA_LAT");
            double lng = getArguments().getDouble("EXTRA_LNG");
            job = new GetPlacesJob(filter, lat, lng);
        }

        startJob(placesJobId, job);
    }

    /**
     * Ищем индекс элемента в общим списке
     */
    private int findPlaceIndex(int id) {
        // Linear scan that returns the first matching position, or -1 when no place has that id.
        int index = -1;

        for (int i = 0; i < places.size(); i++) {
            if (places.get(i).getId() == id) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Тогл индикатора
     */
    private void updateIndicatorVisibility() {
        // INVISIBLE rather than GONE keeps the indicator's space; it is shown only when there are
        // two or more places.
        ipiPlacesPanelIndicator.setVisibility(places.size() > 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Показываем нужное страницу в панели
     */
    private void showCurrentPlaceOnPanel() {
        // Guards against a position left over from a longer list and against an empty list.
        if (pagerPosition < places.size()) {
            panelActivity.showPanelPage(places.get(pagerPosition).getId());
        }
    }

    @Override
    public void onPanelRefresh() {

    }

    public interface PlacesPanelOnSelectListener {
        void onPlaceSelected(Place place);
    }

    private class PlacesPagerAdapter extends ViewStatePagerAdapter {

        @Override
        protected View createView(final ViewGroup container, int position) {
            // Every page gets its own view and holder, and each holder shares the activities
            // array.
            View container2 = LayoutInflater.from(getActivity()).inflate(R.layout.item_place_pager, null, false);

            PlaceViewHolder holder = new PlaceViewHolder(container2, getActivity(), activities, false, new PlaceViewHolder.PlaceItemClickListener() {
                @Override
                public void onFavoriteClicked(int id) {
                    // The id is used as an index into places and is bounds-checked first.
                    if (id >= 0 && id < places.size()) {
                        Place place = places.get(id);

                        // отправка события аналитики
                        analyticsTracker.trackEvent("Список площадок", place.isFavorite() ?
                                "клик удаление из Избранного" : "клик добавление в Избранное");

                        // заменим элемент в хранилище измемяемых элементов в режиме обработки
                        place.setFavorite(!place.isFavorite());
                        // The same Place object is stored in favoritePlaces, so the response
                        // handler updates the very instance held in places.
                        place.setRequesting(true);
                        favoritePlaces.put(place.getId(), place);

                        // The job carries the new, already flipped favorite value.
                        final PostFavoritePlaceParallelJob job = new PostFavoritePlaceParallelJob(place.getId(), place.isFavorite());
                        // The job id is recorded before the job is queued, so its response can
                        // always be matched.
                        FragmentUtils.addMapping(parallelFavoriteJobIds, favoritePlacesJobId, job.getJobId());
                        jobManager.addJobInBackground(job);

                        // обновляем пэйджер
                        pagerAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onPlaceClicked(int id) {
                    panelActivity.expandPanel();
                }

                @Override
                public void onSelectClicked(int id) {}
            });

            holder.bind(places.get(position), position);
            holder.clearBackgrounds();

            return container2;
        }

        @Override
        public int getCount() {
            return places.size();
        }

        /**
         * Без этого метода notifyDataSetChanged() не работает
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page on each notify, which
            // rebinds changed favorite and requesting flags.
            return POSITION_NONE;
        }
    }
}
