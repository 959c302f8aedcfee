/*
 * Shows a one-button message dialog whose views come from R.layout.dialog_common; each setter
 * looks its view up by id and changes it in place.
 */
package com.cymezo.idphotolite.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.cymezo.idphotolite.R

/**
 * A picture, a title, a message and one button; set them after show().
 */
class CommonDialog(context: Context) : Dialog(context, R.style.normal_dialog) {

    init {
        // Inflated here so the setters can find their views as soon as the dialog is constructed.
        setContentView(R.layout.dialog_common)
    }

    fun setImageRes(@DrawableRes id: Int) {
        findViewById<ImageView>(R.id.image).setImageResource(id)
    }

    fun setContent(title: String, content: String) {
        findViewById<TextView>(R.id.title).text = title
        findViewById<TextView>(R.id.content).text = content
    }

    fun setButton(text: String, @ColorInt color: Int) {
        findViewById<TextView>(R.id.button).text = text
        findViewById<TextView>(R.id.button).setTextColor(color)
    }

    /**
     * The click only runs the listener; the dialog stays open unless the listener dismisses it.
     */
    fun setOnConfirmListener(listener: () -> Unit) {
        findViewById<TextView>(R.id.button).setOnClickListener { listener() }
    }
}
