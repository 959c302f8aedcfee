/*
 * Declares the singleton Dagger graph built from AppModule and ServiceModule. It injects base
 * screens and exposes the shared network service, thread pool, HTTP client, Gson and channel to
 * code that is not injected.
 */
package com.cymezo.idphotolite.di

import com.google.gson.Gson
import com.cymezo.idphotolite.bean.Channel
import com.cymezo.idphotolite.di.module.AppModule
import com.cymezo.idphotolite.di.module.ServiceModule
import com.cymezo.idphotolite.http.NetworkService
import com.cymezo.idphotolite.ui.base.BaseActivity
import com.cymezo.idphotolite.ui.base.BaseFragment
import dagger.Component
import java.util.concurrent.ExecutorService
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Singleton
@Component(modules = [AppModule::class, ServiceModule::class])
interface AppComponent {

    /**
     * Dagger fills only members declared on the parameter type, so subclass-only injected fields
     * stay unset.
     */
    fun inject(target: BaseActivity)

    fun inject(target: BaseFragment)

    fun getNetworkService(): NetworkService

    fun getExecutorService(): ExecutorService

    fun getOkHttpClient(): OkHttpClient

    fun getGson(): Gson

    fun getChannel(): Channel
}
