/*
 * Handles a failed download of the cut image in loadResult. It reverts the list selection and
 * rebuilds preSpec from it, with defaultSpec for a zero-sized entry and null when nothing is
 * selected. It then hides loading, offers a retry of checkAndMake with the stored arguments and
 * puts the placeholder in the main view.
 */
package com.cymezo.idphotolite.ui.main

import android.graphics.Bitmap
import android.widget.ImageView
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.bean.photo.PhotoSpec
import com.cymezo.idphotolite.http.HttpHelper
import io.reactivex.functions.Consumer

internal class MakeErrorHandler(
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
            MakeRetryAction(this))
        (activity.findViewCached(R.id.image) as ImageView).setImageResource(R.drawable.photo_placeholder)
    }
}
