package com.cymezo.idphotolite.ui.main

/**
 * Retries the whole upload-and-cut chain, not just the download.
 */
internal class MakeRetryAction(private val handler: MakeErrorHandler) : () -> Unit {
    override fun invoke() {
        handler.activity.checkAndMake(handler.bitmap, handler.specId, handler.spec)
    }
}
