/*
 * Reruns checkAndMake with the arguments stored in the given CropErrorHandler.
 */
package com.cymezo.idphotolite.ui.main

internal class CropRetryAction(private val handler: CropErrorHandler) : () -> Unit {
    override fun invoke() {
        handler.activity.checkAndMake(handler.bitmap, handler.specId, handler.spec)
    }
}
