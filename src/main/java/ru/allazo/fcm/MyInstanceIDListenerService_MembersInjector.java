/*
 * Fills MyInstanceIDListenerService's jobManager field. Each injectMembers call takes one
 * JobManager from the held provider and writes it in. The field has package access, so this class
 * must stay in the same package as the service.
 */
package ru.allazo.fcm;

import com.birbit.android.jobqueue.JobManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyInstanceIDListenerService_MembersInjector implements MembersInjector<MyInstanceIDListenerService> {
  private Provider<JobManager> jobManagerProvider;
  
  public MyInstanceIDListenerService_MembersInjector(Provider<JobManager> jobManagerProvider) {
    this.jobManagerProvider = jobManagerProvider;
  }
  
  @Override
  public void injectMembers(MyInstanceIDListenerService instance) {
    injectFields(instance);
  }
  
  public void injectFields(MyInstanceIDListenerService instance) {
    injectJobManager(instance, this.jobManagerProvider.get());
  }
  
  public static void injectJobManager(MyInstanceIDListenerService instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }
}
