/*
 * Dagger factory that returns the module's body-level HTTP logging interceptor, which needs no
 * inputs.
 */
package ru.allazo.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class AllaZoApiModule_ProvideHttpLoggingInterceptorFactory
    implements Factory<HttpLoggingInterceptor> {
  private final AllaZoApiModule module;

  public AllaZoApiModule_ProvideHttpLoggingInterceptorFactory(AllaZoApiModule module) {
    this.module = module;
  }

  /**
   * Calls the module anew on each get() and throws a NullPointerException with the message below
   * if it returned null.
   */
  @Override
  public HttpLoggingInterceptor get() {
    return Preconditions.checkNotNull(
        module.provideHttpLoggingInterceptor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AllaZoApiModule_ProvideHttpLoggingInterceptorFactory create(
      AllaZoApiModule module) {
    return new AllaZoApiModule_ProvideHttpLoggingInterceptorFactory(module);
  }
}
