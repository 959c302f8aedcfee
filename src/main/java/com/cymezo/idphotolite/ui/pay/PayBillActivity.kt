/*
 * Drives payment for one order: it reads the order id from the launching intent, loads the order
 * to show its price and number, and lets the user choose a payment method before paying. Alipay
 * and WeChat payments are started through the shared PayCallbackHolder, which reports back through
 * listeners registered in onCreate and cleared in onDestroy. The pay button is disabled while a
 * payment is in flight and re-enabled on failure, cancellation, error or return from WeChat
 * without a result. Every exit goes through onBackPressed, which opens MainActivity with the order
 * and paid flag.
 */
package com.cymezo.idphotolite.ui.pay

import android.content.Intent
import android.os.Bundle
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.bean.order.Order
import com.cymezo.idphotolite.constant.IntentKeys
import com.cymezo.idphotolite.util.PriceFormatter
import com.cymezo.idphotolite.util.Toasts
import com.cymezo.idphotolite.util.click
import com.cymezo.idphotolite.http.BodyExtractor
import com.cymezo.idphotolite.http.HttpHelper
import com.cymezo.idphotolite.ui.base.ActionBarActivity
import com.cymezo.idphotolite.ui.main.MainActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_pay.*

class PayBillActivity : ActionBarActivity() {
    override fun getContentViewId(): Int = R.layout.activity_pay
    private var priceTotal: Int = 0
    private var order: Order? = null
    private var orderId: Int = 0
    // Set only on a success result; onBackPressed forwards it to MainActivity.
    private var paid = false
    // False from the pay tap until a result arrives; onResume uses this to spot a return from
    // WeChat with no result.
    private var enablePay = false
    // 1 selects Alipay and 2 selects WeChat; disablePayButton dispatches on this value.
    private var payType = 1

    override fun setAllListener() {
        alipayView.setOnClickListener { selectAlipay() }
        wechatView.setOnClickListener { selectWechat() }
        // The button is disabled before dispatch so repeated taps cannot start a second payment.
        pay.setOnClickListener { disablePayButton() }
    }

    private fun selectAlipay() {
        resetSelect()
        payType = 1

        alipayView.check()
    }

    private fun selectWechat() {
        // Only shows warnings; the WeChat selection below goes ahead either way.
        checkWeChat()

        resetSelect()
        payType = 2
        wechatView.check()
    }

    private fun resetSelect() {
        alipayView.uncheck()
        wechatView.uncheck()
    }

    private fun checkWeChat() {
        val installed = iwxapi.isWXAppInstalled
        // Minimum WeChat API level that supports payment
        val supportPay = iwxapi.wxAppSupportAPI >= 570425345

        // When WeChat is missing and too old, both toasts are shown.
        if (!installed || !supportPay) {
            if (!supportPay) Toasts.showResId(R.string.wechat_pay_not_support_extra)
            if (!installed) Toasts.showResId(R.string.wechat_not_installed)

        }
    }

    private fun disablePayButton() {
        pay.isClickable = false
        pay.setBackgroundResource(R.drawable.corner_gray)
        enablePay = false
        when (payType) {
            1 -> payWithAlipay()
            2 -> startPay()
        }
    }

    private fun payWithAlipay() {
        showLoading(R.string.preparing_for_pay)
        PayCallbackHolder.payWithAlipay(orderId, this)
    }

    private fun enablePayButton() {
        pay.isClickable = true
        pay.setBackgroundResource(R.drawable.corner_accent_selector)
    }

    private fun resetPayState() {
        enablePayButton()
        hideLoading()
    }

    // 1 means success; any other code is handled as failure and restores the button.
    private fun showResult(resultCode: Int) {
        when (resultCode) {
            1 -> {
                if (intent.getStringExtra(IntentKeys.FROM_KEY) == IntentKeys.MAIN_KEY) {
                    "003".click()
                }
                paid = true
                Toasts.showResId(R.string.pay_success)
                // Navigates to MainActivity with paid already set to true.
                onBackPressed()
            }

            else -> {
                resetPayState()
                Toasts.showResId(R.string.pay_fail)
            }
        }

    }

    private fun startPay() {
        enablePay = false
        showLoading(R.string.preparing_for_pay)
        PayCallbackHolder.startPay(this, orderId, iwxapi)
    }

    private fun subscribePayResult() {
        PayCallbackHolder.setResultListener {
            // Any result, including a cancel, clears the waiting state so onResume leaves the
            // button alone.
            enablePay = true
            if (it == PayResult.Success) {
                showResult(1)
            } else if (it == PayResult.Failed) {
                showResult(2)
            } else {
                Toasts.showShort(getString(R.string.cancelled))
                resetPayState()
            }
        }

        PayCallbackHolder.setErrorListener {
            resetPayState()
        }
    }

    private fun fetchOrder(id: Int) {
        disposables().add(networkService.getOrder(id)
            .map(BodyExtractor())
            .compose(HttpHelper.setThreads())
            .doOnSubscribe { tokenLoader.get() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe({ onGetOrder((it.order)) }, {
                // A failed load closes the screen, because there is no order to pay.
                Toasts.showError(it)
                hideLoading()
                onBackPressed()
            }))
    }

    private fun onGetOrder(order: Order) {
        this.order = order
        priceTotal = order.priceTotal
        price.text = PriceFormatter.formatPrice(priceTotal.toLong(), true)
        hideLoading()

        val str = "订单编号：${order.orderId}"
        orderIdText.text = str
    }

    private fun initOrderId() {
        // A missing extra yields -1, which sends the user back without loading.
        orderId = intent.getIntExtra(IntentKeys.ORDER_ID_KEY, -1)

        if (orderId == -1) {
            onBackPressed()
            return
        }
        fetchOrder(orderId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitleText("支付订单")

        // Listeners are registered before any payment can start, so no result is missed.
        subscribePayResult()
        wechatView.initView(R.drawable.icon_wechat, getString(R.string.pay_with_wechat))
        alipayView.initView(R.drawable.icon_alipay, getString(R.string.pay_with_alipay))

        // Alipay is the default choice until the user taps WeChat.
        selectAlipay()

        initOrderId()
    }

    override fun onResume() {
        super.onResume()
        // After a WeChat payment the user may come back with no result yet; for example payType 2
        // and enablePay false re-enable the button and hide the loading view.
        if (payType == 2 && !enablePay) {
            resetPayState()
        }
    }

    override fun onBackPressed() {
        if (!paid) {
            "019".click()
        }
        // order stays null if the fetch has not finished or failed.
        start(Intent(this, MainActivity::class.java)
                .putExtra(IntentKeys.ORDER_KEY, order)
                .putExtra(IntentKeys.PAID_KEY, paid)
                .putExtra(IntentKeys.REFRESH_KEY, true))

        finish()
        exitAnimation()
    }

    override fun onDestroy() {
        // Cleared first so the shared holder stops calling into this activity once it is
        // destroyed.
        PayCallbackHolder.clearListeners()
        super.onDestroy()
    }
}
