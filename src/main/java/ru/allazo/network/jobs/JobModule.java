/*
 * Dagger module that supplies a single job-queue Configuration and a single JobManager built from
 * it. The configuration sends all queue logging to Android Log under the tag JOBS and sets the
 * consumer thread pool limits.
 */
package ru.allazo.network.jobs;

import android.app.Application;
import android.util.Log;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.log.CustomLogger;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class JobModule {

    @Provides
    @Singleton
    Configuration provideConfiguration(Application application) {
        // Keeps 3 to 10 consumer threads, with load factor 1 and an idle keep-alive of 120; the
        // logger formats each message with String.format before writing it.
        return new Configuration.Builder(application).customLogger(new CustomLogger() {
            @Override
            public boolean isDebugEnabled() {
                // Returning true unconditionally makes the queue emit debug messages in every
                // build.
                return true;
            }

            @Override
            public void d(String text, Object... args) {
                Log.d("JOBS", String.format(text, args));
            }

            @Override
            public void e(String text, Object... args) {
                Log.e("JOBS", String.format(text, args));
            }

            @Override
            public void v(String text, Object... args) {
                Log.e("JOBS", String.format(text, args));
            }

            @Override
            public void e(Throwable t, String text, Object... args) {
                Log.e("JOBS", String.format(text, args), t);
            }

        })
        .minConsumerCount(3)
        .maxConsumerCount(10)
        .loadFactor(1)
        .consumerKeepAlive(120)
        .build();
    }

    @Provides
    @Singleton
    JobManager provideJobManager(Configuration configuration) {
        // Built from the singleton Configuration above, so the queue shares its logger and
        // consumer limits.
        return new JobManager(configuration);
    }

}
