/*
 * Dagger factory for the header interceptor: it holds the module and a provider of the
 * Application, and on get() fetches the Application and passes it to the module method.
 */
package ru.allazo.network;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.allazo.network.interceptor.HttpHeaderInterceptor;

public final class AllaZoApiModule_ProvideHttpHeaderInterceptorFactory
    implements Factory<HttpHeaderInterceptor> {
  private final AllaZoApiModule module;
  /**
   * Resolved only inside get(), so the Application is looked up on each call rather than at
   * construction.
   */
  private final Provider<Application> applicationProvider;

  public AllaZoApiModule_ProvideHttpHeaderInterceptorFactory(
      AllaZoApiModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  /**
   * A null return from the module throws a NullPointerException with the message below.
   */
  @Override
  public HttpHeaderInterceptor get() {
    return Preconditions.checkNotNull(
        module.provideHttpHeaderInterceptor(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AllaZoApiModule_ProvideHttpHeaderInterceptorFactory create(
      AllaZoApiModule module, Provider<Application> applicationProvider) {
    return new AllaZoApiModule_ProvideHttpHeaderInterceptorFactory(
        module, applicationProvider);
  }
}
