/*
 * Supplies a Channel built by ServiceModule.provideChannel from a Context. get() takes a Context
 * from the injected provider on every call and passes both to the static proxy, which rejects a
 * null result with NullPointerException. Any caching comes from the DoubleCheck wrapper that
 * DaggerAppComponent puts around this factory.
 */
package com.cymezo.idphotolite.di.module;

import android.content.Context;

import com.cymezo.idphotolite.bean.Channel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideChannelFactory implements Factory<Channel> {
  private final ServiceModule module;

  private final Provider<Context> contextProvider;

  public ProvideChannelFactory(ServiceModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Channel get() {
    // With the DoubleCheck-wrapped Context provider that DaggerAppComponent passes in, this is the
    // same Context on every call.
    return proxyProvideChannel(module, contextProvider.get());
  }

  public static ProvideChannelFactory create(ServiceModule module, Provider<Context> contextProvider) {
    return new ProvideChannelFactory(module, contextProvider);
  }

  public static Channel proxyProvideChannel(ServiceModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideChannel(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
