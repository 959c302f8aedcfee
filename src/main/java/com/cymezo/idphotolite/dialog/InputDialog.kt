/*
 * Collects a single line of text: the caller sets labels, hint and input type and registers a
 * Callback, and the positive button hands the field's text to onConfirm before the dialog closes.
 */
package com.cymezo.idphotolite.dialog

import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import android.widget.TextView
import com.cymezo.idphotolite.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Asks for one line of text: a title, a field and two buttons.
 */
class InputDialog(context: Context) : Dialog(context, R.style.normal_dialog) {

    /**
     * Null until setCallback; a confirm before that only dismisses.
     */
    private var callback: Callback? = null

    init {
        setContentView(R.layout.dialog_input)
        findViewById<TextView>(R.id.negative).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.positive).setOnClickListener {
            // Passes null when the field has no Editable; empty input arrives as an empty string.
            callback?.onConfirm(findViewById<TextInputEditText>(R.id.input).text?.toString())
            dismiss()
        }
    }

    var inputType: Int
        get() = findViewById<TextInputEditText>(R.id.input).inputType
        set(value) {
            findViewById<TextInputEditText>(R.id.input).inputType = value
        }

    fun setCallback(callback: Callback) {
        this.callback = callback
        // Called at once with the field's TextInputLayout so the caller can adjust it.
        callback.onLayout(findViewById(R.id.inputLayout))
    }

    fun setHint(hint: String) {
        findViewById<TextInputLayout>(R.id.inputLayout).hint = hint
    }

    fun setLabels(title: String, negative: String, positive: String) {
        findViewById<TextView>(R.id.title).text = title
        findViewById<TextView>(R.id.negative).text = negative
        findViewById<TextView>(R.id.positive).text = positive
    }

    fun showKeyboard() {
        findViewById<TextInputEditText>(R.id.input).requestFocus()
        // Does nothing to the keyboard when the dialog has no window.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    interface Callback {
        fun onConfirm(inputString: String?)

        fun onLayout(layout: TextInputLayout?)
    }
}
