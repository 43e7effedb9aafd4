/*
 * Dagger factory that hands out the Gson built by the module and fails on a null return.
 */
package ru.allazo.network;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AllaZoApiModule_ProvideGsonFactory implements Factory<Gson> {
  private final AllaZoApiModule module;

  public AllaZoApiModule_ProvideGsonFactory(AllaZoApiModule module) {
    this.module = module;
  }

  /**
   * Every get() builds a fresh Gson through provideGson, since nothing is cached in this class.
   */
  @Override
  public Gson get() {
    return Preconditions.checkNotNull(
        module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AllaZoApiModule_ProvideGsonFactory create(AllaZoApiModule module) {
    return new AllaZoApiModule_ProvideGsonFactory(module);
  }
}
