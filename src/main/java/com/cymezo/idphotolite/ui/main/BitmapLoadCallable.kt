/*
 * Downloads the image at a cut result's URL through ImageLoader.fetchBitmap, so that loadResult
 * can run the download inside an Observable.
 */
package com.cymezo.idphotolite.ui.main

import android.graphics.Bitmap
import com.cymezo.idphotolite.bean.order.CutResult
import com.cymezo.idphotolite.util.ImageLoader
import java.util.concurrent.Callable

internal class BitmapLoadCallable(private val result: CutResult) : Callable<Bitmap> {
    override fun call(): Bitmap {
        return ImageLoader.fetchBitmap(result.url)
    }
}
