/*
 * Builds the networking stack as singletons: a Gson and an OkHttpClient that Retrofit joins to
 * create NetworkService. The channel name is resolved first because the client's header
 * interceptor needs it, and a WeChat API handle and a fixed thread pool are also provided.
 */
package com.cymezo.idphotolite.di.module

import android.content.Context
import app.annotation.FieldOnly
import com.readystatesoftware.chuck.ChuckInterceptor
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.cymezo.idphotolite.bean.Channel
import com.cymezo.idphotolite.constant.AppInfo
import com.cymezo.idphotolite.http.HeaderInterceptor
import com.cymezo.idphotolite.http.LoggingInterceptor
import com.cymezo.idphotolite.http.NetworkService
import com.cymezo.idphotolite.http.SignInterceptor
import com.cymezo.idphotolite.util.AppUtils
import com.cymezo.idphotolite.util.PrefUtils
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import dagger.Module
import dagger.Provides
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class ServiceModule {

    /**
     * Both timeouts are counted in seconds, through TimeUnit.SECONDS in provideOkHttpClient.
     */
    private val DEFAULT_TIMEOUT = 40
    private val DEFAULT_CONNECT_TIMEOUT = 10
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes, the cap for the disk cache under filesDir/OK_HTTP.
     */
    private val CACHE_SIZE = 20 * 1024 * 1024

    /**
     * Used only by provideGson, so a FieldOnly field is neither written to nor read from JSON, and
     * no class is skipped as a whole.
     */
    private fun provideExclusionStrategy(): ExclusionStrategy {
        // Skips fields carrying the exclusion annotation
        return object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes): Boolean {
                return f.getAnnotation(FieldOnly::class.java) != null
            }

            override fun shouldSkipClass(clazz: Class<*>): Boolean {
                return false
            }
        }
    }

    @Singleton
    @Provides
    fun provideChannel(context: Context): Channel {
        // Falls back from the stored preference to AppUtils.getChannel and then to "unknown", so
        // the channel name is never empty.
        var channel = PrefUtils.getString(AppInfo.CHANNEL_KEY)
        if (channel.isEmpty())
            channel = AppUtils.getChannel(context)
        if (channel.isEmpty())
            channel = "unknown"
        return Channel(channel)
    }

    @Singleton
    @Provides
    fun provideGson(): Gson {
        // A field such as feedbackUrl maps to feedback_url, and null fields are written as
        // explicit JSON nulls.
        return GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .serializeNulls()
            .setExclusionStrategies(provideExclusionStrategy())
            .create()
    }

    @Singleton
    @Provides
    fun provideOkHttpClient(context: Context, channel: Channel): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // The !! throws NullPointerException when the client is built if http.agent is unset.
        val oldUA = System.getProperty("http.agent")
        val cacheFile = File(context.filesDir, "OK_HTTP")
        val cache = Cache(cacheFile, CACHE_SIZE.toLong())
        // Interceptors run in the order added, so SignInterceptor sees the headers
        // HeaderInterceptor set.
        return builder
            .connectTimeout(DEFAULT_CONNECT_TIMEOUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.SECONDS)
            .cache(cache)
            .addInterceptor(LoggingInterceptor())
            .addInterceptor(HeaderInterceptor(oldUA!!, channel.name))
            .addInterceptor(SignInterceptor())
            .addInterceptor(ChuckInterceptor(context))
            .build()
    }

    @Singleton
    @Provides
    fun provideIWXAPI(context: Context): IWXAPI {
        return WXAPIFactory.createWXAPI(context, null)
    }

    @Singleton
    @Provides
    fun provideRetrofit(gson: Gson, okHttpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(AppUtils.getHostUrl())
            .build()
    }

    @Singleton
    @Provides
    fun provideNetworkService(retrofit: Retrofit): NetworkService {
        return retrofit.create(NetworkService::class.java)
    }

    @Singleton
    @Provides
    fun provideExecutorService(): ExecutorService {
        // At most ten tasks run at once; the rest wait in an unbounded queue.
        return Executors.newFixedThreadPool(10)
    }

}
