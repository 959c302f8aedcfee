/*
 * Falls back to OkHttp's cache for the URLs in hotUrls when the network fails or returns an error
 * status. If the cache can't serve the request either, a Runnable throws a connection error or an
 * HttpException. Other URLs pass through, except that an IOException is converted by
 * HttpHelper.handleInternetError.
 */
package com.cymezo.idphotolite.http

import com.cymezo.idphotolite.App
import com.cymezo.idphotolite.util.AppUtils
import com.cymezo.idphotolite.util.Logger
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class LoggingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        var response: Response? = null
        try {
            response = chain.proceed(request)
        } catch (e: IOException) {
            // A hot URL can still be served from cache here; for any other URL null comes back,
            // and the IOException is translated and thrown.
            response = useCacheIfError(chain, request, null, InternetErrorRunnable(e))
            if (response == null) HttpHelper.handleInternetError(App.context, e)
        }

        // A successful cached response from the catch block is returned unchanged; a failed
        // network response gets one cache attempt.
        return useCacheIfError(chain, request, response, ErrorResponseRunnable(response, request))!!
    }

    private fun useCacheIfError(chain: Interceptor.Chain,
                                request: Request,
                                response: Response?,
                                errorRunnable: Runnable): Response? {
        // Matched on the full URL string, so a hot URL with a query string gets no cache fallback.
        if (!hotUrls.contains(request.url().toString())) {
            return response
        }

        if (response != null && response.isSuccessful) {
            return response
        }

        // OkHttp answers a FORCE_CACHE request it cannot satisfy with an unsuccessful 504
        // response, which the check below treats as a miss.
        val cacheRequest = request.newBuilder()
                .cacheControl(CacheControl.FORCE_CACHE)
                .build()

        // The failed response is replaced by the cached one or an error, so its body is closed.
        response?.close()
        var cacheResponse: Response? = null
        try {
            cacheResponse = chain.proceed(cacheRequest)
        } catch (e: Exception) {
            val msg = String.format("Force cache request error: %s [%s]", cacheRequest.url(), e.message)
            Logger.log(msg)
            errorRunnable.run()
        }

        if (cacheResponse != null && !cacheResponse.isSuccessful) {
            // A cache miss reports the original failure through errorRunnable instead of returning
            // the cached error, which is closed first.
            cacheResponse.close()
            errorRunnable.run()
        }

        return cacheResponse
    }

    private class InternetErrorRunnable(private val ioException: IOException) : Runnable {

        override fun run() {
            HttpHelper.handleInternetError(App.context, ioException)
        }
    }

    private class ErrorResponseRunnable(private val finalResponse: Response?,
                                        private val request: Request) : Runnable {

        override fun run() {
            // handle badRequest
            if (finalResponse == null) {
                return
            }
            throw HttpException(
                    finalResponse.code(),
                    com.cymezo.idphotolite.bean.Error(finalResponse.message(), finalResponse.code()),
                    request.url().toString())
        }
    }

    companion object {
        private val baseUrl = AppUtils.getHostUrl()
        /**
         * Built once when the class loads, from the host URL AppUtils.getHostUrl() returns at that
         * moment.
         */
        private val hotUrls: Set<String> = setOf("${baseUrl}specs/hot")
    }
}
