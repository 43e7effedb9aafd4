/*
 * A dialog that lets the user check metro stations of one city, fills its list from a job enqueued
 * under jobId, narrows the list as the user types, and hands the checked stations to the target
 * fragment. onCreateDialog finds the city id and either seeds or restores the station list and the
 * checked map. onActivityCreated connects the adapter and the listener. onStart shows the job
 * state and, on first load, enqueues a fetch, and onEventMainThread applies the result. The
 * adapter, the comparator and the check callbacks all share one stations list and one
 * checkedStations map, which are changed in place and never replaced after creation.
 */
package ru.allazo.ui.dialogs.metro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.model.City;
import ru.allazo.model.MetroStation;
import ru.allazo.model.response.InfoMetroStationsResponse;
import ru.allazo.model.response.errors.BaseError;
import ru.allazo.model.response.errors.ErrorNoResponse;
import ru.allazo.model.response.errors.ErrorResponse;
import ru.allazo.network.jobs.GetInfoMetroStationsJob;
import ru.allazo.ui.dialogs.BaseIconTitleSelectDialogFragment;
import ru.allazo.ui.dialogs.ObjectCheckedComparator;
import ru.allazo.ui.widget.BaseLoadingEditText;
import ru.allazo.ui.widget.LoadingEditText;
import ru.allazo.uikit.keyboard_listener.KeyboardUtil;

