package com.cymezo.idphotolite.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.media.ExifInterface
import com.cymezo.idphotolite.bean.photo.Backdrop
import java.io.File
import java.io.FileOutputStream

/**
 * Decodes, rotates, composes and writes bitmaps.
 */
object BitmapLoader {

    /** Decodes [path], halving the sample size while it is over the given bounds; null if unreadable. */
    fun loadBitmap(path: String, maxWidth: Int?, maxHeight: Int?): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // This first pass only reads the size into outWidth and outHeight; no pixels are decoded.
        BitmapFactory.decodeFile(path, options)
        var sample = 1
        if (maxWidth != null && maxHeight != null) {
            // The sample doubles while the image at the next sample would still reach either
            // bound. For example, 4000x3000 with bounds of 1000x1000 gives a sample of 4, decoding
            // at 1000x750.
            while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2
            }
        }
        options.inJustDecodeBounds = false
        // The sample is always a power of two.
        options.inSampleSize = sample
        return BitmapFactory.decodeFile(path, options)
    }

    /** Writes [bitmap] over [path] as a JPEG and returns it. */
    fun rewriteBitmap(path: String, bitmap: Bitmap): Bitmap {
        // The file's earlier contents, EXIF included, are replaced.
        saveToFile(bitmap, File(path), Bitmap.CompressFormat.JPEG)
        return bitmap
    }

    /** Turns [bitmap] upright by the EXIF orientation of the file it came from. */
    fun correctOrientation(path: String, bitmap: Bitmap): Bitmap {
        // A missing tag reads as normal. Normal, and any orientation other than the three
        // rotations, return the same bitmap.
        val degrees = when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * A bitmap with no config is copied as ARGB_8888. The copy is mutable.
     */
    fun copyBitmap(bitmap: Bitmap): Bitmap = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)

    /** [bitmap] flipped left to right. */
    fun mirrorBitmap(bitmap: Bitmap): Bitmap {
        val matrix = Matrix()
        // Negative x scale mirrors about the left edge; createBitmap places the result back at the
        // origin.
        matrix.postScale(-1f, 1f)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun saveToFile(bitmap: Bitmap, file: File, format: Bitmap.CompressFormat) {
        // Quality 100. use closes the stream even when compress throws.
        FileOutputStream(file).use { bitmap.compress(format, 100, it) }
    }

    /**
     * Writes [bitmap] as [dir]/[name], a JPEG whose JFIF header gives [dpi] dots per inch, scaled
     * to [width] x [height] when both are given.
     */
    fun saveJpeg(bitmap: Bitmap, dir: File, name: String, width: Int?, height: Int?, dpi: Int): File {
        // Both sizes must be given; with either one null, the bitmap keeps its size.
        val scaled = if (width != null && height != null) Bitmap.createScaledBitmap(bitmap, width, height, true) else bitmap
        val bytes = CacheHelper.compressJpeg(scaled)
        // APP0 "JFIF": units at 13 (1 = dots per inch), X and Y density at 14 and 16
        if (bytes.size > 17 && String(bytes, 6, 4, Charsets.US_ASCII) == "JFIF") {
            bytes[13] = 1
            bytes[14] = (dpi shr 8).toByte()
            bytes[15] = dpi.toByte()
            bytes[16] = (dpi shr 8).toByte()
            bytes[17] = dpi.toByte()
        }
        val file = File(dir, name)
        file.writeBytes(bytes)
        return file
    }

    /** Puts [photo] over [backdrop], keeping only where [mask] is opaque. */
    fun mergeWithBackdrop(photo: Bitmap, mask: Bitmap, backdrop: Backdrop): Bitmap {
        // The mask is scaled to the photo. SRC_IN keeps photo pixels only where the mask has
        // alpha, and leaves the rest transparent.
        val cut = Bitmap.createBitmap(photo.width, photo.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(cut)
        canvas.drawBitmap(Bitmap.createScaledBitmap(mask, photo.width, photo.height, true), 0f, 0f, null)
        val paint = Paint()
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(photo, 0f, 0f, paint)
        return applyBackdrop(cut, null, backdrop)
    }

    /** Draws [backdrop]'s colours (top to bottom), then [background], then [foreground]. */
    fun applyBackdrop(foreground: Bitmap, background: Bitmap?, backdrop: Backdrop): Bitmap {
        val result = Bitmap.createBitmap(foreground.width, foreground.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint()
        paint.shader = LinearGradient(0f, 0f, 0f, result.height.toFloat(),
            backdrop.startColor or 0xFF000000.toInt(), backdrop.endColor or 0xFF000000.toInt(), Shader.TileMode.CLAMP)
        canvas.drawRect(0f, 0f, result.width.toFloat(), result.height.toFloat(), paint)
        // The background is stretched to the foreground's size.
        background?.let { canvas.drawBitmap(Bitmap.createScaledBitmap(it, result.width, result.height, true), 0f, 0f, null) }
        canvas.drawBitmap(foreground, 0f, 0f, null)
        return result
    }
}
