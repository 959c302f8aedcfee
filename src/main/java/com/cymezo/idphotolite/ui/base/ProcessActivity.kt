/*
 * Base screen for photo-processing steps. On creation it loads the image whose path comes in the
 * intent and hands the result to the subclass through onImageLoaded. Subclasses then call
 * postOrder or postChangeOrder to create an order on the server. Both calls share the
 * isCreatingOrder flag, so a second call made while one is running is ignored. Both end in toPay,
 * which either returns to the main screen for a paid order or starts payment. Errors from each
 * chain are shown as toasts.
 */
package com.cymezo.idphotolite.ui.base

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import com.cymezo.idphotolite.AppConfig
import com.cymezo.idphotolite.bean.order.Order
import com.cymezo.idphotolite.bean.order.StorageChangeOrder
import com.cymezo.idphotolite.bean.order.StorageOrder
import com.cymezo.idphotolite.bean.photo.Backdrop
import com.cymezo.idphotolite.bean.photo.ChangeOssRequest
import com.cymezo.idphotolite.constant.IntentKeys
import com.cymezo.idphotolite.http.BodyExtractor
import com.cymezo.idphotolite.http.HttpHelper
import com.cymezo.idphotolite.ui.main.MainActivity
import com.cymezo.idphotolite.ui.pay.PayCallbackHolder
import com.cymezo.idphotolite.util.BitmapLoader
import com.cymezo.idphotolite.util.CacheHelper
import com.cymezo.idphotolite.util.HttpClientHolder
import com.cymezo.idphotolite.util.Toasts
import io.reactivex.functions.Consumer
import java.util.Random