public class ChooseMetroStationsDialogFragment extends BaseIconTitleSelectDialogFragment
        implements ChooseMetroStationAdapter.OnItemCheckListener,
        BaseLoadingEditText.OnTextChangedListener {

    /**
     * Bundle keys under which the localCache keys of the station list and of the checked map are
     * saved across recreation.
     */
    private final String stationsBundleKey = "METRO_STATIONS_KEY";
    private final String checkedStationsBundleKey = "CHECKED_METRO_STATIONS_KEY";

    /**
     * One id serves every job this dialog enqueues, both the first fetch and each typed search,
     * and responses are matched against it.
     */
    private final int jobId = 1;

    /**
     * Keys returned by localCache, and onSaveInstanceState writes the current collections back
     * under these same keys.
     */
    private String serializedStations;
    private String serializedCheckedStations;

    private int cityId;
    private List<MetroStation> stations;
    /**
     * Checked stations keyed by the station id as a string, so checking a station twice keeps one
     * entry, and insertion order becomes the order handed to the listener.
     */
    private LinkedHashMap<String, MetroStation> checkedStations;

    /**
     * Built over checkedStations and reused on each sort, so every sort sees the selection as it
     * is at that moment.
     */
    public ObjectCheckedComparator stationComparator;
    private ChooseMetroStationAdapter stationAdapter;
    private OnMetroStationsChooseListener chooseListener;
    Handler handler = new Handler();
    /**
     * The delayed search posted on the last edit, kept so the next edit or onStop can cancel it.
     */
    GetInfoMetroStationsRunnable pendingSearch;
    private final long searchDelayMs = 500;

    @BindView(R.id.let_choose_metro_stations)
    LoadingEditText letChooseMetroStations;

    @BindView(R.id.lw_choose_metro_stations)
    ListView lwChooseMetroStations;

    /**
     * Both arguments are localCache keys rather than the data itself: the city key is read on each
     * creation, and the checked-stations key is read only on the first one.
     */
    public static ChooseMetroStationsDialogFragment newInstance(final String cityUniqueKey,
                                                                final String checkedStationsKey) {
        ChooseMetroStationsDialogFragment dialogFragment = new ChooseMetroStationsDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("DIALOG_CITY_KEY", cityUniqueKey);
        arguments.putString("DIALOG_SELECTED_METRO_STATIONS_KEY", checkedStationsKey);
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_choose_metro_stations;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.metro_stations_ravno);
    }

    @Override
    protected String getIconText() {
        return "{icon-metro @dimen/xlarge_icon_size}";
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        String cityUniqueKey = arguments.getString("DIALOG_CITY_KEY");
        // When the city is not in the cache, cityId stays -1 and that value is sent with every
        // job.
        City city = (City) localCache.loadModelObject(cityUniqueKey);
        if (city != null) {
            cityId = city.getId();
        } else {
            cityId = -1;
        }

        checkedStations = new LinkedHashMap<>();

        if (savedInstanceState == null) {
            /*
            Изначально список станций пуст.
            */
            stations = new ArrayList<>();
            // Saving the empty list here gives the dialog a cache key that onSaveInstanceState can
            // overwrite later.
            serializedStations = localCache.saveList(stations);

            /*
            Заранее добавляем в список выделенных элементов сюда.
             */
            String checkedStationsKey = arguments.getString("DIALOG_SELECTED_METRO_STATIONS_KEY");
            ArrayList<MetroStation> checkedTempList =
                    (ArrayList<MetroStation>) localCache.loadList(checkedStationsKey);
            if (checkedTempList != null) {
                for (MetroStation station :
                        checkedTempList) {
                    // Preselected stations are keyed by id exactly as onItemChecked keys them, so
                    // unchecking one of them removes the same entry.
                    checkedStations.put(String.valueOf(station.getId()), station);
                }
            }
            serializedCheckedStations = localCache.saveMap(checkedStations);
        } else {
            // Restore path, where both collections come back from the cache keys saved in the
            // bundle, and a missing list falls back to empty.
            serializedStations = savedInstanceState.getString(stationsBundleKey);
            stations = localCache.loadList(serializedStations);
            if (stations == null) stations = new ArrayList<>();

            serializedCheckedStations = savedInstanceState.getString(checkedStationsBundleKey);
            checkedStations = (LinkedHashMap<String, MetroStation>) localCache.loadMap(serializedCheckedStations);
        }

        // The comparator is built only after checkedStations is final for this creation, so it is
        // given the same map that the adapter and onItemChecked change.
        stationComparator = new ObjectCheckedComparator(checkedStations);
        Collections.sort(stations, stationComparator);

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is given the same list and map objects, so the in-place updates in
        // onEventMainThread appear after notifyDataSetChanged.
        stationAdapter = new ChooseMetroStationAdapter(getActivity(),
                stations,
                checkedStations,
                this);
        letChooseMetroStations.setOnTextChangedListener(this);
        letChooseMetroStations.requestFocus();
        lwChooseMetroStations.setAdapter(stationAdapter);

        Fragment targetFragment = getTargetFragment();
        // Only a target fragment that implements the interface becomes the listener, and otherwise
        // chooseListener stays null.
        if (targetFragment != null && targetFragment instanceof OnMetroStationsChooseListener) {
            chooseListener = (OnMetroStationsChooseListener) targetFragment;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // This rebuilds the field state after recreation: a job still running shows loading, and a
        // finished job shows its stored error again, or stops loading when there is none.
        if (isValidJobId(getJobId(jobId))) {
            /*
            Если есть активная работа по получению информации о станциях метро.
             */
            letChooseMetroStations.setLoading(true);
        } else {
            /*
            Если закончилась работа.
             */
            BaseError error = getJobError(jobId);
            if (error != null) {
                if (error instanceof ErrorNoResponse) {
                    // если нет соединения.
                    letChooseMetroStations.showWarning();
                    letChooseMetroStations.showError(getErrorMessage((ErrorNoResponse) error));
                } else if (error instanceof ErrorResponse) {
                    // если есть ошибка из ответа.
                    letChooseMetroStations.showWarning();
                    ErrorResponse errorResponse = (ErrorResponse) error;
                    letChooseMetroStations.showError(errorResponse.error_msg);
                }
            } else {
                letChooseMetroStations.setLoading(false);
            }
        }

        /*
        Подписываемся на события.
         */
        eventBus.register(this);

        /*
        Ищем при первой загрузки диалога.
         */
        runIfFirstLoad(() -> {
            // Runs only on first load and sends a null query, while later typed searches send the
            // edited text through GetInfoMetroStationsRunnable.
            enqueueJob(jobId,
                    new GetInfoMetroStationsJob(cityId, null));
            letChooseMetroStations.setLoading(true);
        });
    }

    @Override
    public void onStop() {
        // A search cancelled here is not posted again on restart, so text typed just before
        // stopping is not searched until the next edit.
        super.onStop();

        /*
        Отписываемся от событий.
         */
        eventBus.unregister(this);

        /*
        Отменяем отложенный поиск.
         */
        handler.removeCallbacks(pendingSearch);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        /*
        Сохраняем станции метро.
         */
        localCache.putList(serializedStations, stations);
        // Only the short cache keys go into the bundle, and the collections themselves are written
        // into localCache under those keys just above.
        outState.putString(stationsBundleKey, serializedStations);

        /*
        Сохраняем как был сделан выбор.
         */
        localCache.putMap(serializedCheckedStations,
                checkedStations);
        outState.putString(checkedStationsBundleKey, serializedCheckedStations);
    }

    /**
     * Being sticky, a response posted while the dialog was stopped is delivered when onStart
     * registers again, and responses carrying another job id are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,
            sticky = true)
    public void onEventMainThread(InfoMetroStationsResponse response) {
        if (getJobId(jobId) == response.getJobId()) {
            letChooseMetroStations.setLoading(false);

            // Clearing the job id and removing the sticky event consume the response once, so a
            // later onStart shows the idle state or the stored error rather than loading.
            removeJobId(jobId);
            eventBus.removeStickyEvent(response);

            if (response.hasNoResponse()) {
                // если нет соединения.
                putJobError(jobId, response.getErrorNoResponse());
                letChooseMetroStations.showWarning();
                letChooseMetroStations.showError(getErrorMessage(response));
            } else {
                if (response.success) {
                    /*
                    Обновляем адаптер с найденными станциями.
                     */
                    removeJobError(jobId);
                    letChooseMetroStations.clearError();
                    // The shared list is refilled in place and sorted again with the comparator,
                    // as on creation, before the adapter is told to redraw.
                    stations.clear();
                    stations.addAll(response.result.items);
                    Collections.sort(stations, stationComparator);
                    stationAdapter.notifyDataSetChanged();
                } else {
                    // если есть ошибка из ответа.
                    putJobError(jobId, response.error);
                    letChooseMetroStations.showWarning();
                    letChooseMetroStations.showError(response.error.error_msg);
                }
            }
        }
    }

    @Override
    public void onTextEdited(View v, String newText) {
        // Each edit cancels the pending search before posting a new one, so typing "abc" quickly
        // enqueues one job for "abc" about 500 ms after the last key.
        handler.removeCallbacks(pendingSearch);
        pendingSearch = new GetInfoMetroStationsRunnable(newText);
        handler.postDelayed(pendingSearch, searchDelayMs);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    public void onItemChecked(int position, boolean isChecked) {
        // Positions outside the current list are ignored, and the position is resolved against the
        // list as sorted at that moment.
        if (position >= 0 && position < stations.size()) {
            MetroStation station = stations.get(position);
            if (isChecked) {
                checkedStations.put(String.valueOf(station.getId()),
                        station);
            } else {
                checkedStations.remove(String.valueOf(station.getId()));
            }
        }
    }

    @Override
    protected void onPositiveClick() {
        // The listener receives a new list built from the map values in insertion order, and with
        // no listener the dialog is not dismissed.
        if (chooseListener != null) {
            chooseListener.onStationsChosen(
                    new ArrayList<>(checkedStations.values()));
            dismiss();
        }
    }

    @Override
    protected void onNegativeClick() {
        dismiss();
    }

    /**
     * Holds the text captured when the edit was made and enqueues it under the shared jobId,
     * showing loading as the first fetch does.
     */
    class GetInfoMetroStationsRunnable implements Runnable {

        private String searchQuery;

        GetInfoMetroStationsRunnable(String searchQuery) {
            this.searchQuery = searchQuery;
        }

        @Override
        public void run() {
            enqueueJob(jobId,
                    new GetInfoMetroStationsJob(cityId, searchQuery));
            letChooseMetroStations.setLoading(true);
        }
    }

    /**
     * Implemented by the target fragment, which receives a list separate from the dialog's checked
     * map.
     */
    public interface OnMetroStationsChooseListener {
        void onStationsChosen(final List<MetroStation> stations);
    }
}
