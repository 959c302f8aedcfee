/*
 * Builds the Retrofit instance from a Gson and an OkHttpClient via ServiceModule.provideRetrofit.
 * get() resolves Gson first and the client second, then calls the static proxy, which throws
 * NullPointerException if the module returns null. DaggerAppComponent wraps this factory in
 * DoubleCheck and hands its provider to ProvideNetworkServiceFactory.
 */
package com.cymezo.idphotolite.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ProvideRetrofitFactory implements Factory<Retrofit> {
  private final ServiceModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ProvideRetrofitFactory(ServiceModule module, Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // Each get() fetches both dependencies from their providers again; any reuse of instances
    // comes from those providers, not from this factory.
    return proxyProvideRetrofit(module, gsonProvider.get(), okHttpClientProvider.get());
  }

  public static ProvideRetrofitFactory create(ServiceModule module, Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ProvideRetrofitFactory(module, gsonProvider, okHttpClientProvider);
  }

  /**
   * Forwards both arguments unchanged to the module, so null checks on gson or okHttpClient are
   * left to provideRetrofit.
   */
  public static Retrofit proxyProvideRetrofit(ServiceModule instance, Gson gson,
      OkHttpClient okHttpClient) {
    return Preconditions.checkNotNull(instance.provideRetrofit(gson, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
