/*
 * Shows an update prompt whose image is loaded from a URL. With forceUpdate set, the prompt cannot
 * be canceled, has no close button and stays open after the update tap.
 */
package com.cymezo.idphotolite.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.ui.base.BaseActivity
import com.cymezo.idphotolite.util.Analytics
import com.cymezo.idphotolite.util.CommonUtils
import com.cymezo.idphotolite.util.ImageLoader

class UpdateDialog(
    val activity: BaseActivity,
    private val url: String,
    private val forceUpdate: Boolean
) : Dialog(activity, R.style.normal_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_update)
        // The loading work is tied to the activity's disposables, and the placeholder drawable
        // must exist because of the !!.
        ImageLoader(activity.disposables())
                .load(url)
                .placeholder(CommonUtils.loadDrawable(activity, R.drawable.upload_placeholder)!!)
                .placeholderInto(findViewById(R.id.updateImage))

        findViewById<TextView>(R.id.update).setOnClickListener {
            Analytics.trackUpdate(activity)
            // In forced mode the update tap only records the analytics event and leaves the dialog
            // open.
            if (!forceUpdate) {
                dismiss()
            }
        }

        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }

        this.setCancelable(!forceUpdate)

        if (forceUpdate) {
            findViewById<ImageView>(R.id.close).visibility = View.GONE
        }

        // A transparent window background leaves only the layout's own background visible.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
