/*
 * Holds app-wide helpers for the stored API host, the version name, the screen-on flag, screen
 * size, dp-to-pixel conversion, package checks and the install channel. Most are stateless.
 * getChannel reads the app's own APK as a zip, and its result is written to preferences each time
 * it is called.
 */
package com.cymezo.idphotolite.util

import android.content.Context
import android.content.pm.PackageManager
import android.util.DisplayMetrics
import android.view.WindowManager
import com.cymezo.idphotolite.App
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.constant.AppInfo
import com.cymezo.idphotolite.ui.base.BaseActivity
import java.io.IOException
import java.util.zip.ZipFile

object AppUtils {
    fun getHostUrl(): String {
        val res = PrefUtils.get(AppInfo.HOST_KEY)
        // An empty stored "host" falls back to the build's API_URL.
        return if (res.isEmpty()) com.cymezo.CaijianPhoto.AppConfig.API_URL else res
    }

    /**
     * If the package lookup fails, a localized placeholder string is returned instead of a
     * version.
     */
    fun getVersionName(context: Context): String {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            info.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            context.getString(R.string.cannot_get_version)
        }
    }

    fun allowScreenOff(activity: BaseActivity) {
        activity.window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    fun keepScreenOn(activity: BaseActivity) {
        activity.window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Returns width then height in pixels of the default display.
     */
    fun getScreenSize(context: Context): IntArray {
        val displayMetrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        return intArrayOf(displayMetrics.widthPixels, displayMetrics.heightPixels)
    }

    fun dpToPx(dp: Float): Int {
        val context = App.context
        val density = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values, e.g. 10dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (dp * density + 0.5f).toInt()
    }

    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Takes the first APK entry whose name starts with "META-INF/channel". If none is found or the
     * zip cannot be read, "unknown" is kept.
     */
    fun getChannel(context: Context): String {
        val prefixStart = "META-INF/channel"
        var channel = "unknown"
        val path = context.applicationInfo.sourceDir
        var zipFile: ZipFile? = null
        try {
            zipFile = ZipFile(path)
            val entries = zipFile.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                val name = entry.name
                if (name.startsWith(prefixStart)) {
                    channel = name
                    break
                }
            }
        } catch (e: IOException) {
            Logger.error(e)
        } finally {
            try {
                zipFile?.close()
            } catch (e: IOException) {
                Logger.error(e)
            }
        }
        // Keeps the text after the last "-" past "META-INF/", e.g. "META-INF/channel-abc" gives
        // "abc"; with no "-" there the full entry name is kept.
        val split = channel.removePrefix("META-INF/").split("-").dropLastWhile { it.isEmpty() }
        // "unknown" splits into one part and so is kept. "META-INF/channel-abc-" splits into
        // "channel", "abc" and "", the trailing empty part is dropped, and the result is "abc".
        channel = if (split.size >= 2) {
            split[split.size - 1]
        } else {
            channel
        }
        // Stored on every call, overwriting any earlier channel value.
        PrefUtils.put(AppInfo.CHANNEL_KEY, channel)
        return channel
    }
}
