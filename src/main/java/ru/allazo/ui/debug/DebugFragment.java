/*
 * Lets a user edit the server and socket addresses and two analytics switches, all kept in the
 * default shared preferences under DEBUG_* keys. loadSettings fills the views from preferences,
 * falling back to built-in defaults. save stores the switches at once, but address changes and
 * resets first run a logout job whose response arrives on the event bus. The response handler
 * matches the job id to tell a save from a clean, then writes or removes the address keys, clears
 * localCache and restarts into MainScreenActivity. Every handler relies on the view fields bound
 * in onCreateView.
 */
package ru.allazo.ui.debug;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.uikit.R;
import ru.allazo.Utils;
import ru.allazo.model.response.UserLogoutResponse;
import ru.allazo.network.jobs.PostUserLogoutJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.main_screen.MainScreenActivity;

public class DebugFragment extends BaseFragment {

    /**
     * Local keys passed to startJobWithProgress and getJobId; the response handler compares
     * getJobId of each key with the event's job id to learn which button started the logout that
     * is now answering.
     */
    private final int jobSave = 1;
    private final int jobClean = 2;

    @BindView(R.id.etDebugAddressServer) EditText etDebugAddressServer;
    @BindView(R.id.etDebugAddressSocket) EditText etDebugAddressSocket;
    @BindView(R.id.scDebugAnalyticsScreen) SwitchCompat scDebugAnalyticsScreen;
    @BindView(R.id.scDebugAnalyticsEvent) SwitchCompat scDebugAnalyticsEvent;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_debug, null);
        // Fills the four @BindView fields and hooks up the two @OnClick methods; until this runs
        // those fields are null, and every other method here reads them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only on first creation, so a recreated screen keeps what its views restored instead of
        // being reset to the stored values.
        if (savedInstanceState == null) {
            loadSettings();
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.debug_toolbar_title);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop; because the subscription is sticky,
        // a response posted as sticky while the fragment was stopped is delivered on the next
        // register.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @OnClick(R.id.debug_save_button)
    public void save() {
        // The switches are stored right away, while the addresses are stored only after a
        // successful logout, in the response handler.
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit()
                .putBoolean("DEBUG_ANALYTICS_SCREEN", scDebugAnalyticsScreen.isChecked())
                .putBoolean("DEBUG_ANALYTICS_EVENT", scDebugAnalyticsEvent.isChecked())
                .apply();

        // Unchanged default addresses need no re-login
        if (etDebugAddressServer.getText().toString().trim().equals("https://api.teamgames.example/") &&
                etDebugAddressSocket.getText().toString().trim().equals("wss://api.teamgames.example:10443/ws/join?token=")) {
            Toast.makeText(getActivity(), "\u0414\u0430\u043d\u043d\u044b\u0435 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u044b", Toast.LENGTH_SHORT).show();
        } else {
            // A change to either address needs a logout first; the new addresses are written only
            // once that job reports response data.
            startJobWithProgress(jobSave, new PostUserLogoutJob());
        }
    }

    @OnClick(R.id.debug_clean_button)
    public void clean() {
        // Reset also logs out first; the stored addresses are removed only when the job returns
        // response data.
        startJobWithProgress(jobClean, new PostUserLogoutJob());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserLogoutResponse event) {
        // A response whose id matches neither key is ignored.
        if (getJobId(jobSave) == event.getJobId()) {
            handleResponseWithProgress(event, jobSave);
            // Without response data nothing is stored and there is no restart;
            // handleResponseWithProgress above receives the event in either case.
            if (event.hasResponseData()) {
                // The text is read here, not at click time, so any edit made while the job ran is
                // what gets saved.
                String url = etDebugAddressServer.getText().toString().trim();
                String socket = etDebugAddressSocket.getText().toString().trim();

                PreferenceManager.getDefaultSharedPreferences(getActivity())
                        .edit()
                        .putString("DEBUG_SERVER_URL", url)
                        .putString("DEBUG_SOCKET_URL", socket)
                        .apply();
                Toast.makeText(getActivity(), "\u0414\u0430\u043d\u043d\u044b\u0435 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u044b", Toast.LENGTH_SHORT).show();
                // localCache is cleared before the restart into MainScreenActivity, so the
                // restarted screens do not begin with entries held from before the address change.
                localCache.clear();
                Utils.restartWithExtra(new Intent(getActivity(), MainScreenActivity.class), getActivity(), "EXTRA_AFFINITY");
            }
        } else if (getJobId(jobClean) == event.getJobId()) {
            handleResponseWithProgress(event, jobClean);
            if (event.hasResponseData()) {
                PreferenceManager.getDefaultSharedPreferences(getActivity())
                        .edit()
                        .remove("DEBUG_SERVER_URL")
                        .remove("DEBUG_SOCKET_URL")
                        .apply();
                // apply updates the in-memory preferences at once, so this reload already sees
                // both keys gone and shows the built-in default addresses; the switches keep their
                // stored values.
                loadSettings();
                Toast.makeText(getActivity(), "\u0414\u0430\u043d\u043d\u044b\u0435 \u043e\u0447\u0438\u0449\u0435\u043d\u044b", Toast.LENGTH_SHORT).show();
                localCache.clear();
                Utils.restartWithExtra(new Intent(getActivity(), MainScreenActivity.class), getActivity(), "EXTRA_AFFINITY");
            }
        }
    }

    /**
     * Each missing key falls back to a default: the built-in addresses, which save treats as
     * unchanged, and false for both switches.
     */
    private void loadSettings() {
        etDebugAddressServer.setText(
                PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("DEBUG_SERVER_URL",
                        "https://api.teamgames.example/"));
        etDebugAddressSocket.setText(
                PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("DEBUG_SOCKET_URL",
                        "wss://api.teamgames.example:10443/ws/join?token="));
        scDebugAnalyticsScreen.setChecked(
                PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("DEBUG_ANALYTICS_SCREEN",
                        false));
        scDebugAnalyticsEvent.setChecked(
                PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("DEBUG_ANALYTICS_EVENT",
                        false));
    }
}
