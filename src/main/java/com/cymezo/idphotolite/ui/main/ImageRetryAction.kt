/*
 * Reruns onImageLoaded with the unscaled bitmap kept by the callback.
 */
package com.cymezo.idphotolite.ui.main

internal class ImageRetryAction(private val listener: ImageLoadCallback) : () -> Unit {
    override fun invoke() {
        listener.activity.onImageLoaded(listener.bitmap)
    }
}
