package com.cymezo.idphotolite.ui.base

import androidx.annotation.StringRes
import com.cymezo.idphotolite.http.NetworkService
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable

/**
 * What a screen offers the work it starts: its subscriptions, loading indicator and API.
 */
interface MvpView {
    fun disposables(): CompositeDisposable

    fun context(): BaseActivity

    /**
     * Takes a string resource; the other overload takes the text itself.
     */
    fun showLoading(@StringRes id: Int)

    fun showLoading(text: String)

    fun hideLoading()

    fun gson(): Gson

    fun networkService(): NetworkService
}
