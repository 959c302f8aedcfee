/*
 * Handles taps on the spec list. A server spec with a non-null specId re-enables the reset button
 * and cuts origin to that id at once. An entry with a null specId opens the custom spec view, or
 * in the "bg-changer" build a promotion dialog whose confirm runs PayDialogAction. The more action
 * reloads the hot specs; long, empty and footer clicks do nothing.
 */
package com.cymezo.idphotolite.ui.main

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.idphotolite.AppConfig
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.dialog.CommonDialog
import com.cymezo.idphotolite.util.CommonUtils
import com.cymezo.idphotolite.util.click

internal class SpecItemClickListener(val activity: CropEditActivity) : OnItemClickListener {
    override fun onMoreClick() {
        activity.loadHotSpecs()
    }

    override fun onItemLongClick(position: Int) {

    }

    override fun onItemClick(position: Int) {
        // preSpec is set before either branch, so a cancelled custom dialog or a failed cut has to
        // revert it through the adapter selection.
        activity.preSpec = activity.specs[position]
        if (activity.specs[position].specId == null) {
            if (AppConfig.sourceTag == "bg-changer") {
                "027".click()
                val dialog = CommonDialog(activity)
                dialog.show()
                dialog.setImageRes(R.drawable.icon_dialog_clouth)
                dialog.setContent("秒换正装，服装风格多样", "下载智能证件照，立即使用证照美颜，新用户注册登录后即可获取2元拍照金")
                dialog.setButton("立即下载", CommonUtils.loadColor(activity, R.color.Text_1))
                dialog.setOnConfirmListener(PayDialogAction(dialog, this))
                val window = dialog.window
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            } else {
                activity.customSpecView?.show()
            }

        } else {
            activity.findViewCached(R.id.reset).setBackgroundResource(R.drawable.corner_e5e5e5_line)
            (activity.findViewCached(R.id.resetimg) as ImageView).setImageResource(R.drawable.icon_reset_yes)
            (activity.findViewCached(R.id.resettxt) as TextView).setTextColor(Color.parseColor("#303133"))
            activity.checkAndMake(activity.origin, activity.specs[position].specId!!)
        }
    }

    override fun onEmptyClick() {

    }

    override fun onFooterClick() {

    }

}
