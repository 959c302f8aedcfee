/*
 * Produces the NetworkService by passing a Retrofit instance to
 * ServiceModule.provideNetworkService. get() resolves the Retrofit provider first. In
 * DaggerAppComponent, that resolution on first use builds Gson and OkHttpClient, and OkHttpClient
 * in turn needs Context and Channel, before the null-checking static proxy runs.
 */
package com.cymezo.idphotolite.di.module;

import com.cymezo.idphotolite.http.NetworkService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProvideNetworkServiceFactory implements Factory<NetworkService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ProvideNetworkServiceFactory(ServiceModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NetworkService get() {
    return proxyProvideNetworkService(module, retrofitProvider.get());
  }

  public static ProvideNetworkServiceFactory create(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ProvideNetworkServiceFactory(module, retrofitProvider);
  }

  /**
   * The Retrofit must already be built. This method only forwards it to the module and throws
   * NullPointerException if the module returns null.
   */
  public static NetworkService proxyProvideNetworkService(ServiceModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideNetworkService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
