/*
 * Bottom-anchored base dialog: show() displays it, then makes the window full width with no decor
 * padding and pins it to the bottom edge.
 */
package com.cymezo.idphotolite.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import com.cymezo.idphotolite.R

/**
 * 从底部弹出的对话框
 */
open class BaseBottomDialog(val activity: Context) :
    Dialog(activity, R.style.full_screen_dialog) {

    override fun show() {
        super.show()
        val window = window
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window.decorView.setPadding(0, 0, 0, 0)
            val lp  = window.attributes
            lp.gravity = Gravity.BOTTOM //设置弹窗出来的位置
            window.attributes = lp
        }
    }

    /**
     * Calls show() and then dismiss() at once, so the window setup runs and the dialog ends
     * hidden; returns this for chaining.
     */
    fun showAndDismiss(): BaseBottomDialog {
        show()
        dismiss()
        return this
    }
}
