package ru.allazo;

import android.util.Log;

import com.birbit.android.jobqueue.JobManager;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import javax.inject.Inject;

import ru.allazo.network.jobs.db.CleanPlaceNeedlessDependenciesFromDbJob;
import ru.allazo.network.jobs.db.CleanSuggestAddressesNeedlessDependenciesFromDbJob;
import ru.allazo.network.jobs.db.CleanUpdateChatNeedlessDependenciesFromDbJob;

/**
 * Each onStartJob() call injects itself and then hands three database cleanup jobs to jobManager.
 */
public class MyFcmJobService extends JobService {
    @Inject public JobManager jobManager;

    @Override
    public boolean onStartJob(JobParameters job) {
        // Injection must run first, since jobManager is set only by the component.
        App.getInstance().getComponent().inject(this);

        Log.d("MyFcmJobService", "JobParameters");

        // Удаление мусора, сохраняются только те данные которые актуальны
        jobManager.addJobInBackground(new CleanUpdateChatNeedlessDependenciesFromDbJob());
        jobManager.addJobInBackground(new CleanPlaceNeedlessDependenciesFromDbJob());
        jobManager.addJobInBackground(new CleanSuggestAddressesNeedlessDependenciesFromDbJob());
        // onStartJob() and onStopJob() both always return true.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return true;
    }
}
