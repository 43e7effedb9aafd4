/*
 * Dagger factory that assembles the OkHttpClient from four inputs held as providers: the cache,
 * the logging interceptor, the header interceptor and the Crashlytics interceptor. Construction
 * only stores the providers, and nothing is resolved until get(). On get() the providers are asked
 * in argument order, and the results go straight to the module's provideOkHttpClient.
 */
package ru.allazo.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import ru.allazo.network.interceptor.CrashlyticsEventInterceptor;
import ru.allazo.network.interceptor.HttpHeaderInterceptor;

public final class AllaZoApiModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final AllaZoApiModule module;
  private final Provider<Cache> cacheProvider;
  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;
  private final Provider<HttpHeaderInterceptor> headerInterceptorProvider;
  private final Provider<CrashlyticsEventInterceptor> crashlyticsInterceptorProvider;

  public AllaZoApiModule_ProvideOkHttpClientFactory(
      AllaZoApiModule module,
      Provider<Cache> cacheProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<HttpHeaderInterceptor> headerInterceptorProvider,
      Provider<CrashlyticsEventInterceptor> crashlyticsInterceptorProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.headerInterceptorProvider = headerInterceptorProvider;
    this.crashlyticsInterceptorProvider = crashlyticsInterceptorProvider;
  }

  /**
   * If a dependency provider throws, no client is built; a null client from the module triggers a
   * NullPointerException with the message below.
   */
  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(
            cacheProvider.get(),
            loggingInterceptorProvider.get(),
            headerInterceptorProvider.get(),
            crashlyticsInterceptorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shortcut for the constructor, taking the same arguments in the same order.
   */
  public static AllaZoApiModule_ProvideOkHttpClientFactory create(
      AllaZoApiModule module,
      Provider<Cache> cacheProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<HttpHeaderInterceptor> headerInterceptorProvider,
      Provider<CrashlyticsEventInterceptor> crashlyticsInterceptorProvider) {
    return new AllaZoApiModule_ProvideOkHttpClientFactory(
        module,
        cacheProvider,
        loggingInterceptorProvider,
        headerInterceptorProvider,
        crashlyticsInterceptorProvider);
  }
}
