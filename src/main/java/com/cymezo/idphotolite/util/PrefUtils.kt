/*
 * Reads and writes strings in one private preferences file, and each write is applied
 * asynchronously. The token is only the entry under AppInfo.TOKEN_KEY, and being logged in means
 * that entry is not empty.
 */
package com.cymezo.idphotolite.util

import android.content.Context
import com.cymezo.idphotolite.App
import com.cymezo.idphotolite.constant.AppInfo

/**
 * The app's stored settings, such as "host", "channel", "uuid" and "token"; a missing one reads
 * as "".
 */
object PrefUtils {
    private val prefs
        get() = App.context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /**
     * The elvis covers a stored null, so callers never get null.
     */
    fun get(key: String): String = prefs.getString(key, "") ?: ""

    fun getString(key: String): String = get(key)

    fun put(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun putString(key: String, value: String) = put(key, value)

    val token: String
        get() = get(AppInfo.TOKEN_KEY)

    val isTokenEmpty: Boolean
        get() = token.isEmpty()

    fun setToken(token: String) = put(AppInfo.TOKEN_KEY, token)

    fun isLogin(): Boolean = !isTokenEmpty

    fun clearToken() {
        prefs.edit().remove(AppInfo.TOKEN_KEY).apply()
    }
}
