package com.cymezo.idphotolite.util

import android.content.Context
import android.graphics.Bitmap
import com.qiyukf.unicorn.api.ImageLoaderListener
import com.qiyukf.unicorn.api.UnicornImageLoader

class ChatImageLoader(private val context: Context) : UnicornImageLoader {

    private val cache = io.reactivex.disposables.CompositeDisposable()

    /**
     * Always returns null, whatever the uri or size.
     */
    override fun loadImageSync(uri: String?, width: Int, height: Int): Bitmap? {
        // no synchronous loading; always reports no bitmap
        return null
    }

    /**
     * The listener is never called, so a caller waiting for a result gets no callback.
     */
    override fun loadImage(uri: String?, width: Int, height: Int, listener: ImageLoaderListener?) {
        // no-op
    }
}
