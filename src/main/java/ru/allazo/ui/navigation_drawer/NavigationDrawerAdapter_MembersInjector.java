/*
 * Performs field injection of a NavigationDrawerAdapter for Dagger. The constructor keeps two
 * providers. injectMembers casts the instance and passes it to injectFields, which asks each
 * provider for a value and writes it straight into the adapter's sessionData and localCache fields
 * through the static helpers. The helpers can also be called directly with ready-made values.
 */
package ru.allazo.ui.navigation_drawer;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.allazo.cache.LocalCache;

public final class NavigationDrawerAdapter_MembersInjector implements MembersInjector {
  private Provider<NavigationDrawerSessionData> sessionDataProvider;
  private Provider<LocalCache> localCacheProvider;

  public NavigationDrawerAdapter_MembersInjector(
      Provider<NavigationDrawerSessionData> sessionDataProvider,
      Provider<LocalCache> localCacheProvider) {
    this.sessionDataProvider = sessionDataProvider;
    this.localCacheProvider = localCacheProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    // The cast throws ClassCastException if any object other than a NavigationDrawerAdapter is
    // passed.
    injectFields((NavigationDrawerAdapter) instance);
  }

  public void injectFields(NavigationDrawerAdapter instance) {
    NavigationDrawerAdapter_MembersInjector.injectSessionData(instance,
        sessionDataProvider.get());
    NavigationDrawerAdapter_MembersInjector.injectLocalCache(instance,
        localCacheProvider.get());
  }

  public static void injectSessionData(NavigationDrawerAdapter instance,
      NavigationDrawerSessionData sessionData) {
    instance.sessionData = sessionData;
  }

  public static void injectLocalCache(NavigationDrawerAdapter instance, LocalCache localCache) {
    instance.localCache = localCache;
  }
}
