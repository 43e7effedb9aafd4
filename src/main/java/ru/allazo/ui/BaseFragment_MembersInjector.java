/*
 * Injects five dependencies into a BaseFragment, taking one value from each provider and writing
 * it into the fragment's protected fields. injectMembers delegates to injectFragment. That method
 * sets the job manager, event bus, session data, local cache and analytics tracker in that order.
 * It does so through static setters that can also be used one at a time.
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
 * Holds only the five providers and carries nothing else between injections.
 */
public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private  Provider<JobManager> jobManagerProvider;

  private  Provider<EventBus> eventBusProvider;

  private  Provider<UserCurrentSessionData>
      userCurrentSessionDataProvider;

  private  Provider<LocalCache> localCacheProvider;

  private  Provider<AnalyticsTracker> analyticsTrackerProvider;

  /**
   * The parameter order differs from BaseActivity_MembersInjector: the job manager provider comes
   * first here.
   */
  public BaseFragment_MembersInjector(
      Provider<JobManager> jobManagerProvider, Provider<EventBus> eventBusProvider,
      Provider<UserCurrentSessionData> userCurrentSessionDataProvider,
      Provider<LocalCache> localCacheProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.jobManagerProvider = jobManagerProvider;
    this.eventBusProvider = eventBusProvider;
    this.userCurrentSessionDataProvider = userCurrentSessionDataProvider;
    this.localCacheProvider = localCacheProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    injectFragment(instance);
  }

  /**
   * Each call gets fresh values from the providers; whether they are shared instances is up to
   * each provider.
   */
  public void injectFragment(BaseFragment instance) {
    setJobManager(instance, jobManagerProvider.get());
    setEventBus(instance, eventBusProvider.get());
    setUserCurrentSessionData(instance, userCurrentSessionDataProvider.get());
    setLocalCache(instance, localCacheProvider.get());
    setAnalyticsTracker(instance, analyticsTrackerProvider.get());
  }

  public static void setJobManager(BaseFragment instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void setEventBus(BaseFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  /**
   * Writes the fragment's userSession field.
   */
  public static void setUserCurrentSessionData(BaseFragment instance, UserCurrentSessionData userSession) {
    instance.userSession = userSession;
  }

  public static void setLocalCache(BaseFragment instance, LocalCache localCache) {
    instance.localCache = localCache;
  }

  public static void setAnalyticsTracker(BaseFragment instance, AnalyticsTracker analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }
}
