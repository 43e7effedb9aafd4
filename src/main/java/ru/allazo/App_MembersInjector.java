/*
 * Fills App's jobManager and localCache fields. An instance built with Providers sets both through
 * injectMembers, taking one get() from each Provider per call. DaggerAppComponent.injectApp uses
 * the static setters instead, passing values from its own shared Providers.
 */
package ru.allazo;

import com.birbit.android.jobqueue.JobManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.allazo.cache.LocalCache;

public final class App_MembersInjector implements MembersInjector<App> {
	  private Provider<JobManager> jobManager;
	  private Provider<LocalCache> localCache;

	  public App_MembersInjector(Provider<JobManager> jobManager, Provider<LocalCache> localCache) {
	    this.jobManager = jobManager;
	    this.localCache = localCache;
	  }

	  @Override
	  public void injectMembers(App instance) {
	    injectFields(instance);
	  }

	  public void injectFields(App instance) {
	    // The two fields are set independently, jobManager first; if a Provider throws, the later
	    // field stays unset.
	    setJobManager(instance, jobManager.get());
	    setLocalCache(instance, localCache.get());
	  }

	  public static void setJobManager(App instance, JobManager jobManager) {
	    instance.jobManager = jobManager;
	  }

	  public static void setLocalCache(App instance, LocalCache localCache) {
	    instance.localCache = localCache;
	  }
	}
