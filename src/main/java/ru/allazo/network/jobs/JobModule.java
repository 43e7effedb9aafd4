package ru.allazo.network.jobs;

import android.app.Application;
import android.util.Log;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.log.CustomLogger;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Dagger module that supplies the job queue Configuration and the JobManager, each scoped as a
 * singleton.
 */
@Module
public class JobModule {

    @Provides
    @Singleton
    Configuration provideConfiguration(Application application) {
        // Every logger method writes to logcat under the "JOBS" tag and formats the text with
        // String.format; all but the first go to the error level.
        return new Configuration.Builder(application).a(new CustomLogger() {
            @Override
            public boolean a() {
                return true;
            }

            @Override
            public void a(String text, Object... args) {
                Log.d("JOBS", String.format(text, args));
            }

            @Override
            public void b(String text, Object... args) {
                Log.e("JOBS", String.format(text, args));
            }

            @Override
            public void c(String text, Object... args) {
                Log.e("JOBS", String.format(text, args));
            }

            @Override
            public void a(Throwable t, String text, Object... args) {
                Log.e("JOBS", String.format(text, args), t);
            }

        })
        .c(3)
        .b(10)
        .d(1)
        .a(120)
        .a();
    }

    /**
     * Built from the singleton Configuration, so the whole graph shares one JobManager.
     */
    @Provides
    @Singleton
    JobManager provideJobManager(Configuration configuration) {
        return new JobManager(configuration);
    }

}
