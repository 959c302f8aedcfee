/*
 * Logs the start and end of each request with its method and URL. On an IOException it throws a
 * new IOException whose message is the URL and whose cause is the original.
 */
package com.cymezo.idphotolite.http

import com.cymezo.idphotolite.util.Logger
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class SignInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url().toString()
        Logger.log("request start @" + request.method() + " " + url)
        val response: Response
        try {
            response = chain.proceed(request)
        } catch (e: IOException) {
            Logger.log("request end @" + request.method() + " " + url + " " + e.message)
            // After wrapping, the original exception type, e.g. SocketTimeoutException, can only
            // be found as the cause.
            throw IOException(url, e)
        }

        Logger.log("request end  @" + request.method() + " " + url)
        return response
    }
}
