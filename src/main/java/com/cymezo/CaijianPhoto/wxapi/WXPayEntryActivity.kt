/*
 * Receives WeChat payment responses: the injected iwxapi parses the launching intent and calls
 * onResp, which maps the error code to a PayResult and passes it to PayCallbackHolder.
 */
package com.cymezo.CaijianPhoto.wxapi

import android.content.Intent
import android.os.Bundle
import com.cymezo.idphotolite.ui.base.BaseActivity
import com.cymezo.idphotolite.ui.pay.PayCallbackHolder
import com.cymezo.idphotolite.ui.pay.PayResult
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * Where WeChat hands the result of a payment back to this app.
 */
class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {

    override fun getContentViewId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        iwxapi.handleIntent(intent, this)
        // Finishes right after handing the intent over.
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Handles an intent delivered to an already running instance the same way.
        iwxapi.handleIntent(intent, this)
    }

    override fun onReq(request: BaseReq) {}

    /**
     * ERR_OK becomes Success, ERR_USER_CANCEL becomes Cancelled, and every other code becomes
     * Failed.
     */
    override fun onResp(response: BaseResp) {
        PayCallbackHolder.notifyResult(when (response.errCode) {
            BaseResp.ErrCode.ERR_OK -> PayResult.Success
            BaseResp.ErrCode.ERR_USER_CANCEL -> PayResult.Cancelled
            else -> PayResult.Failed
        })
    }
}
