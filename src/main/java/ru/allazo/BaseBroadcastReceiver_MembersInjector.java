/*
 * Assigns the three injected fields of a BaseBroadcastReceiver. Built with Providers, it sets them
 * through injectMembers with one get() per Provider on each call. The static setters assign values
 * the caller already holds; DaggerAppComponent uses them with its shared instances.
 */
package ru.allazo;

import com.birbit.android.jobqueue.JobManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

import ru.allazo.analytics.AnalyticsTracker;

public final class BaseBroadcastReceiver_MembersInjector
    implements MembersInjector<BaseBroadcastReceiver> {
  private Provider<JobManager> jobManager;

  private Provider<EventBus> eventBus;

  private Provider<AnalyticsTracker> analyticsTracker;

  public BaseBroadcastReceiver_MembersInjector(
      Provider<JobManager> jobManager, Provider<EventBus> eventBus,
      Provider<AnalyticsTracker> analyticsTracker) {
    this.jobManager = jobManager;
    this.eventBus = eventBus;
    this.analyticsTracker = analyticsTracker;
  }

  @Override
  public void injectMembers(BaseBroadcastReceiver instance) {
    injectFields(instance);
  }

  /**
   * Order is jobManager, eventBus, analyticsTracker; a Provider that throws leaves the fields
   * after it unset.
   */
  public void injectFields(BaseBroadcastReceiver instance) {
    setJobManager(instance, jobManager.get());
    setEventBus(instance, eventBus.get());
    setAnalyticsTracker(instance, analyticsTracker.get());
  }

  /**
   * Writes the field directly, which works because BaseBroadcastReceiver's fields have package
   * access and this class is in the same package.
   */
  public static void setJobManager(BaseBroadcastReceiver instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void setEventBus(BaseBroadcastReceiver instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void setAnalyticsTracker(
      BaseBroadcastReceiver instance, AnalyticsTracker analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }
}
