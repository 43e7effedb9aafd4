/*
 * Dagger factory that turns the Retrofit instance into the AllaZoApi implementation through the
 * module's provideAllaZoApi.
 */
package ru.allazo.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AllaZoApiModule_ProvidesAllaZoApiFactory
    implements Factory<AllaZoApi> {
  private final AllaZoApiModule module;
  private final Provider<Retrofit> retrofitProvider;

  public AllaZoApiModule_ProvidesAllaZoApiFactory(
      AllaZoApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Fetches Retrofit from its provider on every call, so how often Retrofit is rebuilt depends on
   * how that provider is scoped; a null result is rejected with the message below.
   */
  @Override
  public AllaZoApi get() {
    return Preconditions.checkNotNull(
        module.provideAllaZoApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AllaZoApiModule_ProvidesAllaZoApiFactory create(
      AllaZoApiModule module, Provider<Retrofit> retrofitProvider) {
    return new AllaZoApiModule_ProvidesAllaZoApiFactory(module, retrofitProvider);
  }
}
