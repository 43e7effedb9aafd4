/*
 * Lets the user search for a city by typing, then pick one from a list and hand it to the target
 * fragment. Each edit restarts a 500 ms Handler delay, after which a GetInfoCityJob is enqueued.
 * The answer arrives as a sticky InfoCityResponse on the event bus and either refills the list
 * shared with the adapter or shows an error on the input. The list survives recreation through the
 * local cache. The bus is registered in onStart and unregistered in onStop, where pending searches
 * are also cancelled.
 */
package ru.allazo.ui.dialogs.city;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.model.City;
import ru.allazo.model.response.InfoCityResponse;
import ru.allazo.model.response.errors.BaseError;
import ru.allazo.model.response.errors.ErrorNoResponse;
import ru.allazo.model.response.errors.ErrorResponse;
import ru.allazo.network.jobs.GetInfoCityJob;
import ru.allazo.ui.dialogs.BaseIconTitleDialogFragment;
import ru.allazo.ui.widget.BaseLoadingEditText;
import ru.allazo.ui.widget.LoadingEditText;
import ru.allazo.uikit.keyboard_listener.KeyboardUtil;

public class ChooseCityDialogFragment extends BaseIconTitleDialogFragment implements AdapterView.OnItemClickListener, BaseLoadingEditText.OnTextChangedListener {
    @BindView(R.id.choose_city_dialog_fragment_id)
    LoadingEditText letCity;
    @BindView(R.id.choose_city_dialog_fragment_id_2)
    ListView lwCities;

    private final String citiesKey = "CITIES_KEY";
    /**
     * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged
     * instead of being replaced.
     */
    private List<City> cities;
    private ChooseCityAdapter adapter;
    private OnCityChooseListener listener;
    /**
     * Holds the string returned by localCache.saveList, which is later passed to putList and
     * loadList as the handle for this list.
     */
    private String citiesJson;
    /**
     * A single slot for both the job id and its stored error; the initial load and every search
     * use it.
     */
    private final int jobId = 1;

    @Override
    protected String getDialogTitle() {
        return getString(R.string.choose_city_dialog_fragment_text);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On first creation the list starts empty; on recreation it is reloaded from the cache,
        // falling back to an empty list if the cache returns null.
        if (savedInstanceState == null) {
            cities = new ArrayList<>();
            citiesJson = localCache.saveList(cities);
        } else {
            citiesJson = savedInstanceState.getString(citiesKey);
            cities = localCache.loadList(citiesJson);
            if (cities == null) cities = new ArrayList<>();
        }

        adapter = new ChooseCityAdapter(getActivity(), cities);
        letCity.setOnTextChangedListener(this);
        letCity.requestFocus();
        lwCities.setOnItemClickListener(this);
        lwCities.setAdapter(adapter);
        // The listener is the target fragment set by the caller, not the activity; without one,
        // picking a city only dismisses the dialog.
        final Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            if (targetFragment instanceof OnCityChooseListener) {
                listener = (OnCityChooseListener) targetFragment;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores the input state after recreation: loading if the stored job is reported valid,
        // otherwise any saved error, otherwise idle.
        if (isValidJobId(getJobId(jobId))) {
            letCity.setLoading(true);
        } else {
            final BaseError baseError = getJobError(jobId);
            if (baseError != null) {
                if (baseError instanceof ErrorNoResponse) {
                    letCity.showWarning();
                    letCity.showError(getErrorMessage((ErrorNoResponse) baseError));
                } else if (baseError instanceof ErrorResponse) {
                    letCity.showWarning();
                    letCity.showError(((ErrorResponse) baseError).error_msg);
                }
            } else {
                letCity.setLoading(false);
            }
        }
        // Registering after the state is restored lets a sticky response delivered on registration
        // override that state.
        eventBus.register(this);
        // The initial request passes a null query, unlike searches, which pass the typed text.
        runIfFirstLoad(() -> {
            enqueueJob(jobId, new GetInfoCityJob(null));
            letCity.setLoading(true);
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels a pending debounced search so that no job is enqueued while the dialog is
        // stopped.
        handler.removeCallbacks(searchRunnable);
        eventBus.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the current list to the cache under the handle before saving the handle itself in
        // the bundle.
        localCache.putList(citiesJson, cities);
        outState.putString(citiesKey, citiesJson);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(InfoCityResponse response) {
        // A response whose job id differs from the one stored for this slot is ignored and left on
        // the bus.
        if (getJobId(jobId) == response.getJobId()) {
            letCity.setLoading(false);
            removeJobId(jobId);
            // Removing the sticky event stops it from being delivered again at the next
            // registration.
            eventBus.removeStickyEvent(response);
            if (response.hasNoResponse()) {
                putJobError(jobId, response.getErrorNoResponse());
                letCity.showWarning();
                letCity.showError(getErrorMessage(response));
            } else if (response.success) {
                removeJobError(jobId);
                letCity.clearError();
                cities.clear();
                cities.addAll(response.result.items);
                adapter.notifyDataSetChanged();
            } else {
                putJobError(jobId, response.error);
                letCity.showWarning();
                letCity.showError(response.error.error_msg);
            }
        }
    }

    @Override
    public void onTextEdited(View v, String s) {
        // Each edit cancels the pending search and schedules a new one. For example, three letters
        // typed 100 ms apart send a single query for the full text, 500 ms after the third letter.
        handler.removeCallbacks(searchRunnable);
        searchRunnable = new GetInfoCityRunnable(s);
        handler.postDelayed(searchRunnable, debounceDelay);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the current list neither notify the listener nor dismiss the dialog.
        if (position >= 0 && position < cities.size()) {
            if (listener != null) {
                listener.onCityChosen(cities.get(position));
            }
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    protected String getDialogIcon() {
        return "{icon-city @dimen/xlarge_icon_size}";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_choose_city_dialog;
    }

    public interface OnCityChooseListener {
        void onCityChosen(City city);
    }

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler();
    final long debounceDelay = 500;
    GetInfoCityRunnable searchRunnable;

    class GetInfoCityRunnable implements Runnable {
        private String query;

        public GetInfoCityRunnable(String query) {
            this.query = query;
        }

        @Override
        public void run() {
            // Runs after the delay with the query captured when the edit happened.
            enqueueJob(jobId, new GetInfoCityJob(query));
            letCity.setLoading(true);
        }
    }
}
