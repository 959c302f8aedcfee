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
import com.cymezo.idphotolite.ui.base.ServiceInjectors;
import com.cymezo.idphotolite.util.PreferenceHelper;
import com.cymezo.idphotolite.util.TokenLoader;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Hand-wired component: builds the provider graph once and injects activities and fragments from
 * it.
 */
@SuppressWarnings("ALL")
public final class DaggerAppComponent implements AppComponent {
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
   * Only reachable through Builder.build(), which guarantees both modules are non-null.
   */
  private DaggerAppComponent(AppModule androidModuleParam, ServiceModule appModuleParam) {

    initialize(androidModuleParam, appModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider must be assigned before any later factory that takes it as an
   * argument, or that factory would capture null. Context comes first because IWXAPI, Channel and
   * OkHttpClient all need it; OkHttpClient needs Channel, Retrofit needs Gson and OkHttpClient,
   * and NetworkService needs Retrofit.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule androidModuleParam, final ServiceModule appModuleParam) {
    // DoubleCheck wrapping makes each of these a per-component singleton, so every get() returns
    // the same instance.
    this.provideContextProvider = DoubleCheck.provider(ProvideContextFactory.create(androidModuleParam));
    this.provideGsonProvider = DoubleCheck.provider(ProvideGsonFactory.create(appModuleParam));
    this.provideIWXAPIProvider = DoubleCheck.provider(ProvideIWXAPIFactory.create(appModuleParam, provideContextProvider));
    this.provideExecutorServiceProvider = DoubleCheck.provider(ProvideExecutorServiceFactory.create(appModuleParam));
    this.provideChannelProvider = DoubleCheck.provider(ProvideChannelFactory.create(appModuleParam, provideContextProvider));
    this.provideOkHttpClientProvider = DoubleCheck.provider(ProvideOkHttpClientFactory.create(appModuleParam, provideContextProvider, provideChannelProvider));
    this.provideRetrofitProvider = DoubleCheck.provider(ProvideRetrofitFactory.create(appModuleParam, provideGsonProvider, provideOkHttpClientProvider));
    this.provideNetworkServiceProvider = DoubleCheck.provider(ProvideNetworkServiceFactory.create(appModuleParam, provideRetrofitProvider));
    // Not wrapped in DoubleCheck here, so each get() on this provider may yield a new TokenLoader
    // unless PreferenceHelper.create caches.
    this.tokenLoaderProvider = PreferenceHelper.create(provideNetworkServiceProvider);
  }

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
   * Field-injects a BaseActivity; all eager values except the token loader are resolved at
   * injection time.
   */
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    ActivityInjectors.setNetworkService(instance, provideNetworkServiceProvider.get());
    ActivityInjectors.setGson(instance, provideGsonProvider.get());
    ActivityInjectors.setIwxapi(instance, provideIWXAPIProvider.get());
    // Handed over lazily, so the token loader is only built when the activity first asks for it.
    ActivityInjectors.setTokenLoader(instance, DoubleCheck.lazy(tokenLoaderProvider));

    return instance;
  }

  /**
   * Fragments get the token loader, IWXAPI and Gson, but no NetworkService.
   */
  private BaseFragment injectBaseFragment(BaseFragment instance) {
    ServiceInjectors.setTokenLoader(instance, DoubleCheck.lazy(tokenLoaderProvider));
    ServiceInjectors.setIwxapi(instance, provideIWXAPIProvider.get());
    ServiceInjectors.setGson(instance, provideGsonProvider.get());

    return instance;
  }

  @Override
  public void injectTarget(BaseActivity instance) {
    injectBaseActivity(instance);

  }

  @Override
  public void injectOtherTarget(BaseFragment instance) {
    injectBaseFragment(instance);

  }

  /**
   * Collects modules before building; only androidModule is mandatory.
   */
  public static final class Builder {
    private AppModule androidModule;

    private ServiceModule appModule;

    private Builder() {
    }

    public Builder androidModule(AppModule androidModule) {
      // Rejects null immediately so a missing module fails here rather than later at first use.
      this.androidModule = Preconditions.checkNotNull(androidModule);
      return this;
    }

    public Builder appModule(ServiceModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponent build() {
      // Throws if androidModule was never set; there is no default because it supplies the
      // Context.
      Preconditions.checkBuilderRequirement(androidModule, AppModule.class);
      // ServiceModule has a no-arg constructor, so a default instance is created when none was
      // given.
      if (appModule == null) {
        this.appModule = new ServiceModule();
      }
      return new DaggerAppComponent(androidModule, appModule);
    }
  }
}
