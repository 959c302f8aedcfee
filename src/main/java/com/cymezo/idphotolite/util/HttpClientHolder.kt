package com.cymezo.idphotolite.util

import com.cymezo.idphotolite.App
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException

/**
 * The graph's OkHttpClient for calls made outside Retrofit.
 */
object HttpClientHolder {
    val client: OkHttpClient
        get() = App.component.getOkHttpClient()

    /** PUTs [bytes] to [url]; a refused upload throws. */
    fun upload(url: String, bytes: ByteArray) {
        val request = Request.Builder().url(url).put(RequestBody.create(null, bytes)).build()
        // execute blocks until the answer arrives, so this belongs off the main thread. use closes
        // the response.
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("upload failed: ${it.code()} $url")
        }
    }
}
