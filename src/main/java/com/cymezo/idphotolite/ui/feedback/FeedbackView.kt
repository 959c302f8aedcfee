/*
 * These are the callbacks the feedback presenter drives: a loaded bitmap, a post success, and a
 * failure carrying the feedback that failed.
 */
package com.cymezo.idphotolite.ui.feedback

import android.graphics.Bitmap
import com.cymezo.idphotolite.bean.Feedback
import com.cymezo.idphotolite.ui.base.BaseView

interface FeedbackView : BaseView {

  fun showBitmap(bitmap: Bitmap)

  fun showFeedbackSuccess()

  fun showFeedbackError(feedback: Feedback, error: Throwable)
}
