/*
 * Shows toasts from any thread, posting to the main looper when called elsewhere, and keeps the
 * last toast so each new one cancels it. Error toasts take their text from HttpHelper.checkError
 * and fall back to "no message" when that text is null or blank.
 */
package com.cymezo.idphotolite.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import com.cymezo.idphotolite.App
import com.cymezo.idphotolite.http.HttpHelper

object Toasts {

    /**
     * Read and written only in showNow, which always runs on the main thread.
     */
    private var lastToast: Toast? = null

    @JvmStatic
    fun showShort(text: String?) {
        showOnMainThread(text, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showLong(text: String?) {
        showOnMainThread(text, Toast.LENGTH_LONG)
    }

    @JvmStatic
    fun showError(e: Throwable) {
        val msg = HttpHelper.checkError(e)
        showLong(if (msg.isNullOrBlank()) "no message" else msg)
    }

    @JvmStatic
    fun showResId(@StringRes resId: Int) {
        showShort(App.instance.getString(resId))
    }

    /**
     * A null text shows nothing; off the main thread, a Handler bound to the main looper runs
     * showNow there later.
     */
    private fun showOnMainThread(text: String?, @ToastDuration duration: Int) {
        text?.let {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                showNow(it, duration)
            } else {
                val handler = Handler(Looper.getMainLooper())
                handler.post { showNow(it, duration) }
            }
        }
    }

    private fun showNow(text: String, @ToastDuration duration: Int) {
        val context = App.context
        try {
            // Only the most recent toast stays visible.
            lastToast?.cancel()
            val toast = Toast.makeText(context, text, duration)
            toast?.setText(text)
            toast?.duration = duration
            toast?.show()
            lastToast = toast
        } catch (e: RuntimeException) {
            Logger.error(e.localizedMessage)
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER)
    annotation class ToastDuration
}
