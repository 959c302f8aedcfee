package com.cymezo.idphotolite.ui.main

import android.view.animation.Animation
import com.cymezo.idphotolite.util.BitmapLoader

/**
 * Applies the mirror after the animation. It does the same store changes and count++ as the edit
 * button, so parity stays consistent.
 */
internal class FlipAnimationListener(private val runnable: PostAnimationRunnable) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        // With a cut result, both images are mirrored. Otherwise only the secondary is.
        if (ImageStore.flag() == true) {
            ImageStore.setPrimary(BitmapLoader.mirrorBitmap(ImageStore.primary()!!))
            ImageStore.setSecondary(BitmapLoader.mirrorBitmap(ImageStore.secondary()!!))
        } else {
            ImageStore.setSecondary(BitmapLoader.mirrorBitmap(ImageStore.secondary()!!))
        }
        runnable.listener.activity.apply {
            count++
            ImageStore.setFlipped(true)
            val bitmap = if (ImageStore.flag() == true) ImageStore.primary()!! else ImageStore.secondary()!!
            showPreview(bitmap)
        }

    }
}
