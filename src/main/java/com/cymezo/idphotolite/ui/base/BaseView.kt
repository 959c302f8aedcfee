/*
 * Declares what a presenter may ask of its view: loading and toast feedback, a context, a Gson
 * instance, a disposable container and the network service.
 */
package com.cymezo.idphotolite.ui.base

import android.content.Context
import androidx.annotation.StringRes
import com.google.gson.Gson
import com.cymezo.idphotolite.http.NetworkService

interface BaseView {
    fun showLoading(msg: String)

    fun showToastRes(@StringRes resId: Int)

    fun getContext(): Context

    val gson: Gson

    fun getDisposables(): io.reactivex.disposables.CompositeDisposable

    val networkService: NetworkService

    /**
     * The empty default lets implementers skip overriding it.
     */
    fun dismissLoading() {
    }
}
