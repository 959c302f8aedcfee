/*
 * Sends tel: links from the WebView to the owning WebInfoActivity's dial method and returns true
 * so the WebView skips them; every other URL loads normally.
 */
package com.cymezo.idphotolite.ui.webinfo

import android.webkit.WebView
import android.webkit.WebViewClient

open class CustomizeWebViewClient(val activity: WebInfoActivity) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return when {
            url.startsWith("tel:") -> {
                activity.dial(url)
                true
            }
            else -> false
        }
    }
}
