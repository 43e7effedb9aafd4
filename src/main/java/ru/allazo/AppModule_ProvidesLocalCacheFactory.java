/*
 * Dagger factory for the LocalCache. It calls the module on every get without caching. A null
 * return throws NullPointerException carrying the given message.
 */
package ru.allazo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.allazo.cache.LocalCache;

public final class AppModule_ProvidesLocalCacheFactory implements Factory<LocalCache> {
  private final AppModule module;

  public AppModule_ProvidesLocalCacheFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public LocalCache get() {
    return Preconditions.checkNotNull(
        module.providesLocalCache(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvidesLocalCacheFactory create(AppModule module) {
    return new AppModule_ProvidesLocalCacheFactory(module);
  }
}
