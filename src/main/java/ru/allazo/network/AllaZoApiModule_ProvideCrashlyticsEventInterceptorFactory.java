/*
 * Dagger factory that supplies the Crashlytics event interceptor by calling the module's provider
 * method.
 */
package ru.allazo.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.allazo.network.interceptor.CrashlyticsEventInterceptor;

public final class AllaZoApiModule_ProvideCrashlyticsEventInterceptorFactory
    implements Factory<CrashlyticsEventInterceptor> {
  private final AllaZoApiModule module;

  public AllaZoApiModule_ProvideCrashlyticsEventInterceptorFactory(AllaZoApiModule module) {
    this.module = module;
  }

  /**
   * Keeps no instance of its own: each call runs the module method again, and a null result fails
   * with a NullPointerException carrying the message below.
   */
  @Override
  public CrashlyticsEventInterceptor get() {
    return Preconditions.checkNotNull(
        module.provideCrashlyticsEventInterceptor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AllaZoApiModule_ProvideCrashlyticsEventInterceptorFactory create(
      AllaZoApiModule module) {
    return new AllaZoApiModule_ProvideCrashlyticsEventInterceptorFactory(module);
  }
}
