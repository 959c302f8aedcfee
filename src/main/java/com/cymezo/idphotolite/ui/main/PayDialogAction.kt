/*
 * Confirm action for the promotion dialog: it starts PayUtils.pay for the activity, then dismisses
 * the dialog.
 */
package com.cymezo.idphotolite.ui.main

import com.cymezo.idphotolite.dialog.CommonDialog
import com.cymezo.idphotolite.util.PayUtils

internal class PayDialogAction(val dialog: CommonDialog, private val listener: SpecItemClickListener) : () -> Unit {
    override fun invoke() {
        PayUtils.pay(listener.activity)
        dialog.dismiss()
    }

}
