/*
 * Dagger factory for NavigationDrawerSessionData. Each get asks the module, which creates a new
 * instance bound to the application. No caching happens here, and a null result throws
 * NullPointerException with the message.
 */
package ru.allazo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.allazo.ui.navigation_drawer.NavigationDrawerSessionData;

public final class AppModule_ProvidesNavigationDrawerSessionDataFactory
    implements Factory<NavigationDrawerSessionData> {
  private final AppModule module;

  public AppModule_ProvidesNavigationDrawerSessionDataFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public NavigationDrawerSessionData get() {
    return Preconditions.checkNotNull(
        module.providesNavigationDrawerSessionData(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvidesNavigationDrawerSessionDataFactory create(AppModule module) {
    return new AppModule_ProvidesNavigationDrawerSessionDataFactory(module);
  }
}
