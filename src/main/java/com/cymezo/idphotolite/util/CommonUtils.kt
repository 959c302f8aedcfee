package com.cymezo.idphotolite.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import java.io.Closeable
import java.io.IOException

/**
 * A null argument is ignored; an IOException from close is printed and not rethrown.
 */
fun closeQuietly(closeable: Closeable?) {
    closeable?.let {
        try {
            it.close()
        } catch (exception: IOException) {
            exception.printStackTrace()
        }
    }
}

fun isSizeMatch(bitmap: Bitmap?, widthPixel: Int, heightPixel: Int): Boolean {
    // A null bitmap never matches.
    return bitmap != null && bitmap.width == widthPixel && bitmap.height == heightPixel
}

fun Context.drawable(id: Int): Drawable? {
    return ContextCompat.getDrawable(this, id)
}

/**
 * Extension form of PaintUtils.smoothPaint with the same three flags.
 */
fun Paint.smoother() {
    isAntiAlias = true
    isFilterBitmap = true
    isDither = true
}

fun Context.color(id: Int): Int {
    return ContextCompat.getColor(this, id)
}