abstract class ProcessActivity : ActionBarActivity() {
    /**
     * True from subscription until the order chain terminates. It guards both postOrder and
     * postChangeOrder, so only one order request runs at a time.
     */
    private var isCreatingOrder: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSecure()
        // The load starts here, so subclasses receive onImageLoaded without calling anything
        // themselves.
        loadImage()
    }

    protected fun postOrder(order: StorageOrder) {
        // A repeated call, such as a double tap, returns here without sending a second order.
        if (isCreatingOrder) return

        disposables().add(
            networkService.postOrder(AppConfig.sourceTag, order)
                .map(BodyExtractor())
                .compose(HttpHelper.setThreads())
                .doOnSubscribe {
                    isCreatingOrder = true
                    showLoading("正在创建订单")
                }
                .doOnTerminate {
                    isCreatingOrder = false
                    hideLoading()
                }
                .subscribe({
                    toPay(it.order)
                }, PostOrderErrorHandler)

        )
    }

    private fun loadImage() {
        // With no path extra nothing is loaded and onImageLoaded is never called.
        intent.getStringExtra(IntentKeys.PATH_KEY)?.let { path ->
            disposables().add(
                io.reactivex.Observable
                    .fromCallable {
                        // A null load becomes an exception whose message LoadImageErrorHandler
                        // shows to the user. Otherwise the value returned by rewriteBitmap is what
                        // reaches onImageLoaded.
                        BitmapLoader.loadBitmap(path, 1280, 1280)?.let {
                            BitmapLoader.rewriteBitmap(path, it)
                        } ?: throw java.lang.RuntimeException("图片异常，请重新选择~~")
                    }
                    .compose(HttpHelper.setThreads())
                    .doOnSubscribe { showLoading("") }
                    .doOnTerminate { hideLoading() }
                    .subscribe({ onImageLoaded(it) }, LoadImageErrorHandler)
            )
        }
    }

    private object LoadImageErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Toasts.showError(t)
        }

    }

    /**
     * The chain runs in three steps: get an upload URL for alikey, upload the mask as a compressed
     * PNG to that URL, then post a StorageChangeOrder that refers to alikey and originKey.
     */
    protected fun postChangeOrder(
        specId: Int, backdrops: List<Backdrop>,
        alikey: String, originKey: String,
        back: Bitmap, mask: Bitmap
    ) {
        if (isCreatingOrder) return

        disposables().add(
            networkService.ossChangeUpload(ChangeOssRequest(alikey))
                .map(BodyExtractor())
                .map {
                    HttpClientHolder.upload(it.uploadUrl, CacheHelper.compressPng(mask))
                }.flatMap {
                    networkService.postOrder(
                        AppConfig.sourceTag,
                        StorageChangeOrder(specId, null, backdrops, alikey, originKey)
                    )
                        .map(BodyExtractor())
                        .compose(HttpHelper.setThreads())
                }.compose(HttpHelper.setThreads())
                .doOnSubscribe {
                    isCreatingOrder = true
                    showLoading("正在创建订单")
                }
                .doOnTerminate {
                    isCreatingOrder = false
                    hideLoading()
                }
                .subscribe({
                    toPay(it.order)
                }, ChangeOrderErrorHandler)
        )
    }

    private fun toPay(order: Order) {
        // A paid order skips payment and reopens MainActivity with the order and a refresh flag.
        // This activity is finished so the back button does not return to it.
        if (order.isPaid) {
            //跳转到首页
            val intent = Intent(this, MainActivity::class.java)
                .putExtra(IntentKeys.ORDER_KEY, order)
                .putExtra(IntentKeys.REFRESH_KEY, true)
            start(intent)
            finish()
            exitAnimation()
        } else {
            // PROCESS_KEY is passed along with the order id so that the payment result can be tied
            // to this flow.
            PayCallbackHolder.pay(this, order.id, IntentKeys.PROCESS_KEY)
        }
    }

    private object PostOrderErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Toasts.showError(t)
        }
    }

    private object ChangeOrderErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Toasts.showError(t)
        }
    }

    abstract fun onImageLoaded(bitmap: Bitmap)

    private fun checkBitmapTransparent(bitmap: Bitmap) {
        // The scan runs only on the brands matched by shouldCheck.
        if (shouldCheck() && isBitmapTransparent(bitmap))
            throw RuntimeException("bitmap not drawn")
    }

    private fun notWhite(color: Int) = color != -1 //-1即 ffff ffff，即白色
    private fun notTransparent(color: Int) = !isTransparent(color)

    private fun isTransparent(color: Int): Boolean {
        // The mask is needed because shr keeps the sign. For example, 0x80FF0000 shr 24 gives
        // 0xFFFFFF80, and masking with 0xFF leaves alpha 128.
        val alpha = (color shr 24) and 0xFF
        return alpha == 0
    }

    private fun shouldCheck(): Boolean {
        return isSamsungSM() || isHuawei()
    }

    private fun isSamsungSM(): Boolean {
        return Build.BRAND.lowercase() == "samsung" ||
            Build.MANUFACTURER.lowercase() == "samsung" ||
            Build.MODEL.lowercase().startsWith("sm-j")
    }

    private fun isHuawei(): Boolean {
        return Build.BRAND.lowercase() == "huawei" ||
            Build.MANUFACTURER.lowercase() == "huawei"
    }

    /**
     * The result is true when no pixel seen is non-transparent, or no pixel seen is non-white. The
     * two flags may be set by different pixels. For example, one opaque white pixel and one
     * transparent black pixel give false.
     */
    private fun isBitmapTransparent(bitmap: Bitmap): Boolean {

        val width = bitmap.width
        val height = bitmap.height

        var hasOpaque = false
        var hasNotWhite = false

        val random = Random()
        // Ten random samples often settle the answer early, before the full scan.
        repeat(10) {
            val color = bitmap.getPixel(random.nextInt(width), random.nextInt(height))
            if (!hasOpaque && notTransparent(color)) {
                hasOpaque = true
            }
            if (!hasNotWhite && notWhite(color)) {
                hasNotWhite = true
            }
            if (hasNotWhite && hasOpaque) {
                return false
            }
        }
        // The full scan runs only if sampling did not find both kinds of pixel, so a uniform
        // bitmap costs width × height reads.
        for (x in 0 until width) {
            for (y in 0 until height) {
                val color = bitmap.getPixel(x, y)

                if (!hasOpaque && notTransparent(color)) {
                    hasOpaque = true
                }
                if (!hasNotWhite && notWhite(color)) {
                    hasNotWhite = true
                }

                if (hasNotWhite && hasOpaque) {
                    return false
                }
            }
        }
        return true
    }
}
