/*
 * When the first half of the image turn ends, posts PostAnimationRunnable to the image view to
 * start the second half.
 */
package com.cymezo.idphotolite.ui.main

import android.view.animation.Animation
import com.cymezo.idphotolite.R

internal class ImageAnimationListener(
    val activity: CropEditActivity,
    val position: Int
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        activity.findViewCached(R.id.image).post(PostAnimationRunnable(this))
    }
}
