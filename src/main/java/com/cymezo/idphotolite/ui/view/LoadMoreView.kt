/*
 * A footer for paged lists that toggles between a loading spinner and an error-with-retry state.
 * The layout variant is chosen once at construction from the layoutTheme attribute. showRetry
 * makes the whole view clickable to call onRetry, which switches back to loading before invoking
 * the listener stored by setRetryListener. showLoading installs a no-op click handler so taps
 * during loading do nothing.
 */
package com.cymezo.idphotolite.ui.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.util.CommonUtils
import kotlinx.android.synthetic.main.load_more.*

class LoadMoreView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private var listener: (() -> Unit)? = null

    init {
        val attributes =
            context.obtainStyledAttributes(attrs, R.styleable.LoadMoreView)
        // The attribute defaults to 1. Only the value 2 picks load_more_2, and every other value,
        // such as 3, falls back to load_more.
        val theme = attributes.getInteger(R.styleable.LoadMoreView_layoutTheme, 1)
        // The TypedArray is released right after the single read it is needed for.
        attributes.recycle()
        if (theme == 2) {
            View.inflate(context, R.layout.load_more_2, this)
        } else {
            View.inflate(context, R.layout.load_more, this)
        }
    }

    private fun onRetry() {
        // Switching to loading first replaces the click handler with the no-op one, so a second
        // tap cannot invoke the listener again before the next state change.
        showLoading()
        listener?.invoke()
    }

    fun setErrorText(text: String) {
        errorText.text = text
    }

    fun setLoadingColor(@ColorRes color: Int) {
        // mutate gives this spinner its own drawable state, so the tint does not spread to other
        // views sharing the same drawable.
        val progressDrawable = loading.indeterminateDrawable.mutate()
        progressDrawable.setColorFilter(
            CommonUtils.loadColor(context, color),
            PorterDuff.Mode.SRC_IN
        )
        loading.indeterminateDrawable = progressDrawable
    }

    fun setRetryListener(listener: (() -> Unit)?) {
        this.listener = listener
    }

    fun showRetry() {
        isVisible = true
        loading.isGone = true
        errorText.isGone = false
        retry.isGone = false
        setOnClickListener {
            onRetry()
        }
    }

    fun showLoading() {
        isVisible = true
        loading.isGone = false
        errorText.isGone = true
        retry.isGone = true
        setOnClickListener(NoOpClickListener)
    }

    fun showRetryOrNot(show: Boolean) {
        // Toggles only the retry control, leaving the spinner, the error text and the click
        // handler untouched.
        retry.isGone = !show
    }
}
