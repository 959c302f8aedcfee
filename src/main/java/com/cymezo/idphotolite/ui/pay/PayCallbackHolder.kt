/*
 * Holds one result listener and one error listener for the pay screen and feeds them from two
 * payment paths. pay opens PayBillActivity with the order id and where it came from. payWithAlipay
 * fetches the Alipay parameters, runs the Alipay SDK off the main thread and maps its resultStatus
 * to a PayResult. startPay fetches the WeChat parameters and sends a PayReq; its outcome comes in
 * later through notifyResult. After clearListeners, outcomes and errors reach no one.
 */
package com.cymezo.idphotolite.ui.pay

import android.app.Activity
import android.content.Intent
import com.alipay.sdk.app.PayTask
import com.cymezo.idphotolite.App
import com.cymezo.idphotolite.constant.IntentKeys
import com.cymezo.idphotolite.http.BodyExtractor
import com.cymezo.idphotolite.http.HttpHelper
import com.cymezo.idphotolite.ui.base.BaseActivity
import com.cymezo.idphotolite.util.CodeParser
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import io.reactivex.disposables.CompositeDisposable

/**
 * Starts payments with Alipay or WeChat from the order's parameters on the API, and hands their
 * outcome to the pay screen's listeners.
 */
object PayCallbackHolder {
    /**
     * These are single slots, so a second setResultListener replaces the first rather than adding
     * to it.
     */
    private var resultListener: ((PayResult) -> Unit)? = null
    private var errorListener: ((Throwable) -> Unit)? = null
    private val disposables = CompositeDisposable()

    fun pay(activity: BaseActivity, orderId: Int, from: String) {
        activity.start(Intent(activity, PayBillActivity::class.java)
            .putExtra(IntentKeys.ORDER_ID_KEY, orderId)
            .putExtra(IntentKeys.FROM_KEY, from))
    }

    fun payWithAlipay(orderId: Int, activity: Activity) {
        disposables.add(App.component.getNetworkService().getAlipayParams(orderId)
            .map(BodyExtractor())
            .map { PayTask(activity).payV2(it.alipay.orderString, true)["resultStatus"] ?: "" }
            .compose(HttpHelper.setThreads())
            .subscribe({ status ->
                val code = CodeParser(status)
                // A status that passes neither CodeParser check, including a missing resultStatus
                // entry, counts as Failed.
                notifyResult(when {
                    code.isCodeC() -> PayResult.Success
                    code.isCodeA() -> PayResult.Cancelled
                    else -> PayResult.Failed
                })
            }, { errorListener?.invoke(it) }))
    }

    fun startPay(activity: Activity, orderId: Int, iwxapi: IWXAPI) {
        disposables.add(App.component.getNetworkService().getTenpayParams(orderId)
            .map(BodyExtractor())
            .compose(HttpHelper.setThreads())
            .subscribe({
                val params = it.tenpay
                val request = PayReq()
                request.appId = params.appId
                request.partnerId = params.partnerId
                request.prepayId = params.prepayId
                request.packageValue = params.packageValue
                request.nonceStr = params.nonceStr
                request.timeStamp = params.timeStamp
                request.sign = params.sign
                // A false return means the request never reached WeChat, so it goes to the error
                // listener rather than becoming a PayResult.
                if (!iwxapi.sendReq(request)) {
                    errorListener?.invoke(IllegalStateException("微信支付请求发送失败"))
                }
            }, { errorListener?.invoke(it) }))
    }

    /** The outcome of a payment, from Alipay's answer or WeChat's entry activity. */
    fun notifyResult(result: PayResult) {
        resultListener?.invoke(result)
    }

    fun setResultListener(listener: (PayResult) -> Unit) {
        resultListener = listener
    }

    fun setErrorListener(listener: (Throwable) -> Unit) {
        errorListener = listener
    }

    fun clearListeners() {
        resultListener = null
        errorListener = null
    }
}
