package com.cymezo.idphotolite.util

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.MediaStore
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.cymezo.idphotolite.App
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.http.HttpHelper
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import okhttp3.Request
import okio.Okio
import java.io.File
import java.io.IOException

/**
 * Builder-style loader: configure with load or loadLocal and the handlers, then call into or
 * placeholderInto once; each run sets disposables to null on terminate, so a second call does
 * nothing.
 */
class ImageLoader(var disposables: CompositeDisposable?, private val needAnimation: Boolean = true) {

    private var url: String? = null
    private var path: String? = null
    private var onErrorImage: Drawable? = null
    private var placeholder: Drawable? = null

    private var desiredHeight: Int? = null
    private var desiredWidth: Int? = null

    private var onSuccess: ((Bitmap) -> Unit)? = null
    private var onError: ((Throwable) -> Unit)? = null

    /** Loads the image and only hands the result to the success handler. */
    fun into(imageView: ImageView) {
        placeholder?.let { imageView.setImageDrawable(it) }
        // With a null container nothing is subscribed and only the placeholder is shown.
        disposables?.run {
            add(Observable.fromCallable {
                // A set url wins over a local path; with neither set, path!! throws inside the
                // callable and the error branch runs.
                url?.let { fetchBitmap(it) } ?: BitmapLoader.loadBitmap(path!!, desiredWidth, desiredHeight)!!
            }.compose(HttpHelper.setThreads())
                .doOnTerminate { disposables = null }
                .subscribe({
                    onSuccess?.invoke(it)
                }, {
                    onErrorImage?.run { imageView.setImageDrawable(this) }
                    // The error goes to HttpHelper.handleError first; onError only receives a
                    // throwable that handleError itself throws, not the original load error.
                    try {
                        HttpHelper.handleInternetError(App.instance, it)
                    } catch (err: Throwable) {
                        Logger.error(err.localizedMessage)
                        onError?.invoke(err)
                    }
                }))
        }
    }

    /** Loads the image, shows it in [imageView] and optionally animates it in. */
    fun placeholderInto(imageView: ImageView) {
        placeholder?.let { imageView.setImageDrawable(it) }
        disposables?.run {
            add(Observable.fromCallable {
                url?.let { fetchBitmap(it) } ?: BitmapLoader.loadBitmap(path!!, desiredWidth, desiredHeight)!!
            }.compose(HttpHelper.setThreads())
                        .doOnTerminate { disposables = null }
                        .subscribe({
                            // onSuccess runs before the bitmap is set on the view.
                            onSuccess?.invoke(it)
                            imageView.setImageBitmap(it)
                            if (needAnimation) {
                                val animation = AnimationUtils.loadAnimation(App.context, R.anim.dialog_show)
                                imageView.startAnimation(animation)
                            }
                        }, {
                            onErrorImage?.run { imageView.setImageDrawable(this) }
                            try {
                                HttpHelper.handleInternetError(App.instance, it)
                            } catch (err: Throwable) {
                                Logger.error(err.localizedMessage)
                                onError?.invoke(err)
                            }
                        }))
        }

    }

    fun load(url: String) = also { it.url = url }

    fun loadLocal(path: String, desiredWidth: Int? = null, desiredHeight: Int? = null) = also {
        it.path = path
        it.desiredWidth = desiredWidth
        it.desiredHeight = desiredHeight
    }

    /**
     * Passing null for onError clears any earlier handler; onErrorImage is replaced as well.
     */
    fun onError(onError: ((Throwable) -> Unit)?, onErrorImage: Drawable? = null) = also {
        it.onError = onError
        it.onErrorImage = onErrorImage
    }

    fun onSuccess(onSuccess: ((Bitmap) -> Unit)?) = also { it.onSuccess = onSuccess }

    fun placeholder(drawable: Drawable) = also { it.placeholder = drawable }

    companion object {

        @Throws(IOException::class)
        fun fetchBitmap(url: String): Bitmap {
            // Bytes that are not an image, such as an error page, are reported as an IOException.
            return CacheHelper.decodeBitmap(fetchBytes(url))
        }

        @Throws(IOException::class)
        fun fetchBytes(url: String): ByteArray {
            val request = Request.Builder().url(url).build()
            // Blocking call; run it off the main thread, as the loaders do through HttpHelper.setThreads().
            val response = App.component.getOkHttpClient().newCall(request).execute()
            // A non-2xx status is not checked here, so an error page body is returned as image
            // bytes.
            val body = response.body() ?: throw RuntimeException("empty response body")
            return body.bytes()
        }

        @Throws(IOException::class, NullPointerException::class)
        fun downloadFile(url: String, filename: String) {
            val request = Request.Builder().url(url).build()
            val response = App.component.getOkHttpClient().newCall(request).execute()
            // Non-2xx responses are rejected before the file is created or overwritten.
            if (!response.isSuccessful) {
                response.close()
                throw RuntimeException("图片保存失败")
            }
            // The file is written in full from the response source; a failure of the final flush on
            // close is thrown to the caller.
            val sink = Okio.buffer(Okio.sink(File(filename)))
            sink.writeAll(response.body()!!.source())
            sink.close()
        }

        fun resolvePath(context: Context, uri: Uri): String? {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            // Returns the DATA column of the first row; a query that throws yields null. The cursor
            // is closed on every path.
            context.contentResolver.query(uri, projection, null, null, null)?.apply {
                try {
                    if (moveToFirst()) {
                        return getString(getColumnIndexOrThrow(projection[0]))
                    }
                } catch (e: Exception) {
                } finally {
                    close()
                }
            } ?: run {
                if (uri.scheme != null && uri.scheme == ContentResolver.SCHEME_FILE) {
                    return uri.path!!
                }
            }
            return null
        }
    }
}
