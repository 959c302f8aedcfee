/*
 * Exposes ServiceModule.provideExecutorService() as a Factory. Each get() calls the static proxy,
 * which calls the module again and rejects a null result with NullPointerException. Only the
 * DoubleCheck wrapper in DaggerAppComponent limits this to a single call.
 */
package com.cymezo.idphotolite.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

public final class ProvideExecutorServiceFactory implements Factory<ExecutorService> {
  private final ServiceModule module;

  public ProvideExecutorServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public ExecutorService get() {
    return proxyProvideExecutorService(module);
  }

  public static ProvideExecutorServiceFactory create(ServiceModule module) {
    return new ProvideExecutorServiceFactory(module);
  }

  /**
   * Public and static, so the null-checked module call can be made without a factory instance.
   */
  public static ExecutorService proxyProvideExecutorService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.provideExecutorService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
