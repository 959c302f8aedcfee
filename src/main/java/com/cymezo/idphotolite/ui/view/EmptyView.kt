/*
 * A FrameLayout placeholder with an image, a message, an optional extra line and an action button,
 * all from its own inflated layout. Each public show method rewrites all four parts, so switching
 * between the no-result, network-error and internet-error states leaves no stale text or image.
 * The two error states share one button caption and differ only in message and picture.
 */
package com.cymezo.idphotolite.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.util.CommonUtils
import kotlinx.android.synthetic.main.load_result_layout.*

class EmptyView(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    // Only a two-argument constructor with a non-null AttributeSet exists, so this view is built
    // from XML layouts.
    init {
        View.inflate(context, R.layout.load_result_layout, this)
    }

    fun setImage(drawable: Drawable?) {
        loadResultImage.setImageDrawable(drawable)
    }

    private fun setMessage(message: String) {
        loadResultMessage.text = message
    }

    private fun setButton(button: String, action: (() -> Unit)?) {
        loadResultButton.text = button
        // With a null action the previous click listener stays attached, although every public
        // caller here passes a non-null action.
        action?.let {
            loadResultButton.setOnClickListener { action() }
        }
    }

    private fun setExtraMessage(extraMessage: String?) {
        // A null, empty or whitespace-only extra message sets the line to GONE so it takes no
        // space. For example, both error states pass null and hide it.
        if (extraMessage.isNullOrBlank()) loadResultExtra.visibility = View.GONE
        else {
            loadResultExtra.text = extraMessage
            loadResultExtra.visibility = View.VISIBLE
        }
    }

    fun showNoResult(
        message: String,
        extraMessage: String?,
        button: String,
        action: () -> Unit
    ) {
        setMessage(message)
        setButton(button, action)
        setExtraMessage(extraMessage)
        setImage(CommonUtils.loadDrawable(context, R.drawable.robot_no_result))
    }

    fun showNetworkError(
        action: () -> Unit
    ) {
        setButton("刷新一下", action)
        setMessage("哎呀，出错了，刷新重试一下")
        setExtraMessage(null)
        setImage(CommonUtils.loadDrawable(context, R.drawable.robot_network_error))
    }

    fun showInternetError(
        action: () -> Unit
    ) {
        setButton("刷新一下", action)
        setMessage("请检查网络设置或稍后重试")
        setExtraMessage(null)
        setImage(CommonUtils.loadDrawable(context, R.drawable.robot_internet_error))
    }
}
