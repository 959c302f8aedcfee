/*
 * Exposes ServiceModule.provideGson() as a Factory<Gson>. get() calls the module through the
 * static proxy on every call, and a null result raises NullPointerException. DaggerAppComponent
 * caches the result with DoubleCheck.
 */
package com.cymezo.idphotolite.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideGsonFactory implements Factory<Gson> {
  private final ServiceModule module;

  public ProvideGsonFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return proxyProvideGson(module);
  }

  public static ProvideGsonFactory create(ServiceModule module) {
    return new ProvideGsonFactory(module);
  }

  public static Gson proxyProvideGson(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
