/*
 * Handles a failed upload or cut from checkAndMake. It reverts the spec list selection and
 * rebuilds preSpec from it: an entry with zero width or height falls back to defaultSpec, and no
 * selection gives null. It then hides loading and shows a retry dialog whose action reruns
 * checkAndMake with the bitmap, spec id and spec kept in these fields.
 */
package com.cymezo.idphotolite.ui.main

import android.graphics.Bitmap
import com.cymezo.idphotolite.bean.photo.PhotoSpec
import com.cymezo.idphotolite.http.HttpHelper
import io.reactivex.functions.Consumer

internal class CropErrorHandler(
    val activity: CropEditActivity,
    val bitmap: Bitmap,
    val specId: Int?,
    val spec: PhotoSpec?
) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        activity.specListAdapter.resetSelection()
        activity.preSpec = if (activity.specListAdapter.selectedPosition != -1) {
            activity.specs[activity.specListAdapter.selectedPosition].let {
                if (it.width != 0 && it.height != 0) {
                    it
                } else {
                    activity.defaultSpec
                }
            }
        } else {
            null
        }
        activity.hideLoading()
        activity.showRetryDialog(HttpHelper.checkError(throwable),
            CropRetryAction(this))
    }
}
