/*
 * Responds to a Firebase token refresh by clearing the SENT_PUSH_TOKEN_TO_SERVER preference flag
 * and queuing a PostUserDeviceJob in the background. The JobManager it needs is injected in
 * onCreate, which the service lifecycle runs before onTokenRefresh.
 */
package ru.allazo.fcm;

import android.preference.PreferenceManager;

import com.birbit.android.jobqueue.JobManager;
import com.google.firebase.iid.FirebaseInstanceIdService;

import javax.inject.Inject;

import ru.allazo.App;
import ru.allazo.network.jobs.PostUserDeviceJob;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    @Inject
    JobManager jobManager;

    @Override
    public void onCreate() {
        super.onCreate();

        App.getInstance().getComponent().inject(this);
    }

    @Override
    public void onTokenRefresh() {

        // The flag is cleared before the job is queued, so a refreshed token reads as not yet
        // sent.
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putBoolean("SENT_PUSH_TOKEN_TO_SERVER", false)
                .apply();

        jobManager.addJobInBackground(new PostUserDeviceJob());

    }

}
