/*
 * Dagger factory for the OkHttp response cache: get() pulls the Application from its provider and
 * lets the module build a cache in that Application's cache directory.
 */
package ru.allazo.network;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;

public final class AllaZoApiModule_ProvideOkHttpCacheFactory implements Factory<Cache> {
  private final AllaZoApiModule module;
  private final Provider<Application> applicationProvider;

  public AllaZoApiModule_ProvideOkHttpCacheFactory(
      AllaZoApiModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  /**
   * Each call creates a new Cache object, because this class stores none, and a null result is
   * rejected through Preconditions.checkNotNull.
   */
  @Override
  public Cache get() {
    return Preconditions.checkNotNull(
        module.provideOkHttpCache(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AllaZoApiModule_ProvideOkHttpCacheFactory create(
      AllaZoApiModule module, Provider<Application> applicationProvider) {
    return new AllaZoApiModule_ProvideOkHttpCacheFactory(module, applicationProvider);
  }
}
