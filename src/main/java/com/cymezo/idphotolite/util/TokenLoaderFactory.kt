package com.cymezo.idphotolite.util

import com.cymezo.idphotolite.http.NetworkService
import javax.inject.Provider

/**
 * The TokenLoader factory of the generated graph.
 */
object TokenLoaderFactory {
    /**
     * Each get() builds a new TokenLoader; nothing is cached here.
     */
    @JvmStatic
    fun create(networkService: Provider<NetworkService>): Provider<TokenLoader> =
        Provider { TokenLoader(networkService.get()) }
}
