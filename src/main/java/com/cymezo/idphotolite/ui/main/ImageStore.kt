package com.cymezo.idphotolite.ui.main

import android.graphics.Bitmap

/**
 * The crop screen's pictures: the cut result and the loaded photo, whether the cut result is the
 * one in use and whether the picture was mirrored.
 */
object ImageStore {
    private var cutResult: Bitmap? = null
    private var photo: Bitmap? = null
    /**
     * Null until the first init or reset; from then on it is true or false.
     */
    private var usesCutResult: Boolean? = null
    private var flipped = false

    /** A new crop screen starts with nothing. */
    fun init() {
        // Clears the cut result and its flag through reset, then the photo and the mirroring.
        // Being a shared object, the pictures outlive any one screen until this runs.
        reset()
        photo = null
        flipped = false
    }

    /** Drops the cut result; the photo and the mirroring stay. */
    fun reset() {
        cutResult = null
        usesCutResult = false
    }

    fun cutResult() = cutResult

    fun photo() = photo

    fun setCutResult(bitmap: Bitmap) {
        cutResult = bitmap
    }

    fun setPhoto(bitmap: Bitmap) {
        photo = bitmap
    }

    fun usesCutResult() = usesCutResult

    fun setUsesCutResult(usesCutResult: Boolean) {
        this.usesCutResult = usesCutResult
    }

    fun isFlipped() = flipped

    fun setFlipped(flipped: Boolean) {
        this.flipped = flipped
    }
}
