/*
 * Dagger factory for the EventBus. Each get runs the module method, which builds a new bus, so
 * single-instance scoping happens outside. A null return throws.
 */
package ru.allazo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.greenrobot.eventbus.EventBus;

public final class AppModule_ProvidesMyEventBusFactory implements Factory<EventBus> {
  private final AppModule module;

  public AppModule_ProvidesMyEventBusFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public EventBus get() {
    return Preconditions.checkNotNull(
        module.providesMyEventBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvidesMyEventBusFactory create(AppModule module) {
    return new AppModule_ProvidesMyEventBusFactory(module);
  }
}
