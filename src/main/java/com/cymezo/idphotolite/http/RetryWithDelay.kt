/*
 * Turns a stream of upstream errors into a stream of growing delays. Each error is paired with an
 * attempt number, and either the listener or the attempt cap can end retrying by rethrowing the
 * error.
 */
package com.cymezo.idphotolite.http

import io.reactivex.Observable
import io.reactivex.exceptions.Exceptions
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class RetryWithDelay(private val retryDuration: Int) : Function<Observable<out Throwable>, Observable<*>> {

    private var retryTimes = 10

    // Returning true for an error stops any further retry.
    internal var listener: ((Throwable) -> Boolean)? = null

    constructor(retryDuration: Int, retryTimes: Int) : this(retryDuration) {
        this.retryTimes = retryTimes
    }

    override fun apply(attempts: Observable<out Throwable>): Observable<*> {
        // range(1, count) yields attempts 1 to retryTimes+1, so with the default 10 the eleventh
        // error is rethrown after ten delayed retries.
        val count = retryTimes + 1
        return attempts.zipWith(Observable.range(1, count),
                BiFunction<Throwable, Int, Int> { throwable, attempt ->
                    if (listener?.invoke(throwable) == true) {
                        throw Exceptions.propagate(throwable)
                    }
                    if (attempt >= count) {
                        throw Exceptions.propagate(throwable)
                    }
                    attempt
                }).flatMap { Observable.timer((retryDuration * it).toLong(), TimeUnit.SECONDS) }
    }
}
