/*
 * Turns on anti-aliasing, bitmap filtering and dithering for a Paint, callable statically from
 * Java.
 */
package com.cymezo.idphotolite.util

import android.graphics.Paint

object PaintUtils {
    @JvmStatic
    fun smoothPaint(paint: Paint) {
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        paint.isDither = true
    }
}
