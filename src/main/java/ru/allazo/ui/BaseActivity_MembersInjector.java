/*
 * Injects five dependencies into a BaseActivity by pulling one value from each provider and
 * writing it straight into the activity's fields. injectMembers delegates to injectActivity. That
 * method calls the static setters in a fixed order: event bus, job manager, session data, local
 * cache, analytics. The static setters can also be called on their own to set a single field.
 */
package ru.allazo.ui;

import com.birbit.android.jobqueue.JobManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

import ru.allazo.analytics.AnalyticsTracker;
import ru.allazo.cache.LocalCache;
import ru.allazo.ui.user.UserCurrentSessionData;

/**
 * Holds only the five providers and carries nothing else from one injection to the next.
 */
public final class BaseActivity_MembersInjector
    implements MembersInjector<BaseActivity> {
  private  Provider<EventBus> eventBusProvider;

  private  Provider<JobManager> jobManagerProvider;

  private  Provider<UserCurrentSessionData>
      userCurrentSessionDataProvider;

  private  Provider<LocalCache> localCacheProvider;

  private  Provider<AnalyticsTracker> analyticsTrackerProvider;

  public BaseActivity_MembersInjector(
      Provider<EventBus> eventBusProvider, Provider<JobManager> jobManagerProvider,
      Provider<UserCurrentSessionData> userCurrentSessionDataProvider,
      Provider<LocalCache> localCacheProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.eventBusProvider = eventBusProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.userCurrentSessionDataProvider = userCurrentSessionDataProvider;
    this.localCacheProvider = localCacheProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    injectActivity(instance);
  }

  /**
   * Each call asks every provider for a value again, so whether two activities share an instance
   * depends on how the provider was built.
   */
  public void injectActivity(BaseActivity instance) {
    setEventBus(instance, eventBusProvider.get());
    setJobManager(instance, jobManagerProvider.get());
    setUserCurrentSessionData(instance, userCurrentSessionDataProvider.get());
    setLocalCache(instance, localCacheProvider.get());
    setAnalyticsTracker(instance, analyticsTrackerProvider.get());
  }

  public static void setEventBus(BaseActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void setJobManager(BaseActivity instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  /**
   * The session data goes into the field named sessionData, not into a field matching the setter's
   * name.
   */
  public static void setUserCurrentSessionData(BaseActivity instance, UserCurrentSessionData userCurrentSessionData) {
    instance.sessionData = userCurrentSessionData;
  }

  public static void setLocalCache(BaseActivity instance, LocalCache localCache) {
    instance.cache = localCache;
  }

  public static void setAnalyticsTracker(BaseActivity instance, AnalyticsTracker analyticsTracker) {
    instance.analytics = analyticsTracker;
  }
}
