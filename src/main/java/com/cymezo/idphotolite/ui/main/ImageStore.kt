package com.cymezo.idphotolite.ui.main

import android.graphics.Bitmap

/**
 * The crop screen's pictures: the cut result (primary) and the loaded photo (secondary), whether
 * the cut result is the one in use (flag) and whether the picture was mirrored.
 */
object ImageStore {
    private var primary: Bitmap? = null
    private var secondary: Bitmap? = null
    private var flag: Boolean? = null
    private var flipped = false

    /** A new crop screen starts with nothing. */
    fun init() {
        reset()
        secondary = null
        flipped = false
    }

    /** Drops the cut result; the photo and the mirroring stay. */
    fun reset() {
        primary = null
        flag = false
    }

    fun primary() = primary

    fun secondary() = secondary

    fun setPrimary(bitmap: Bitmap) {
        primary = bitmap
    }

    fun setSecondary(bitmap: Bitmap) {
        secondary = bitmap
    }

    fun flag() = flag

    fun setFlag(flag: Boolean) {
        this.flag = flag
    }

    fun isFlipped() = flipped

    fun setFlipped(flipped: Boolean) {
        this.flipped = flipped
    }
}
