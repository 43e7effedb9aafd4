/*
 * Fills MyFcmListenerService's public userCurrentSessionData field. Each injectMembers call takes
 * one instance from the held provider and assigns it to the field.
 */
package ru.allazo.fcm;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.allazo.ui.user.UserCurrentSessionData;

public final class MyFcmListenerService_MembersInjector implements MembersInjector<MyFcmListenerService> {
  private Provider<UserCurrentSessionData> userCurrentSessionDataProvider;
  
  public MyFcmListenerService_MembersInjector(Provider<UserCurrentSessionData> userCurrentSessionDataProvider) {
    this.userCurrentSessionDataProvider = userCurrentSessionDataProvider;
  }
  
  @Override
  public void injectMembers(MyFcmListenerService instance) {
    injectFields(instance);
  }
  
  public void injectFields(MyFcmListenerService instance) {
    injectUserCurrentSessionData(instance, this.userCurrentSessionDataProvider.get());
  }
  
  /**
   * Assigns the given instance directly without touching the provider; injectFields calls it with
   * a fresh provider value.
   */
  public static void injectUserCurrentSessionData(MyFcmListenerService instance, UserCurrentSessionData userCurrentSessionData) {
    instance.userCurrentSessionData = userCurrentSessionData;
  }
}
