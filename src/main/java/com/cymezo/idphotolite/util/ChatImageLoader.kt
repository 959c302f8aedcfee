package com.cymezo.idphotolite.util

import android.content.Context
import android.graphics.Bitmap
import com.cymezo.idphotolite.http.HttpHelper
import com.qiyukf.unicorn.api.ImageLoaderListener
import com.qiyukf.unicorn.api.UnicornImageLoader
import io.reactivex.Observable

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
     * Downloads [uri] off the main thread and hands the result, or the failure, to the listener.
     */
    override fun loadImage(uri: String?, width: Int, height: Int, listener: ImageLoaderListener?) {
        cache.add(Observable.fromCallable { ImageLoader.fetchBitmap(uri!!) }
            .compose(HttpHelper.setThreads())
            .subscribe({ listener?.onLoadComplete(it) }, { listener?.onLoadFailed(it) }))
    }
}
