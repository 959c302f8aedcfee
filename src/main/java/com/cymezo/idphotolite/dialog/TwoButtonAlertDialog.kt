/*
 * A Builder assembles an AlertDialog with a required title and a positive button, plus a negative
 * button unless the Builder was created with needCancelButton false. Each Builder call changes the
 * one dialog it created, and build() returns that same dialog. The chosen button text colors are
 * stored on the dialog and applied in show().
 */
package com.cymezo.idphotolite.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.util.CommonUtils

class TwoButtonAlertDialog private constructor(context: Context) : AlertDialog(context) {
    /**
     * Both button colors start as R.color.Text_1 and keep that value unless cancelColor or okColor
     * replaces it.
     */
    private var cancelButtonColor: Int =
        CommonUtils.loadColor(context, R.color.Text_1)
    private var okButtonColor: Int =
        CommonUtils.loadColor(context, R.color.Text_1)

    override fun show() {
        // AlertDialog creates its buttons while it is being shown, so the colors can only be
        // applied after super.show().
        super.show()

        getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(okButtonColor)
        // A safe call is used because no negative button exists when needCancelButton is false.
        getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(cancelButtonColor)
    }

    /**
     * The builder
     */
    class Builder @JvmOverloads constructor(private val context: Context, private val needCancelButton: Boolean = true) {
        /**
         * The dialog is created as soon as the Builder is, so every setter writes to it directly
         * and calling build() twice returns the same instance.
         */
        private val twoButtonAlertDialog: TwoButtonAlertDialog = TwoButtonAlertDialog(context)
        private var titleIsSet = false
        private var okIsSet = false
        private var cancelIsSet = false

        init {
            // Dialogs start non-cancelable, so back presses and outside touches do not close them
            // unless cancelable(true) is called.
            twoButtonAlertDialog.setCancelable(false)
        }

        fun message(message: String?): Builder {
            twoButtonAlertDialog.setMessage(message)
            return this
        }

        fun title(title: String): Builder {
            titleIsSet = true
            twoButtonAlertDialog.setTitle(title)
            return this
        }

        /**
         * A null title falls back to the platform Cancel string, and a null listener makes the
         * click run nothing.
         */
        fun cancel(title: String?, clickListener: (() -> Unit)?): Builder {
            // With needCancelButton false this is a no-op, so the dialog never gets a negative
            // button and show() has none to recolor.
            if (needCancelButton) {
                cancelIsSet = true
                twoButtonAlertDialog.setButton(
                        AlertDialog.BUTTON_NEGATIVE,
                        title ?: context.getString(android.R.string.cancel),
                        setCallback(clickListener))
            }
            return this
        }

        /**
         * A null title falls back to the platform OK string, and a later call replaces the earlier
         * button.
         */
        fun ok(title: String?, clickListener: (() -> Unit)?): Builder {
            okIsSet = true
            twoButtonAlertDialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                title ?: context.getString(android.R.string.ok),
                setCallback(clickListener))
            return this
        }

        fun cancelColor(@ColorInt color: Int): Builder {
            twoButtonAlertDialog.cancelButtonColor = color
            return this
        }

        fun okColor(@ColorInt color: Int): Builder {
            twoButtonAlertDialog.okButtonColor = color
            return this
        }

        fun cancelable(cancelable: Boolean): Builder {
            twoButtonAlertDialog.setCancelable(cancelable)
            return this
        }

        private fun setCallback(action: (() -> Unit)?): DialogInterface.OnClickListener {
            return ActionClickListener(action)
        }

        fun build(): TwoButtonAlertDialog {
            // Having no title is the only case in which build() fails.
            if (!titleIsSet) {
                throw IllegalArgumentException("title not set")
            }
            // Buttons that were never configured get default text and no action, so a dialog that
            // skips ok() and cancel() still shows OK and Cancel.
            if (!okIsSet) {
                this.ok(null, null)
            }
            if (!cancelIsSet) {
                this.cancel(null, null)
            }
            return twoButtonAlertDialog
        }

        /**
         * Runs the stored action if it is present and ignores which dialog or button raised the
         * click.
         */
        private class ActionClickListener(private val action: (() -> Unit)?) : DialogInterface.OnClickListener {

            override fun onClick(dialog: DialogInterface, which: Int) {
                action?.invoke()
            }
        }
    }
}
