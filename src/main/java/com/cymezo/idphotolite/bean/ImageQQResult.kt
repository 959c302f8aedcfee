/*
 * Pairs a back bitmap with a mask bitmap as one result.
 */
package com.cymezo.idphotolite.bean

import android.graphics.Bitmap

class ImageQQResult(
    val backImage: Bitmap,
    val maskImage: Bitmap
)
