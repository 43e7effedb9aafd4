/*
 * Sets MyFcmJobService's single jobManager field. injectMembers takes one value from the stored
 * Provider per call, while DaggerAppComponent calls the static setJobManager with its shared
 * JobManager.
 */
package ru.allazo;

import com.birbit.android.jobqueue.JobManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyFcmJobService_MembersInjector implements MembersInjector<MyFcmJobService> {
  private Provider<JobManager> jobManager;

  public MyFcmJobService_MembersInjector(Provider<JobManager> jobManager) {
    this.jobManager = jobManager;
  }

  @Override
  public void injectMembers(MyFcmJobService instance) {
    injectFields(instance);
  }

  public void injectFields(MyFcmJobService instance) {
    setJobManager(instance, jobManager.get());
  }

  public static void setJobManager(MyFcmJobService instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }
}
