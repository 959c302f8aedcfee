/*
 * Adds a User-Agent and, when a token is stored, an Authorization header to every outgoing OkHttp
 * request. The agent string is built once at construction, but the token is read from PrefUtils on
 * each call, so a sign-in or sign-out takes effect without rebuilding the interceptor.
 */
package com.cymezo.idphotolite.http

import com.cymezo.idphotolite.App
import com.cymezo.idphotolite.AppConfig
import com.cymezo.idphotolite.LiteBuildConfig
import com.cymezo.idphotolite.util.PrefUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class HeaderInterceptor(
        userAgent: String,
        channel: String
) : Interceptor {
    /**
     * Fixed after init, so App.instance.illegal is only read when the interceptor is constructed
     * and a later change to it is not reflected.
     */
    private val userAgent: String

    init {
        // Built once per instance, e.g. "<ua> IdPhoto/<versionCode>(<GIT_SHA>; Y; <channel>)", with
        // Z instead of Y when App.instance.illegal is set.
        this.userAgent = userAgent + " IdPhoto/" +
                AppConfig.versionCode +
                "(" +
                LiteBuildConfig.GIT_SHA +
                "; " +
                (if (App.instance.illegal) "Z" else "Y") +
                "; " +
                channel +
                ")"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        // Request customization: add request headers
        val requestBuilder = original.newBuilder()
                .addHeader("User-Agent", userAgent)

        if (!PrefUtils.isTokenEmpty) {
            // addHeader appends rather than replaces, so a request that already carries this
            // header sends both values.
            requestBuilder.addHeader("Authorization", PrefUtils.token)
        }

        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}
