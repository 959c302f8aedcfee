/*
 * Supplies an IWXAPI built by ServiceModule.provideIWXAPI from a Context. get() resolves the
 * Context provider first and then calls the static proxy, which rejects a null result with
 * NullPointerException. Both BaseActivity and BaseFragment injection read this binding through a
 * DoubleCheck wrapper, so in DaggerAppComponent they share one instance.
 */
package com.cymezo.idphotolite.di.module;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideIWXAPIFactory implements Factory<IWXAPI> {
  private final ServiceModule module;

  private final Provider<Context> contextProvider;

  public ProvideIWXAPIFactory(ServiceModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IWXAPI get() {
    // The Context is fetched again on each call; this factory stores only the provider, not the
    // Context itself.
    return proxyProvideIWXAPI(module, contextProvider.get());
  }

  public static ProvideIWXAPIFactory create(ServiceModule module, Provider<Context> contextProvider) {
    return new ProvideIWXAPIFactory(module, contextProvider);
  }

  public static IWXAPI proxyProvideIWXAPI(ServiceModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideIWXAPI(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
