package com.cymezo.idphotolite.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.cymezo.idphotolite.App
import okhttp3.Request
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Cache and byte helpers:
 *   - cache-dir resolution and recursive deletion
 *   - PNG / JPEG compression of bitmaps
 *   - Base64 encoding of bitmaps
 *   - HTTP byte download via the shared OkHttpClient
 *   - cache eviction
 *   - small utilities for clearing cookies, ensuring directories, scanning files
 */
object CacheHelper {

    fun init() {}

    /**
     * rm -rf equivalent. Does nothing if [path] doesn't exist or is not a directory.
     */
    private fun deleteRecursively(path: String) {
        // File treats "dir" and "dir/" as the same path, so this normalization only makes the
        // string form uniform before building the File.
        val normalized = if (path.endsWith(File.separator)) path else path + File.separator
        val directory = File(normalized)
        // don't bother delete directory that do not exist
        if (!directory.exists() || !directory.isDirectory) {
            return
        }

        // Children are removed first because File.delete() removes a directory only when it is
        // empty; nested directories go through the same recursion.
        for (file in directory.listFiles()!!) {
            if (file.isFile) {
                // delete file directly
                deleteFile(file.getAbsolutePath())
            } else {
                // delete directory recursively
                deleteRecursively(file.getAbsolutePath())
            }
        }

        // finally delete self
        directory.delete()
    }

    private fun deleteFile(path: String) {
        val file = File(path)
        if (file.exists()) {
            file.delete()
        }
    }

    /** Resolves a file inside the CACHE dir; creates the dir if needed. */
    fun getCacheFile(context: Context, name: String): File {
        // The cache lives in filesDir/CACHE, not the system cache dir, so the system never clears
        // it. clearAppCache and deleteCacheFilesMatching act on this same directory.
        val cacheDir = File(context.filesDir, "CACHE")
        ensureDirectory(cacheDir)
        return File(cacheDir, name)
    }

    /**
     * Synchronously downloads [url] through the shared OkHttpClient and returns
     * the raw response bytes.
     */
    @Throws(IOException::class)
    fun downloadBytes(url: String): ByteArray {
        val request = Request.Builder().url(url).build()
        // execute() blocks the calling thread until the response arrives, so callers must already
        // be off the main thread.
        val response = App.component.getOkHttpClient().newCall(request).execute()
        val body = response.body() ?: throw RuntimeException("empty response body")
        // bytes() reads the whole body into memory and closes it, so large downloads cost their
        // full size in heap.
        return body.bytes()
    }

    /** Convenience: fetch a Bitmap from url. */
    @Throws(IOException::class)
    fun downloadBitmap(url: String): Bitmap {
        return decodeBitmap(downloadBytes(url))
    }

    fun decodeBitmap(data: ByteArray): Bitmap {
        // BitmapFactory returns null when the bytes are not a decodable image, such as an error
        // page; that is reported as an IOException.
        return BitmapFactory.decodeByteArray(data, 0, data.size) ?: throw IOException("图片下载失败")
    }

    fun clearAppCache(context: Context) {
        deleteCacheEntry(context, "CACHE")
    }

    fun ensureDirectory(directory: File) {
        if (!directory.exists()){
            if (directory.mkdirs()) {
                Logger.log(directory.getAbsolutePath() + " is created")
            }
        }
    }

    fun ensureDirectoryAt(path: String) {
        ensureDirectory(File(path))
    }

    fun compressPng(bitmap: Bitmap, format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG): ByteArray {
        var stream = ByteArrayOutputStream()
        // Quality 100 is the highest JPEG setting; PNG is lossless and ignores the quality value.
        bitmap.compress(format, 100, stream)
        return stream.toByteArray()
    }

    fun compressJpeg(bitmap: Bitmap, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG): ByteArray {
        var stream = ByteArrayOutputStream()
        bitmap.compress(format, 100, stream)
        return stream.toByteArray()
    }

    /**
     * Convert a Bitmap to a base64 string (default JPEG).
     */
    fun encodeBase64(bitmap: Bitmap): String {
        // Base64.DEFAULT inserts a line break every 76 output characters.
        return Base64.encodeToString(compressJpeg(bitmap), Base64.DEFAULT)
    }

    fun scanMediaFile(file: File, context: Context) {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val uri = Uri.fromFile(file)
        intent.setData(uri)
        context.sendBroadcast(intent)
    }

    /**
     * Wipe the OkHttp disk cache and the OK_HTTP directory under filesDir.
     */
    fun clearHttpCache(context: Context) {
        // Drain the shared OkHttpClient's disk cache.
        try {
            // cache() is null when the client was built without a disk cache. An IOException here
            // is only printed, and the OK_HTTP directory is still deleted below.
            App.component.getOkHttpClient().cache()?.evictAll()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // OK_HTTP directory entry, no-op if it doesn't exist.
        deleteCacheEntry(context, "OK_HTTP")
    }

    fun writeTextToCacheFile(context: Context, string: String, cacheFileName: String) {
        var stream: FileOutputStream? = null
        try {
            val cacheFile = getCacheFile(context, cacheFileName)
            // FileOutputStream truncates any existing file, so each call replaces the previous
            // content. toByteArray() encodes as UTF-8.
            stream = FileOutputStream(cacheFile)
            stream.write(string.toByteArray())
        } catch (e: Exception) {
            Logger.log(e)
        } finally {
            // stream is still null if resolving or opening the file failed, and closeQuietly is
            // called on that nullable value.
            stream.closeQuietly()
        }
    }

    fun clearCookies(context: Context) {
        CookieSyncManager.createInstance(context.applicationContext)
        val instance = CookieManager.getInstance()
        // From Lollipop on, flush() persists the removal. Older versions sync through
        // CookieSyncManager, which needs the createInstance call above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            instance.removeSessionCookies(null)
            instance.removeAllCookie()
            instance.flush()
        } else {
            instance.removeSessionCookie()
            instance.removeAllCookie()
            CookieSyncManager.getInstance().sync()
        }
    }

    @JvmStatic
    fun deleteCacheFilesMatching(context: Context, nameMatching: String) {
        val cacheDir = File(context.filesDir, "CACHE")
        // Only direct children that are files are checked, using a case-sensitive substring match.
        // An empty nameMatching matches every file.
        if (!cacheDir.exists()) return

        for (file in cacheDir.listFiles()!!) {
            if (file.isFile && file.name.contains(nameMatching)) {
                deleteFile(file.getAbsolutePath())
            }
        }
    }

    private fun deleteCacheEntry(context: Context, name: String) {
        val filePath = File(context.getFilesDir(), name).getAbsolutePath()
        deleteRecursively(filePath)
    }
}
