/*
 * Dagger factory for the Retrofit instance: it stores providers for Gson, the OkHttpClient and the
 * Application, and on get() resolves all three and passes them to provideRetrofit, which also
 * reads the base URL from the Application's preferences.
 */
package ru.allazo.network;

import android.app.Application;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AllaZoApiModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final AllaZoApiModule module;
  private final Provider<Gson> gsonProvider;
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<Application> applicationProvider;

  public AllaZoApiModule_ProvideRetrofitFactory(
      AllaZoApiModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
    this.applicationProvider = applicationProvider;
  }

  /**
   * Each call resolves its providers again and builds a new Retrofit; a null result raises a
   * NullPointerException with the message below.
   */
  @Override
  public Retrofit get() {
    return Preconditions.checkNotNull(
        module.provideRetrofit(gsonProvider.get(), clientProvider.get(), applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor, with the same argument order.
   */
  public static AllaZoApiModule_ProvideRetrofitFactory create(
      AllaZoApiModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<Application> applicationProvider) {
    return new AllaZoApiModule_ProvideRetrofitFactory(
        module, gsonProvider, clientProvider, applicationProvider);
  }
}
