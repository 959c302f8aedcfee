/*
 * Unwraps a Retrofit Result inside an Rx map step: HttpHelper checks it for network errors, then
 * for HTTP errors, and only then is the body returned, asserted non-null.
 */
package com.cymezo.idphotolite.http

import com.cymezo.idphotolite.App
import io.reactivex.functions.Function
import retrofit2.adapter.rxjava2.Result

class BodyExtractor<T> : Function<Result<T>, T> {

    private val context: App = App.instance

    override fun apply(httpResult: Result<T>): T {
        HttpHelper.handleInternetError(context, httpResult)
        val response = httpResult.response()
        HttpHelper.handleHttpError(context, response!!)
        return response.body()!!
    }
}
