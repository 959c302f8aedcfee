/*
 * Wraps AppModule.provideApplication() as a Factory of App. get() goes through the static proxy,
 * which calls the module on every call and throws NullPointerException with the given message if
 * the module returns null. Nothing is cached here.
 */
package com.cymezo.idphotolite.di.module;

import com.cymezo.idphotolite.App;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideAppServiceFactory implements Factory<App> {
  private final AppModule module;

  public ProvideAppServiceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public App get() {
    return proxyProvideAppService(module);
  }

  public static ProvideAppServiceFactory create(AppModule module) {
    return new ProvideAppServiceFactory(module);
  }

  public static App proxyProvideAppService(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
