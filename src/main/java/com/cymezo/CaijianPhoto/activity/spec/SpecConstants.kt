/*
 * Pixel-size limits for photo specs, plus the millimetres in one inch.
 */
package com.cymezo.CaijianPhoto.activity.spec

object SpecConstants {

    const val MAX_PIXEL_WIDTH = 1005
    const val MAX_PIXEL_HEIGHT = 1595
    const val MIN_PIXEL_WIDTH = 70
    const val MIN_PIXEL_HEIGHT = 100

    const val MM_PER_INCH = 25.4f
}
