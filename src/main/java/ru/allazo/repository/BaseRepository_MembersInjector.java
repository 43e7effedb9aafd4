/*
 * Fills the jobManager field of a BaseRepository. injectMembers takes a JobManager from the
 * provider on each call and stores it through the static assignJobManager. That method writes the
 * protected field directly, which works because both classes share a package.
 */
package ru.allazo.repository;

import com.birbit.android.jobqueue.JobManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseRepository_MembersInjector implements MembersInjector<BaseRepository> {
  private Provider<JobManager> jobManagerProvider;

  public BaseRepository_MembersInjector(Provider<JobManager> jobManagerProvider) {
    this.jobManagerProvider = jobManagerProvider;
  }

  @Override
  public void injectMembers(BaseRepository instance) {
    assignJobManager(instance, jobManagerProvider.get());
  }

  public static void assignJobManager(BaseRepository instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }
}
