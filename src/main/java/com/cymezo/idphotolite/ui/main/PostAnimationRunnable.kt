/*
 * Starts the second half of the image turn once the first half has ended. It reads the image
 * view's centre, hides the view and runs a 500 ms decelerating Rotate3dAnimation from 90 degrees.
 * The turn goes to 180 when position is 0 or more and back to 0 when position is -1 or less.
 * FlipAnimationListener takes over when the turn ends.
 */
package com.cymezo.idphotolite.ui.main

import android.view.View
import android.view.animation.DecelerateInterpolator
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.util.Rotate3dAnimation

internal class PostAnimationRunnable(val listener: ImageAnimationListener) : Runnable {
    override fun run() {
        val activity = listener.activity
        val position = listener.position
        val centerX = activity.findViewCached(R.id.image).width / 2.0f
        val centerY = activity.findViewCached(R.id.image).height / 2.0f

        val rotation: Rotate3dAnimation

        if (position > -1) {
            activity.findViewCached(R.id.image).visibility = View.GONE
            activity.findViewCached(R.id.image).requestFocus()
            rotation = Rotate3dAnimation(90f, 180f, centerX, centerY, 310f, false)
        } else {
            activity.findViewCached(R.id.image).visibility = View.GONE
            rotation = Rotate3dAnimation(90f, 0f, centerX, centerY, 310f, false)
        }

        rotation.duration = 500
        rotation.fillAfter = true
        rotation.interpolator = DecelerateInterpolator()
        rotation.setAnimationListener(FlipAnimationListener(this))
        activity.findViewCached(R.id.image).startAnimation(rotation)

    }
}
