/*
 * Sends analytics events through MobclickAgent using the app instance. Three helpers put one value
 * under a fixed sub-key and send it with a fixed event id, while recordEvent sends only a bare
 * event name.
 */
package com.cymezo.idphotolite.util

import com.cymezo.idphotolite.App
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

/**
 * 友盟统计事件
 */
object UmengEvents {

    private fun logEvent(key: String, subKey: String, value: String) {
        // A fresh single-entry map per call, so events never share attributes.
        val map = HashMap<String, String>()
        map[subKey] = value
        MobclickAgent.onEvent(App.instance, key, map)
    }

    fun recordCountEvent(name: String) {
        logEvent("018", "count", name)
    }

    fun recordNameEvent(name: String) {
        logEvent("012", "name", name)
    }

    fun recordCount(count: String) {
        logEvent("004", "count", count)
    }

    fun recordEvent(name: String) {
        MobclickAgent.onEvent(App.instance, name)
    }
}
