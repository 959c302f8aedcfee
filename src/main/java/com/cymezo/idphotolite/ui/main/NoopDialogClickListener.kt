/*
 * Click listener that does nothing; the dialog's own button handling still dismisses the dialog.
 */
package com.cymezo.idphotolite.ui.main

import android.content.DialogInterface

internal object NoopDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
