/*
 * Dagger factory that produces the job-queue Configuration by asking the Application provider for
 * the application and passing it to JobModule.provideConfiguration. Each get() calls the module
 * method again rather than caching the result.
 */
package ru.allazo.network.jobs;

import android.app.Application;

import com.birbit.android.jobqueue.config.Configuration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class JobModule_ProvideConfigurationFactory implements Factory<Configuration> {
    private final JobModule module;
    private final Provider<Application> applicationProvider;

    public JobModule_ProvideConfigurationFactory(JobModule module,
                                                 Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Configuration get() {
        // checkNotNull throws a NullPointerException carrying this message if the module returns
        // null, enforcing the non-nullable @Provides contract.
        return Preconditions.checkNotNull(
                module.provideConfiguration(applicationProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static equivalent of the constructor, taking the same module and provider.
     */
    public static JobModule_ProvideConfigurationFactory create(JobModule module,
                                                               Provider<Application> applicationProvider) {
        return new JobModule_ProvideConfigurationFactory(module, applicationProvider);
    }
}
