/*
 * Exposes AppModule.provideContext() as a Factory<Context>. Each get() goes through the static
 * proxy, which asks the module again and throws NullPointerException if it returns null.
 * DaggerAppComponent wraps this factory in DoubleCheck, so the module is asked only once there.
 */
package com.cymezo.idphotolite.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideContextFactory implements Factory<Context> {
  private final AppModule module;

  public ProvideContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return proxyProvideContext(module);
  }

  public static ProvideContextFactory create(AppModule module) {
    return new ProvideContextFactory(module);
  }

  public static Context proxyProvideContext(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
