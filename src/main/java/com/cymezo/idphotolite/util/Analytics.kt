package com.cymezo.idphotolite.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cymezo.idphotolite.App
import com.cymezo.idphotolite.AppConfig
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.dialog.UpdateDialog
import com.cymezo.idphotolite.ui.base.BaseActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.umeng.analytics.MobclickAgent

/**
 * Rating, reporting, update and recommendation actions of the settings screen.
 */
object Analytics {

    /** Opens this app's page in the phone's app store. */
    fun rateApp(activity: Activity) {
        // With no app store installed, a toast is shown instead of the exception escaping.
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
        } catch (e: ActivityNotFoundException) {
            Toasts.showShort("没有可以打开的应用市场")
        }
    }

    fun report(context: Context, key: String, value: String) {
        // The key serves as both the event id and the name of its one attribute.
        MobclickAgent.onEvent(context, key, mapOf(key to value))
    }

    /** Offers the update; a forced one can't be closed. */
    fun showUpdate(activity: BaseActivity, forceUpdate: Boolean = false) {
        UpdateDialog(activity, AppConfig.zjzUrl, forceUpdate).show()
    }

    fun trackUpdate(activity: BaseActivity) {
        MobclickAgent.onEvent(activity, "update")
        // Records the event, then opens this app's store page.
        rateApp(activity)
    }

    /** Shares the recommended app's page to WeChat, in the given scene. */
    fun openRecommend(iwxapi: IWXAPI, scene: Int) {
        val message = WXMediaMessage(WXWebpageObject(AppConfig.zjzUrl))
        message.title = App.context.getString(R.string.app_name)
        val request = SendMessageToWX.Req()
        request.message = message
        request.scene = scene
        // Any false return shows this toast.
        if (!iwxapi.sendReq(request)) {
            Toasts.showResId(R.string.wechat_not_installed)
        }
    }
}
