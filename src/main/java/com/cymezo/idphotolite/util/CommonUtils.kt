/*
 * Adds a quiet close for nullable Closeables, small bitmap and resource helpers, and a Paint
 * extension that turns on smoothing flags.
 */
package com.cymezo.idphotolite.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import java.io.Closeable
import java.io.IOException

/**
 * A null receiver is ignored; an IOException from close is printed and not rethrown.
 */
fun Closeable?.closeQuietly() {
    this?.let {
        try {
            it.close()
        } catch (exception: IOException) {
            exception.printStackTrace()
        }
    }
}

object CommonUtils {
    /**
     * A null bitmap gives false; otherwise both dimensions must equal the given pixel sizes
     * exactly.
     */
    fun isSizeMatch(bitmap: Bitmap?, widthPixel: Int, heightPixel: Int): Boolean {
        return bitmap != null && bitmap.width == widthPixel && bitmap.height == heightPixel
    }

    fun loadDrawable(context: Context, id: Int): Drawable? {
        return ContextCompat.getDrawable(context, id)
    }

    fun loadColor(context: Context, id: Int): Int {
        return ContextCompat.getColor(context, id)
    }
}

/**
 * Sets the same three flags as PaintUtils.smoothPaint, called on the Paint itself.
 */
fun Paint.smoother() {
    isAntiAlias = true
    isFilterBitmap = true
    isDither = true
}
