/*
 * Drives the feedback screen: it sends a feedback record, with or without images, and loads a
 * picked image for preview. With images, it first asks the server for one upload token per image,
 * then uploads each compressed image to its token's URL, then posts the feedback carrying the key
 * returned with the tokens. Without images, it posts at once. Each stage shows loading when
 * subscribed, but only the final post or an error dismisses it. Every subscription is added to a
 * disposables container.
 */
package com.cymezo.idphotolite.ui.feedback

import android.graphics.Bitmap
import com.cymezo.idphotolite.bean.Feedback
import com.cymezo.idphotolite.bean.FeedbackTokenResult
import com.cymezo.idphotolite.http.BodyExtractor
import com.cymezo.idphotolite.http.HttpHelper
import com.cymezo.idphotolite.ui.base.BasePresenter
import com.cymezo.idphotolite.util.BitmapLoader
import com.cymezo.idphotolite.util.CacheHelper
import com.cymezo.idphotolite.util.HttpClientHolder
import com.cymezo.idphotolite.util.Toasts
import io.reactivex.Observable

class FeedbackPresenter : BasePresenter<FeedbackView>() {
  fun postFeedback(feedback: Feedback, images: List<Bitmap>? = null) {
    // A null list and an empty list both skip the token and upload stages.
    if (images == null || images.isEmpty()) {
      this.post(feedback)
    } else {
      view?.apply {
        // The quantity equals images.size, so three images ask the server for three tokens.
        val disposable = networkService.feedbackTokens(
          mapOf<String, Any>("quantity" to images.size)
        ).map(BodyExtractor())
          .compose(HttpHelper.setThreads())
          .doOnSubscribe { view?.showLoading("") }
          .subscribe(
            { aliupload(feedback, it, images) },
            {
              view?.showFeedbackError(feedback, it)
              view?.dismissLoading()
            }
          )
        // Inside apply, this is the view, so the presenter's own disposables has to be named
        // explicitly.
        this@FeedbackPresenter.disposables.add(disposable)
      }
    }
  }

  fun aliupload(
    feedback: Feedback,
    result: FeedbackTokenResult,
    images: List<Bitmap>
  ) {
    // This is set before uploading so that the final post carries the key returned with the
    // tokens.
    feedback.feedbackKey = result.feedbackKey
    view?.apply {
      val disposable = Observable.fromCallable {
        // Each token carries an upload URL for the image at the same index
        result.feedbackTokens.forEachIndexed { index, it ->
          // Runs synchronously inside fromCallable; the whole upload chain runs on the scheduler
          // applied below, one image after another. A refused upload fails the chain.
          HttpClientHolder.upload(it.feedbackUrl, CacheHelper.compressJpeg(images[index]))
        }
      }
        .compose(HttpHelper.setThreads())
        .doOnSubscribe { view?.showLoading("") }
        .subscribe(
          { post(feedback) },
          {
            view?.showFeedbackError(feedback, it)
            view?.dismissLoading()
          }
        )
      this@FeedbackPresenter.disposables.add(disposable)
    }
  }

  private fun post(feedback: Feedback) {
    view?.apply {
      val disposable = networkService.postFeedback(feedback)
        .map(BodyExtractor())
        .compose(HttpHelper.setThreads())
        .doOnSubscribe { view?.showLoading("") }
        .doOnTerminate { view?.dismissLoading() }
        .subscribe(
          { view?.showFeedbackSuccess() },
          { view?.showFeedbackError(feedback, it) }
        )
      this@FeedbackPresenter.disposables.add(disposable)
    }
  }

  fun loadImage(path: String?) {
    if (path == null) {
      Toasts.showShort("未能获取图片")
    } else {
      view?.apply {
        val disposable = Observable.fromCallable {
          // A null decode becomes an exception, so ErrorLogger toasts its message instead of a
          // bitmap being shown.
          BitmapLoader.loadBitmap(path, 1000, 1000)
            ?: throw RuntimeException("图片异常，请重新选择~~")
        }
          .map { BitmapLoader.correctOrientation(path, it) }
          .compose(HttpHelper.setThreads())
          .doOnSubscribe { view?.showLoading("") }
          .doOnTerminate { view?.dismissLoading() }
          .subscribe({ view?.showBitmap(it) }, ErrorLogger.instance)
        // Held by the view's own container rather than the presenter's
        disposables.add(disposable)
      }
    }
  }
}
