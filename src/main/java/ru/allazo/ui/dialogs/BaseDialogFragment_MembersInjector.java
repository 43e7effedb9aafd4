/*
 * Dagger members injector for BaseDialogFragment. It holds one provider per injected field, and
 * injectMembers fetches a value from each provider and assigns it straight to the fragment's
 * protected field. The static setters each assign one field and are what injectFields calls.
 */
package ru.allazo.ui.dialogs;

import com.birbit.android.jobqueue.JobManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

import ru.allazo.cache.LocalCache;

public final class BaseDialogFragment_MembersInjector implements MembersInjector {
  private Provider<JobManager> jobManagerProvider;

  private Provider<EventBus> eventBusProvider;

  private Provider<LocalCache> localCacheProvider;

  public BaseDialogFragment_MembersInjector(
      Provider<JobManager> jobManagerProvider, Provider<EventBus> eventBusProvider,
      Provider<LocalCache> localCacheProvider) {
    this.jobManagerProvider = jobManagerProvider;
    this.eventBusProvider = eventBusProvider;
    this.localCacheProvider = localCacheProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    // Throws ClassCastException for any object that is not a BaseDialogFragment.
    injectFields((BaseDialogFragment) instance);
  }

  /**
   * Each provider is queried once per call, in the order job manager, event bus, local cache.
   * Whether it returns a shared instance depends on its binding.
   */
  public void injectFields(BaseDialogFragment instance) {
    setJobManager(instance, jobManagerProvider.get());
    setEventBus(instance, eventBusProvider.get());
    setLocalCache(instance, localCacheProvider.get());
  }

  public static void setJobManager(BaseDialogFragment instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void setEventBus(BaseDialogFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void setLocalCache(BaseDialogFragment instance, LocalCache localCache) {
    instance.localCache = localCache;
  }
}
