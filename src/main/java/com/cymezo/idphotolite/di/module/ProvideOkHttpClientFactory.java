/*
 * Builds the OkHttpClient by calling ServiceModule.provideOkHttpClient with a Context and a
 * Channel, each pulled from its injected provider on every get(). The static proxy turns a null
 * result into NullPointerException. In DaggerAppComponent this factory is wrapped in DoubleCheck,
 * and its output feeds ProvideRetrofitFactory, so one client serves Retrofit and the
 * getOkHttpClient() getter alike.
 */
package com.cymezo.idphotolite.di.module;

import android.content.Context;

import com.cymezo.idphotolite.bean.Channel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final ServiceModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Channel> channelProvider;

  public ProvideOkHttpClientFactory(ServiceModule module, Provider<Context> contextProvider,
      Provider<Channel> channelProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.channelProvider = channelProvider;
  }

  @Override
  public OkHttpClient get() {
    // Java evaluates arguments left to right, so the Context provider is resolved before the
    // Channel provider. In DaggerAppComponent the Channel provider itself also asks for the
    // Context, which is cached by then.
    return proxyProvideOkHttpClient(module, contextProvider.get(), channelProvider.get());
  }

  public static ProvideOkHttpClientFactory create(ServiceModule module,
      Provider<Context> contextProvider, Provider<Channel> channelProvider) {
    return new ProvideOkHttpClientFactory(module, contextProvider, channelProvider);
  }

  /**
   * Throws NullPointerException with this message if the module returns null.
   */
  public static OkHttpClient proxyProvideOkHttpClient(ServiceModule instance, Context context,
      Channel channel) {
    return Preconditions.checkNotNull(instance.provideOkHttpClient(context, channel), "Cannot return null from a non-@Nullable @Provides method");
  }
}
