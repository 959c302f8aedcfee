/*
 * Plays an animated drawable resource in an inflated holder and can stop it after a set time. The
 * resource comes from the gif XML attribute or from the argument to start. start builds a Fresco
 * controller with autoplay off. Its listener starts the animation once the final image is set,
 * then schedules an Rx timer that stops it and calls onFinish.
 */
package com.cymezo.idphotolite.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.http.HttpHelper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class GifView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Runs inside the timer's subscriber, right after the animation is stopped; it is never
     * reached when duration is 0.
     */
    var onFinish: (() -> Unit)? = null
    private var resourceId: Int = 0
    // The running stop timer; a new start or a detach disposes it.
    private var timer: Disposable? = null

    init {
        inflate(context, R.layout.gif_holder, this)
        val a = context.obtainStyledAttributes(attrs, R.styleable.GifView)
        // A value of 0 means no gif attribute was set, so start does nothing unless it gets an
        // image.
        resourceId = a.getResourceId(R.styleable.GifView_gif, 0)
        a.recycle()
    }

    fun start(duration: Long, image: Int? = null) {
        // Cancels the pending stop from an earlier call so that it cannot halt the new animation
        // or report on it.
        timer?.dispose()
        image?.let { resourceId = image }
        if (resourceId == 0) return
        val imageRequest = ImageRequestBuilder.newBuilderWithResourceId(resourceId)
            .build()
        val controllerListener = object : BaseControllerListener<ImageInfo>() {
            @SuppressLint("CheckResult")
            override fun onFinalImageSet(
                id: String?,
                imageInfo: ImageInfo?,
                animatable: Animatable?
            ) {
                animatable?.start()
                // stop the animation after the given duration and notify the listener
                if (duration != 0L) {
                    // The delay counts from when the image is set, not from the call to start;
                    // timer errors go to IgnoreErrorConsumer.
                    timer = Observable.timer(duration, TimeUnit.MILLISECONDS)
                        .compose(HttpHelper.setThreads())
                        .subscribe(
                            {
                                animatable?.stop()
                                onFinish?.invoke()
                            },
                            IgnoreErrorConsumer
                        )
                }
            }
        }
        // With autoplay off, playback begins only in onFinalImageSet, which keeps the timer in
        // step with it.
        val controller: AbstractDraweeController<*, *> =
            Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setUri(imageRequest.sourceUri)
                .setAutoPlayAnimations(false)
                .build()
        findViewById<SimpleDraweeView>(R.id.holder).apply { setController(controller) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposing here keeps onFinish from firing after the view has left the window.
        timer?.dispose()
    }
}
