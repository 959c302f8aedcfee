/*
 * Holds the bitmaps of one photo edit as process-wide state. setScaled and setBackdrop supply the
 * layer that getActiveBitmap returns, and setOriginBack seeds result. composeBackdrop and
 * withWhiteBackground then derive new images from that state, so composeBackdrop needs
 * setOriginBack to have been called first.
 */
package com.cymezo.idphotolite.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import app.mask.drag.AlphaMask
import com.cymezo.idphotolite.bean.photo.Backdrop
import java.util.LinkedList

object PhotoBitmaps {
    private var scaled: Bitmap? = null
    private var copy: Bitmap? = null

    private var backdropBitmap: Bitmap? = null
    private var backdropInfo: AlphaMask? = null

    private var origin: Bitmap? = null
    private var originBack: Bitmap? = null
    private var layers: LinkedList<AlphaMask.Line>? = null
    private  var result:Bitmap ?=null
    private var useBackdrop: Boolean? = false

    fun setBackdrop(info: AlphaMask?, bitmap: Bitmap?) {
        backdropInfo = info
        // A null bitmap throws here, after backdropInfo has already been replaced.
        backdropBitmap = BitmapLoader.copyBitmap(bitmap!!)
    }

    fun getLayers() = layers

    fun getOrigin() = origin

    fun getScaled() = scaled

    fun getOriginBack() = originBack

    fun getBackdropInfo() = backdropInfo

    fun getResult()=result

    fun getActiveBitmap() = if (useBackdrop == true) backdropBitmap else scaled

    fun setOrigin(origin: Bitmap) {
        this.origin = origin
    }

    fun setUseBackdrop(useBackdrop: Boolean) {
        this.useBackdrop = useBackdrop
    }

    fun setOriginBack(originBack: Bitmap) {
        this.originBack = originBack
        // Only the first originBack since the last clear becomes result; later calls keep any
        // composed result.
        if(result==null){
            result=originBack
        }
    }

    fun setScaled(bitmap: Bitmap?) {
        scaled = bitmap!!
        // The backdrop starts as the very same bitmap as scaled until setBackdrop replaces it.
        backdropBitmap = bitmap
    }

    fun scaleBitmap(width: Int, height: Int, origin: Bitmap): Bitmap {
        val ow = origin.width
        val oh = origin.height
        val sw = width / ow.toFloat()
        val sh = height / oh.toFloat()
        val matrix = Matrix()
        // One uniform factor comes from the longer side, with square images using height: 400x200
        // into 200x300 scales by 0.5 to 200x100, and 200x400 into 300x200 also gives 0.5, so
        // 100x200.
        if (ow > oh) {
            matrix.postScale(sw, sw)
        } else {
            matrix.postScale(sh, sh)
        }
        return Bitmap.createBitmap(origin, 0, 0, ow, oh, matrix, true)
    }


    fun buildCopy(): Bitmap {
        copy = BitmapLoader.copyBitmap(scaled!!)
        return copy!!
    }


    fun composeBackdrop(backdrop: Backdrop): Bitmap? {

        // Throws if setOriginBack was never called, or if useBackdrop is true while backdropBitmap
        // is null.
        result=BitmapLoader.applyBackdrop(originBack!!,if(useBackdrop!!)backdropBitmap!!else null,backdrop)
        return result
    }

    fun withWhiteBackground(): Bitmap? {
        // Draws result over white into a new bitmap, leaving result unchanged; returns null when
        // there is no result.
        result?.let {
            val newBitmap=Bitmap.createBitmap(it.width,it.height,Bitmap.Config.ARGB_8888)
            val canvas=Canvas(newBitmap)
            canvas.drawColor(Color.WHITE)
            canvas.drawBitmap(result!!,0f,0f,Paint())
            return newBitmap
        }
        return null

    }

    /**
     * origin, scaled, layers and useBackdrop are kept across a clear.
     */
    fun clear() {
        originBack = null
        result = null
        copy = null
        backdropBitmap = null
        backdropInfo = null
    }
}
