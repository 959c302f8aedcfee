/*
 * Fetches a token for a logged-in user, saves it to preferences, and reports the outcome through
 * an optional listener. The request parameters are the stored install id and the app source tag.
 * The call goes through HttpHelper's thread setup and BodyExtractor, and its subscription is added
 * to the caller's CompositeDisposable so it is disposed along with it.
 */
package com.cymezo.idphotolite.util

import com.cymezo.idphotolite.AppConfig
import com.cymezo.idphotolite.bean.Token
import com.cymezo.idphotolite.constant.AppInfo
import com.cymezo.idphotolite.http.BodyExtractor
import com.cymezo.idphotolite.http.HttpHelper
import com.cymezo.idphotolite.http.NetworkService
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class TokenLoader @Inject constructor(private val networkService: NetworkService) {

    private var loadListener: LoadListener? = null

    /**
     * The listener must be set before this call, because the not-logged-in path calls onDone right
     * away, synchronously.
     */
    fun load(disposables: CompositeDisposable) {
        // Without a login there is no token to fetch.
        if (!PrefUtils.isLogin()) {
            loadListener?.onDone()
            return
        }
        // mutableMapOf() starts an empty map; install_id and app are put into it.
        val params: MutableMap<String, String> = mutableMapOf()
        params.put("install_id", PrefUtils.get(AppInfo.UUID_KEY))
        params.put("app", AppConfig.sourceTag)
        disposables.add(
                networkService.getToken(params)
                        .compose(HttpHelper.setThreads())
                        .map(BodyExtractor<Token>())
                        .subscribe({
                            // onDone fires only after the token is stored, so listeners can read
                            // it from preferences.
                            PrefUtils.put(AppInfo.TOKEN_KEY, it.token)
                            loadListener?.onDone()
                        }, {
                            // Any error, whether from the network or from BodyExtractor, is shown
                            // as a toast before onError runs.
                            Toasts.showError(it)
                            loadListener?.onError()
                        })
        )
    }

    /**
     * Returns this so the listener can be set in a chain before load.
     */
    fun setLoadListener(loadListener: LoadListener): TokenLoader {
        this.loadListener = loadListener
        return this
    }

    interface LoadListener {

        fun onDone()

        /**
         * Defaults to a no-op, so implementers only need to override onDone.
         */
        fun onError() {}
    }
}
