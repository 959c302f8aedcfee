/*
 * Builds the application-wide object graph and hands out its objects through the AppComponent
 * getters and the two inject methods. initialize creates each factory with the providers it
 * depends on, so Context comes first and OkHttpClient, Retrofit and NetworkService come after the
 * providers they consume. Every provider except the TokenLoader one is wrapped in DoubleCheck, so
 * each of those objects is created on its first get() and then reused. Builder collects the two
 * modules and supplies a default ServiceModule when none is given.
 */
package com.cymezo.idphotolite.di;

import android.content.Context;

import com.google.gson.Gson;
import com.cymezo.idphotolite.bean.Channel;
import com.cymezo.idphotolite.di.module.AppModule;
import com.cymezo.idphotolite.di.module.ProvideChannelFactory;
import com.cymezo.idphotolite.di.module.ProvideContextFactory;
import com.cymezo.idphotolite.di.module.ProvideExecutorServiceFactory;
import com.cymezo.idphotolite.di.module.ProvideGsonFactory;
import com.cymezo.idphotolite.di.module.ProvideIWXAPIFactory;
import com.cymezo.idphotolite.di.module.ProvideNetworkServiceFactory;
import com.cymezo.idphotolite.di.module.ProvideOkHttpClientFactory;
import com.cymezo.idphotolite.di.module.ProvideRetrofitFactory;
import com.cymezo.idphotolite.di.module.ServiceModule;
import com.cymezo.idphotolite.http.NetworkService;
import com.cymezo.idphotolite.ui.base.ActivityInjectors;
import com.cymezo.idphotolite.ui.base.BaseActivity;
import com.cymezo.idphotolite.ui.base.BaseFragment;
import com.cymezo.idphotolite.ui.base.FragmentInjectors;
import com.cymezo.idphotolite.util.TokenLoader;
import com.cymezo.idphotolite.util.TokenLoaderFactory;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@SuppressWarnings("ALL")
public final class DaggerAppComponent implements AppComponent {
  /**
   * Each provider field is assigned exactly once in initialize and is then only read by the
   * getters and inject methods.
   */
  private Provider<Context> provideContextProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<IWXAPI> provideIWXAPIProvider;

  private Provider<ExecutorService> provideExecutorServiceProvider;

  private Provider<Channel> provideChannelProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<NetworkService> provideNetworkServiceProvider;

  private Provider<TokenLoader> tokenLoaderProvider;

  /**
   * Private, so instances come only from Builder.build(), which ensures that neither module is
   * null.
   */
  private DaggerAppComponent(AppModule appModuleParam, ServiceModule serviceModuleParam) {

    initialize(appModuleParam, serviceModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam, final ServiceModule serviceModuleParam) {
    // The order matters because each create call stores the provider objects passed to it at that
    // moment. Passing a field that is not yet assigned would store null, and the first get() would
    // then fail.
    this.provideContextProvider = DoubleCheck.provider(ProvideContextFactory.create(appModuleParam));
    this.provideGsonProvider = DoubleCheck.provider(ProvideGsonFactory.create(serviceModuleParam));
    this.provideIWXAPIProvider = DoubleCheck.provider(ProvideIWXAPIFactory.create(serviceModuleParam, provideContextProvider));
    this.provideExecutorServiceProvider = DoubleCheck.provider(ProvideExecutorServiceFactory.create(serviceModuleParam));
    this.provideChannelProvider = DoubleCheck.provider(ProvideChannelFactory.create(serviceModuleParam, provideContextProvider));
    // OkHttpClient takes the DoubleCheck-wrapped Context and Channel providers, so the client is
    // built with the same Channel instance that getChannel() returns.
    this.provideOkHttpClientProvider = DoubleCheck.provider(ProvideOkHttpClientFactory.create(serviceModuleParam, provideContextProvider, provideChannelProvider));
    this.provideRetrofitProvider = DoubleCheck.provider(ProvideRetrofitFactory.create(serviceModuleParam, provideGsonProvider, provideOkHttpClientProvider));
    this.provideNetworkServiceProvider = DoubleCheck.provider(ProvideNetworkServiceFactory.create(serviceModuleParam, provideRetrofitProvider));
    // Not wrapped in DoubleCheck here, so each get() on this provider may yield a new TokenLoader
    // unless TokenLoaderFactory.create caches.
    this.tokenLoaderProvider = TokenLoaderFactory.create(provideNetworkServiceProvider);
  }

  /**
   * Like the other getters, this returns the one cached instance, building it and everything it
   * depends on the first time it is called.
   */
  @Override
  public OkHttpClient getOkHttpClient() {
    return provideOkHttpClientProvider.get();
  }

  @Override
  public Gson getGson() {
    return provideGsonProvider.get();
  }

  @Override
  public NetworkService getNetworkService() {
    return provideNetworkServiceProvider.get();
  }

  @Override
  public ExecutorService getExecutorService() {
    return provideExecutorServiceProvider.get();
  }

  @Override
  public Channel getChannel() {
    return provideChannelProvider.get();
  }

  /**
   * NetworkService, Gson and IWXAPI are resolved now and set through ActivityInjectors.
   * TokenLoader is passed as a DoubleCheck.lazy wrapper, so it is built only when the activity
   * first calls get() on it, and that instance is then kept for this activity.
   */
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    ActivityInjectors.setNetworkService(instance, provideNetworkServiceProvider.get());
    ActivityInjectors.setGson(instance, provideGsonProvider.get());
    ActivityInjectors.setIwxapi(instance, provideIWXAPIProvider.get());
    ActivityInjectors.setTokenLoader(instance, DoubleCheck.lazy(tokenLoaderProvider));

    return instance;
  }

  /**
   * Works like the activity path but sets no NetworkService. Each injected fragment receives its
   * own Lazy wrapper around the TokenLoader provider.
   */
  private BaseFragment injectBaseFragment(BaseFragment instance) {
    FragmentInjectors.setTokenLoader(instance, DoubleCheck.lazy(tokenLoaderProvider));
    FragmentInjectors.setIwxapi(instance, provideIWXAPIProvider.get());
    FragmentInjectors.setGson(instance, provideGsonProvider.get());

    return instance;
  }

  /**
   * The instance passed in is changed in place; nothing is returned.
   */
  @Override
  public void inject(BaseActivity instance) {
    injectBaseActivity(instance);

  }

  @Override
  public void inject(BaseFragment instance) {
    injectBaseFragment(instance);

  }

  /**
   * Collects modules before building; only appModule is mandatory.
   */
  public static final class Builder {
    private AppModule appModule;

    private ServiceModule serviceModule;

    private Builder() {
    }

    /**
     * Null is rejected here straight away. Calling this again replaces the module set earlier.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public AppComponent build() {
      // Throws if appModule was never set; there is no default because it supplies the
      // Context.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // Because of this default, calling serviceModule(...) is optional.
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      return new DaggerAppComponent(appModule, serviceModule);
    }
  }
}
