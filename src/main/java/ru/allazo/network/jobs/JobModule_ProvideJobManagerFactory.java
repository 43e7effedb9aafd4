/*
 * Dagger factory that produces the JobManager by fetching a Configuration from its provider and
 * passing it to JobModule.provideJobManager. Each get() calls the module method again rather than
 * caching the result.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class JobModule_ProvideJobManagerFactory implements Factory<JobManager> {
    private final JobModule module;
    private final Provider<Configuration> configurationProvider;

    public JobModule_ProvideJobManagerFactory(JobModule module,
                                                    Provider<Configuration> configurationProvider) {
        this.module = module;
        this.configurationProvider = configurationProvider;
    }

    @Override
    public JobManager get() {
        // checkNotNull throws a NullPointerException carrying this message if the module returns
        // null, so a null manager never reaches an injection site.
        return Preconditions.checkNotNull(
                module.provideJobManager(configurationProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static equivalent of the constructor, taking the same module and provider.
     */
    public static JobModule_ProvideJobManagerFactory create(JobModule module,
                                                                  Provider<Configuration> configurationProvider) {
        return new JobModule_ProvideJobManagerFactory(module, configurationProvider);
    }
}
