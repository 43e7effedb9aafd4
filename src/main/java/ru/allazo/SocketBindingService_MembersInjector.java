/*
 * Sets the service's eventBus and jobManager fields from the two providers it was built with.
 * injectMembers casts its argument to SocketBindingService, so any other object throws
 * ClassCastException.
 */
package ru.allazo;

import com.birbit.android.jobqueue.JobManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class SocketBindingService_MembersInjector implements MembersInjector {
  private Provider<EventBus> eventBusProvider;
  private Provider<JobManager> jobManagerProvider;

  public SocketBindingService_MembersInjector(
      Provider<EventBus> eventBusProvider, Provider<JobManager> jobManagerProvider) {
    this.eventBusProvider = eventBusProvider;
    this.jobManagerProvider = jobManagerProvider;
  }

  @Override public void injectMembers(Object instance) {
    injectService((SocketBindingService) instance);
  }

  /**
   * Takes one get() from each provider per call.
   */
  public void injectService(SocketBindingService instance) {
    setEventBus(instance, eventBusProvider.get());
    setJobManager(instance, jobManagerProvider.get());
  }

  public static void setEventBus(SocketBindingService instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void setJobManager(SocketBindingService instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }
}
