/*
 * Dagger factory for UserCurrentSessionData. Every get calls the module, which constructs a new
 * object, so sharing depends on scoping outside this class. A null result throws
 * NullPointerException.
 */
package ru.allazo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.allazo.ui.user.UserCurrentSessionData;

public final class AppModule_ProvidesUserCurrentSessionDataFactory
    implements Factory<UserCurrentSessionData> {
  private final AppModule module;

  public AppModule_ProvidesUserCurrentSessionDataFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public UserCurrentSessionData get() {
    return Preconditions.checkNotNull(
        module.providesUserCurrentSessionData(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvidesUserCurrentSessionDataFactory create(AppModule module) {
    return new AppModule_ProvidesUserCurrentSessionDataFactory(module);
  }
}
