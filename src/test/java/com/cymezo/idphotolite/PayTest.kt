/*
 * Follows an unpaid order from the main list to the pay screen and through both payment routes.
 * With Alipay, PayTask.answerPaid makes only the next payV2 call report success; until then a
 * payment fails and the pay button is usable again. After success, the pay screen finishes, the
 * intent it started is handed back to the main screen, and the photos are saved and the row shows
 * as paid. With WeChat, the test checks the toasts shown when the app is missing.
 */
package com.cymezo.idphotolite

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.cymezo.idphotolite.constant.AppPaths
import com.cymezo.idphotolite.ui.main.MainActivity
import com.cymezo.idphotolite.ui.pay.PayBillActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PayTest {
    private val server = startServer()

    @After
    fun stop() = server.stop()

    /**
     * Returns the main screen's controller rather than the activity, because the paid test later
     * has to deliver a new intent to it. The wait on a non-empty price shows that the pay screen
     * has loaded the order.
     */
    private fun payScreen(): Pair<org.robolectric.android.controller.ActivityController<MainActivity>, PayBillActivity> {
        server.addOrder(1, photo())
        val main = launchController()
        val list = main.get().findViewById<RecyclerView>(R.id.photos)
        waitFor("orders") { list.childCount == 2 }
        list.getChildAt(1).performClick()
        val pay = follow(main.get(), PayBillActivity::class.java)
        waitFor("order loaded") { pay.findViewById<TextView>(R.id.price).text.isNotEmpty() }
        return main to pay
    }

    @Test
    fun alipayUnpaidThenPaidReturnsToTheListAndSaves() {
        shadowOf(App.instance).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (main, pay) = payScreen()
        val order = server.orders()[0]
        // The price text and the order-number line both come from the loaded order.
        assertEquals("9.90", pay.findViewById<TextView>(R.id.price).text)
        assertEquals("订单编号：${order.get("order_id").asString}", pay.findViewById<TextView>(R.id.orderIdText).text)

        pay.findViewById<View>(R.id.pay).performClick()
        waitFor("unpaid answer") { ShadowToast.getTextOfLatestToast() == "支付失败" }
        // After a failed payment the pay button must be clickable again, so the user can retry.
        assertTrue(pay.findViewById<View>(R.id.pay).isClickable)

        // Both steps are needed: answerPaid makes only the next payV2 answer paid and is reset
        // after it, and markPaid makes the server report the order as paid.
        PayTask.answerPaid()
        server.markPaid(order.get("id").asInt)
        pay.findViewById<View>(R.id.pay).performClick()
        waitFor("paid") { pay.isFinishing }
        // The intent the finishing pay screen started is not delivered on its own, so the test
        // passes it to the main screen through newIntent.
        main.newIntent(shadowOf(pay).nextStartedActivity)
        val folder = File(AppPaths.photoDir, order.get("folder_name").asString)
        waitFor("photos saved") { File(folder, "${folder.name}_1_1.jpg").exists() }
        val list = main.get().findViewById<RecyclerView>(R.id.photos)
        // The paid row must lose its to-pay cover.
        waitFor("paid in the list") { list.childCount == 2 && list.getChildAt(1).findViewById<View>(R.id.toPayCover).visibility == View.GONE }
    }

    @Test
    fun wechatWithoutTheAppShowsItsToasts() {
        val (_, pay) = payScreen()
        pay.findViewById<View>(R.id.wechatView).performClick()
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast())
        pay.findViewById<View>(R.id.pay).performClick()
        waitFor("pay button back") { pay.findViewById<View>(R.id.pay).isClickable }
    }
}
