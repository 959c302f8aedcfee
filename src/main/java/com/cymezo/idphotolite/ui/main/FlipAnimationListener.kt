/*
 * Runs when the second half of the image turn ends: it mirrors the stored images, counts the flip
 * and updates the preview, in the same way as the mirror button.
 */
package com.cymezo.idphotolite.ui.main

import android.view.animation.Animation
import com.cymezo.idphotolite.util.BitmapLoader

internal class FlipAnimationListener(private val runnable: PostAnimationRunnable) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        // With a cut result, both images are mirrored. Otherwise only the photo is.
        if (ImageStore.usesCutResult() == true) {
            ImageStore.setCutResult(BitmapLoader.mirrorBitmap(ImageStore.cutResult()!!))
            ImageStore.setPhoto(BitmapLoader.mirrorBitmap(ImageStore.photo()!!))
        } else {
            ImageStore.setPhoto(BitmapLoader.mirrorBitmap(ImageStore.photo()!!))
        }
        // count goes up by one per finished turn, so its parity tracks the mirrored state that
        // loadResult and buildCropOrder read.
        runnable.listener.activity.apply {
            count++
            ImageStore.setFlipped(true)
            val bitmap = if (ImageStore.usesCutResult() == true) ImageStore.cutResult()!! else ImageStore.photo()!!
            showPreview(bitmap)
        }

    }
}
