/*
 * Lets the user write feedback and attach gallery pictures. Picked images come back through
 * onActivityResult, are decoded by FeedbackPresenter and returned to showBitmap, which keeps the
 * Bitmap and adds a thumbnail; Send passes the trimmed text and all kept bitmaps to the presenter,
 * which reports through showFeedbackSuccess or showFeedbackError.
 */
package com.cymezo.idphotolite.ui.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.bean.Feedback
import com.cymezo.idphotolite.constant.IntentKeys
import com.cymezo.idphotolite.ui.base.ActionBarActivity
import com.cymezo.idphotolite.util.AppUtils
import com.cymezo.idphotolite.util.ImageLoader
import com.cymezo.idphotolite.util.Toasts
import io.reactivex.disposables.CompositeDisposable

/**
 * Writes a feedback message, with pictures from the gallery, and sends it.
 */
class FeedbackActivity : ActionBarActivity(), FeedbackView {

    /**
     * Attached in initView and detached in onDestroy before super runs.
     */
    private val presenter = FeedbackPresenter()
    /**
     * Bitmaps in the order they were picked; this same list is handed to postFeedback.
     */
    private val images = mutableListOf<Bitmap>()

    override fun getContentViewId(): Int = R.layout.activity_feedback

    override fun initView() {
        presenter.attachView(this)
    }

    override fun setAllListener() {
        findViewById<android.view.View>(R.id.addImage).setOnClickListener { chooseImage() }
        findViewById<android.view.View>(R.id.send).setOnClickListener {
            val content = findViewById<EditText>(R.id.content).text.toString().trim()
            // Whitespace-only text counts as empty and sends nothing.
            if (content.isEmpty()) {
                Toasts.showShort(getString(R.string.feedback_empty))
            } else {
                presenter.postFeedback(Feedback(content), images)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText(getString(R.string.service_feedback))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IntentKeys.PHOTO_SPEC_CODE && resultCode == Activity.RESULT_OK) {
            // A path that cannot be resolved, or a result without a Uri, reaches the presenter as
            // null.
            presenter.loadImage(data?.data?.let { ImageLoader.resolvePath(this, it) })
        }
    }

    override fun showBitmap(bitmap: Bitmap) {
        images.add(bitmap)
        val size = AppUtils.dpToPx(64f)
        val view = ImageView(this)
        view.layoutParams = LinearLayout.LayoutParams(size, size)
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        view.setImageBitmap(bitmap)
        // Inserts at index size − 1, so thumbnails line up in picking order ahead of any views
        // already in the row: the first goes to 0, the second to 1.
        findViewById<LinearLayout>(R.id.images).addView(view, images.size - 1)
    }

    override fun showFeedbackSuccess() {
        Toasts.showShort(getString(R.string.feedback_sent))
        // Leaves the screen after the toast.
        onBackPressed()
    }

    override fun showFeedbackError(feedback: Feedback, error: Throwable) {
        Toasts.showError(error)
    }

    override fun showToastRes(resId: Int) = Toasts.showResId(resId)

    override fun dismissLoading() = hideLoading()

    override fun getContext(): Context = this

    override fun getDisposables(): CompositeDisposable = disposables()

    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }
}
