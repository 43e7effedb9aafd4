/*
 * Fills the five injected fields of a BaseJob from Dagger providers. injectMembers casts its
 * argument to BaseJob and hands it to injectFields, which calls each provider once and stores each
 * result through a static setter. The setters can write these protected fields because the
 * injector is in the same package as BaseJob.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.JobManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

import ru.allazo.analytics.AnalyticsTracker;
import ru.allazo.network.AllaZoApi;
import ru.allazo.ui.user.UserCurrentSessionData;

public final class BaseJob_MembersInjector implements MembersInjector {
  private Provider<AllaZoApi> apiProvider;
  private Provider<EventBus> eventBusProvider;
    private Provider<UserCurrentSessionData> sessionDataProvider;
    private Provider<JobManager> jobManagerProvider;
    private Provider<AnalyticsTracker> analyticsProvider;

  public BaseJob_MembersInjector(
      Provider<AllaZoApi> apiProvider, Provider<EventBus> eventBusProvider,
      Provider<UserCurrentSessionData> sessionDataProvider, Provider<JobManager> jobManagerProvider,
      Provider<AnalyticsTracker> analyticsProvider) {
    this.apiProvider = apiProvider;
    this.eventBusProvider = eventBusProvider;
    this.sessionDataProvider = sessionDataProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.analyticsProvider = analyticsProvider;
  }

    @Override
  public void injectMembers(Object instance) {
    // Any instance that is not a BaseJob fails here with a ClassCastException.
    injectFields((BaseJob) instance);
  }

  public void injectFields(BaseJob instance) {
    // Each provider is asked once per injection; whether jobs share instances depends on the
    // binding scope behind the provider.
    setApi(instance, (apiProvider.get()));
    setEventBus(instance, (eventBusProvider.get()));
    setJobManager(instance, (jobManagerProvider.get()));
    setSessionData(instance, (sessionDataProvider.get()));
    setAnalyticsTracker(instance, (analyticsProvider.get()));
  }

  /**
   * The setters are static, so they can set one field on a job without an injector instance.
   */
  public static void setApi(BaseJob instance, AllaZoApi api) {
    instance.api = api;
  }

  public static void setEventBus(BaseJob instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

    public static void setJobManager(BaseJob instance, JobManager jobManager) {
        instance.jobManager = jobManager;
    }

    public static void setSessionData(BaseJob instance, UserCurrentSessionData sessionData) {
        instance.sessionData = sessionData;
    }

    public static void setAnalyticsTracker(BaseJob instance, AnalyticsTracker tracker) {
    instance.analyticsTracker = tracker;
  }
}
