/*
 * About screen that shows the current app version and, when preferences hold a newer version code,
 * an update banner with the newer version name. On every start it registers with the event bus and
 * starts a job that fetches the latest API version. A matching sticky response is passed to
 * handleResponse, and then the banner is redrawn from preferences. The agreement and privacy rows
 * open their activities. The rate and update buttons both call Utils.rateApp, and every tap first
 * sends an analytics event.
 */
package ru.allazo.ui.about_project;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.Utils;
import ru.allazo.model.response.LastApiVersionResponse;
import ru.allazo.network.jobs.GetLastApiVersionJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.user.activities.UserAgreementActivity;
import ru.allazo.ui.user.activities.UserPrivacyActivity;

public class AboutProjectFragment extends BaseFragment {

    @BindView(R.id.tvAboutProjectVersion)
    TextView tvAboutProjectVersion;
    @BindView(R.id.tvAboutProjectNewVersion)
    TextView tvAboutProjectNewVersion;
    @BindView(R.id.vwAboutProjectShadow)
    View vwAboutProjectShadow;
    @BindView(R.id.flAboutProjectUpdate)
    FrameLayout flAboutProjectUpdate;

    /**
     * A local key, not a job id. getJobId translates it to the id of the job most recently started
     * under it, which is what responses carry.
     */
    private final int versionJobId = 1;

    public AboutProjectFragment() {
        // Required empty public constructor
    }

    @Override
    @SuppressLint("InflateParams")
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater, final @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, hence the lint suppression, so layout params on the
        // layout's root element are ignored.
        View view = inflater.inflate(R.layout.fragment_about_project, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before any response arrives, so the banner first reflects whatever is already in
        // preferences.
        updateVersionInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with eventBus.unregister in onStop.
        eventBus.register(this);
        // A fresh job is started on each start, so the check repeats whenever the screen returns
        // to the foreground.
        startJob(versionJobId, new GetLastApiVersionJob(true));
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    /**
     * Because the subscription is sticky, registering in onStart also delivers the last posted
     * response, so a result that arrived while the screen was stopped is still handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(LastApiVersionResponse response) {
        // Responses from other jobs, including stale ones from an earlier start, are ignored.
        if (getJobId(versionJobId) == response.getJobId()) {
            handleResponse(response, versionJobId);
            updateVersionInfo();
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.screen_about_project);
    }

    @OnClick(R.id.rlAboutProjectAgreement)
    public void onAboutProjectAgreementClick(final View view) {
        analyticsTracker.trackEvent("О проекте", "Клик на пользовательское соглашение");

        final Intent intent = new Intent(getActivity(), UserAgreementActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rlAboutProjectPrivacy)
    public void onAboutProjectPrivacyClick(final View view) {
        analyticsTracker.trackEvent("О проекте", "Клик на политику конфиденциальности");

        final Intent intent = new Intent(getActivity(), UserPrivacyActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rlAboutProjectRate)
    public void onAboutProjectRateClick(final View view) {
        analyticsTracker.trackEvent("О проекте", "Клик на оценить приложение");
        Utils.rateApp(getActivity());
    }

    @OnClick(R.id.brAboutProjectUpdate)
    public void onAboutProjectUpdateClick(final View view) {
        analyticsTracker.trackEvent("О проекте", "Клик на обновить приложение");
        // The update button uses the same rateApp call as the rate row.
        Utils.rateApp(getActivity());
    }


    /**
     * Example: with LAST_CODE_VERSION stored as 230, 227 < 230, so the banner shows the stored
     * LAST_APP_VERSION. A missing key reads 0, which keeps the banner hidden.
     */
    private void updateVersionInfo() {
        tvAboutProjectVersion.setText(getString(R.string.about_project_version, "1.16.2"));
        // a newer version code than this build's (227) was reported by the server
        if (227 < PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("LAST_CODE_VERSION", 0)) {
            final String lastVersion = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("LAST_APP_VERSION", "");
            tvAboutProjectNewVersion.setText(getString(R.string.about_project_new_version, lastVersion));
            flAboutProjectUpdate.setVisibility(View.VISIBLE);
            vwAboutProjectShadow.setVisibility(View.VISIBLE);
        } else {
            // The name is cleared so that a later refresh finding no newer version does not leave
            // an old name behind.
            tvAboutProjectNewVersion.setText("");
            flAboutProjectUpdate.setVisibility(View.GONE);
            vwAboutProjectShadow.setVisibility(View.GONE);
        }
    }
}
