/*
 * Writes messages to the Android log under one tag; a null message logs as "null".
 */
package com.cymezo.idphotolite.util

import android.util.Log

object Logger {
    private const val TAG = "IdPhoto"

    fun log(message: Any?) {
        Log.d(TAG, message.toString())
    }

    fun error(message: Any?) {
        Log.e(TAG, message.toString())
    }
}
