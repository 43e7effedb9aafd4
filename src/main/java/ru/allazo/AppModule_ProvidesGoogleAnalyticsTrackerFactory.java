/*
 * Dagger factory for the analytics tracker. Each get calls the module, which builds a new
 * GoogleAnalytics tracker. Scoping happens outside this class, and a null result throws
 * NullPointerException.
 */
package ru.allazo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.allazo.analytics.AnalyticsTracker;

public final class AppModule_ProvidesGoogleAnalyticsTrackerFactory
    implements Factory<AnalyticsTracker> {
  private final AppModule module;

  public AppModule_ProvidesGoogleAnalyticsTrackerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AnalyticsTracker get() {
    return Preconditions.checkNotNull(
        module.providesGoogleAnalyticsTracker(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvidesGoogleAnalyticsTrackerFactory create(AppModule module) {
    return new AppModule_ProvidesGoogleAnalyticsTrackerFactory(module);
  }
}
