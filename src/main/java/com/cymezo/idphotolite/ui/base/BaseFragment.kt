/*
 * Base for fragments hosted by a BaseActivity. onCreate injects the Gson, WeChat API and lazy
 * TokenLoader from App.component; loading, toasts and the NetworkService are forwarded to the host
 * activity, and subscriptions collect in a CompositeDisposable disposed in onDestroy.
 */
package com.cymezo.idphotolite.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.cymezo.idphotolite.App
import com.cymezo.idphotolite.http.NetworkService
import com.cymezo.idphotolite.util.TokenLoader
import com.cymezo.idphotolite.util.Toasts
import com.google.gson.Gson
import com.tencent.mm.opensdk.openapi.IWXAPI
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable

/**
 * A page of a BaseActivity: injected from the graph, its subscriptions end with it, and its loading
 * indicator is the activity's.
 */
abstract class BaseFragment : Fragment(), BaseView {

    lateinit var tokenLoader: Lazy<TokenLoader>
    lateinit var iwxapi: IWXAPI
    override lateinit var gson: Gson
    private var disposables: CompositeDisposable? = null

    val activity: BaseActivity
        /**
         * Throws when the fragment is not attached, and the cast fails if the host is not a
         * BaseActivity; the JvmName keeps it from clashing with Fragment.getActivity.
         */
        @JvmName("baseActivity") get() = requireActivity() as BaseActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the injected fields are set before the
        // Fragment's own onCreate runs.
        App.component.inject(this)
        super.onCreate(savedInstanceState)
    }

    fun disposables(): CompositeDisposable {
        // Creates the container on first use and replaces it once disposed, so a call after
        // onDestroy gets a new, empty one.
        if (disposables == null || disposables!!.isDisposed) {
            disposables = CompositeDisposable()
        }
        return disposables!!
    }

    protected fun createView(inflater: LayoutInflater, container: ViewGroup?, @LayoutRes layout: Int): View =
        inflater.inflate(layout, container, false)

    override fun onDestroy() {
        super.onDestroy()
        disposables?.dispose()
    }

    override fun showLoading(msg: String) = activity.showLoading(msg)

    override fun dismissLoading() = activity.hideLoading()

    override fun showToastRes(resId: Int) = Toasts.showResId(resId)

    override fun getContext(): Context = super.getContext()!!

    override fun getDisposables(): CompositeDisposable = disposables()

    override val networkService: NetworkService
        get() = activity.networkService
}
