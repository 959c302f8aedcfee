/*
 * Assigns injected values to the lateinit fields of BaseActivity and BaseFragment, one setter per
 * field; reading a field before its setter runs throws UninitializedPropertyAccessException.
 */
package com.cymezo.idphotolite.ui.base

import com.cymezo.idphotolite.http.NetworkService
import com.cymezo.idphotolite.util.TokenLoader
import com.google.gson.Gson
import com.tencent.mm.opensdk.openapi.IWXAPI
import dagger.Lazy

/**
 * Field injection of the generated graph into BaseActivity.
 */
object ActivityInjectors {
    @JvmStatic
    fun setNetworkService(instance: BaseActivity, networkService: NetworkService) {
        instance.networkService = networkService
    }

    @JvmStatic
    fun setGson(instance: BaseActivity, gson: Gson) {
        instance.gson = gson
    }

    @JvmStatic
    fun setIwxapi(instance: BaseActivity, iwxapi: IWXAPI) {
        instance.iwxapi = iwxapi
    }

    /**
     * The TokenLoader stays wrapped in dagger.Lazy, so it is only created on the first get().
     */
    @JvmStatic
    fun setTokenLoader(instance: BaseActivity, tokenLoader: Lazy<TokenLoader>) {
        instance.tokenLoader = tokenLoader
    }
}

/**
 * Field injection of the generated graph into BaseFragment.
 */
object FragmentInjectors {
    /**
     * Fragments get no NetworkService setter here; BaseFragment reads its host activity's.
     */
    @JvmStatic
    fun setTokenLoader(instance: BaseFragment, tokenLoader: Lazy<TokenLoader>) {
        instance.tokenLoader = tokenLoader
    }

    @JvmStatic
    fun setIwxapi(instance: BaseFragment, iwxapi: IWXAPI) {
        instance.iwxapi = iwxapi
    }

    @JvmStatic
    fun setGson(instance: BaseFragment, gson: Gson) {
        instance.gson = gson
    }
}
