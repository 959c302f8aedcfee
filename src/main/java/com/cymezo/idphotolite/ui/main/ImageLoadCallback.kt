/*
 * Handles the token load started by onImageLoaded: success stores origin as the photo and shows it
 * in both views, and an error offers a retry that reruns onImageLoaded with the kept bitmap.
 */
package com.cymezo.idphotolite.ui.main

import android.graphics.Bitmap
import com.cymezo.idphotolite.util.TokenLoader

internal class ImageLoadCallback(
    val activity: CropEditActivity,
    val bitmap: Bitmap
) : TokenLoader.LoadListener {
    override fun onError() {
        activity.hideLoading()
        val action = ImageRetryAction(this)
        activity.showRetryDialog("获取图片失败，请重试", action)
    }

    override fun onDone() {
        activity.hideLoading()
        ImageStore.setPhoto(activity.origin)
        activity.showImage(ImageStore.photo()!!)
        activity.showPreview(ImageStore.photo()!!)
    }
}
