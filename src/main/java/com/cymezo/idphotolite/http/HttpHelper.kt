/*
 * Helpers for the Retrofit/RxJava network layer: a threading transformer, error classification,
 * text for the user, and converters that turn failures into thrown exceptions. handleHttpError
 * turns an unsuccessful response into an HttpException carrying the parsed Error body.
 * handleInternetError maps transport failures to a WrappedException with a localized message,
 * checking connectivity first. checkError and reportErrorMessage later read those exceptions back
 * for display, and is10086/is10088 test the code in HttpException's parsed body.
 */
package com.cymezo.idphotolite.http

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.error.WrappedException
import com.google.gson.JsonParseException
import com.cymezo.idphotolite.App
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.bean.Error
import com.cymezo.idphotolite.util.Logger
import com.cymezo.idphotolite.util.PrefUtils
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import retrofit2.Response
import retrofit2.adapter.rxjava2.Result
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object HttpHelper {

    @JvmStatic
    fun <T> setThreads(): ObservableTransformer<T, T> {
        // Subscription and disposal both run on App.ioScheduler, and results arrive on the Android
        // main thread, so subscribers can touch views directly.
        return ObservableTransformer { observable ->
            observable.subscribeOn(App.ioScheduler)
                    .unsubscribeOn(App.ioScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    private fun is10086(e: Throwable): Boolean {
        return isSpecifiedErrorCode(e, 10086)
    }

    fun is10088(e: Throwable): Boolean {
        return isSpecifiedErrorCode(e, 10088)
    }

    fun provideRetryDelay(): RetryWithDelay {
        val retryDelay = RetryWithDelay(2, 3)
        // Retries only when the server's error body carries code 10086: any other error stops.
        retryDelay.listener = { !is10086(it) }
        return retryDelay
    }

    fun reportErrorMessage(e: Throwable?, consumer: (String?) -> Unit) {
        // Only WrappedException and HttpException are treated as carrying a displayable message;
        // any other throwable, or null, passes null to the consumer.
        consumer(if (e?.isHttpError() == true) e?.message else null)
    }

    @JvmStatic
    fun is404(throwable: Throwable): Boolean {
        return throwable is HttpException && throwable.code == 404
    }

    fun checkError(throwable: Throwable): String {
        // unwrap one nested WrappedException, if there is one
        val error = ((throwable as? WrappedException)?.error as? WrappedException) ?: throwable
        var message = error.localizedMessage ?: ""
        if (error.isHttpError()) {
            if (message.contains("http")) {
                message = message.substring(0, message.indexOf("http"))
            }
        }
        // Tested on the outer throwable, not the unwrapped one, and overrides any message computed
        // above.
        if (throwable is ImageDownloadException) {
            message = "图片下载失败"
        }
        return message
    }

    private fun Throwable.isHttpError(): Boolean {
        return this is WrappedException || this is HttpException
    }

    private fun isSpecifiedErrorCode(e: Throwable, code: Int): Boolean {
        Logger.log(e.localizedMessage)
        // False when the throwable is not an HttpException, or its parsed body has no error or no
        // code; every throwable checked is logged first.
        return e is HttpException &&
            e.error?.code?.let { it == code } ?: false
    }

    private fun networkAvailable(): Boolean {
        val connManager = App.context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // True as soon as any reported network is CONNECTED; a null list counts as offline.
        connManager.allNetworkInfo?.forEach { netInfo ->
            if (netInfo.state == NetworkInfo.State.CONNECTED) {
                return true
            }
        }
        return false
    }

    fun networkUnavailable(): Boolean {
        return !networkAvailable()
    }

    /**
     * Returns only for a successful response; every other path throws. If the error body can't be
     * read or parsed, a 5xx status throws a generic WrappedException, while a lower status gets a
     * substitute Error whose message includes the status code.
     */
    internal fun <T> handleHttpError(context: Context, response: Response<T>) {
        cacheLog(response)
        if (response.isSuccessful) {
            return
        }
        var errorString: String? = null
        var bean: Error
        try {
            errorString = response.errorBody()!!.string()
            bean = App.component.getGson().fromJson(errorString, Error::class.java)
        } catch (e: Exception) {
            when (e) {
                is IOException, is JsonParseException, is NullPointerException -> {
                    if (response.code() >= 500) {
                        throw WrappedException(context.getString(R.string.unknown_error), e)
                    }
                    Logger.log("errorString $errorString")
                    Logger.log(e.localizedMessage)
                    bean = Error(context.getString(R.string.unknown_error_with_code,
                            response.code()), null)
                }
                else -> throw e          // unexpected error
            }
        }

        // Runs before the throw below, so whoever catches the HttpException for a 401 already
        // finds the token cleared.
        if (response.code() == 401) {
            // unauthorized
            PrefUtils.clearToken()
        }
        Logger.log(errorString)

        throw HttpException(response.code(), bean, response.raw().request().url().toString())
    }

    private fun cacheLog(response: Response<*>) {
        val hasCache = response.raw().cacheResponse() != null
        val hasNetwork = response.raw().networkResponse() != null
        if (hasCache) {
            Logger.log("has cache: $hasCache, has network response: $hasNetwork")
        }
    }

    internal fun handleInternetError(context: Context, httpResult: Result<*>) {
        // For an error Result, error() holds the throwable, which the non-null assertion below
        // depends on.
        if (!httpResult.isError) {
            return
        }
        val throwable = httpResult.error()!!
        handleInternetError(context, throwable)
    }

    /**
     * Always throws. Missing connectivity wins over every other cause; next come refused
     * connections and DNS failures, then timeouts, each matched on the throwable or its direct
     * cause.
     */
    internal fun handleInternetError(context: Context, error: Throwable) {
        if (networkUnavailable()) {
            throw WrappedException(context.getString(R.string.no_internet), error)
        }
        // handle exception for disconnected to server
        if (error is ConnectException || error.cause is ConnectException ||
            error is UnknownHostException || error.cause is UnknownHostException) {
            throw WrappedException(context.getString(R.string.generic_server_down_3), error)
        }
        // handle exception for server timeout
        if (error is SocketTimeoutException || error.cause is SocketTimeoutException) {
            throw WrappedException(context.getString(R.string.generic_server_timeout), error)
        }

        // Rethrown unchanged so its existing message is not replaced by the generic one.
        if (error is WrappedException) {
            throw error
        }
        Logger.log(error.localizedMessage)
        throw WrappedException(context.getString(R.string.unknown_error), error)
    }
}
