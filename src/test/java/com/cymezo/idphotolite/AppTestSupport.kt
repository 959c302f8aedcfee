package com.cymezo.idphotolite

import android.app.Activity
import android.os.Looper
import com.cymezo.idphotolite.ui.main.MainActivity
import com.cymezo.idphotolite.ui.main.SplashActivity
import com.cymezo.idphotolite.util.PrefUtils
import com.cymezo.stub.ApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.awt.image.BufferedImage

/** Starts the API server stand-in and points the app's "host" preference at it. */
fun startServer(): ApiServer = ApiServer().also { PrefUtils.put("host", it.url()) }

/**
 * CropTest checks the shown width against this 600 default, so change the two together.
 */
fun photo(width: Int = 600, height: Int = 800) = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).also {
    val graphics = it.createGraphics()
    graphics.color = java.awt.Color(0x90CAF9)
    graphics.fillRect(0, 0, width, height)
    graphics.color = java.awt.Color(0x5D4037)
    // The oval spans the middle half in width and starts a fifth down. At 600×800 it covers x
    // 150..450 and y 160..560.
    graphics.fillOval(width / 4, height / 5, width / 2, height / 2)
    graphics.dispose()
}

/** Runs the main looper until [condition] holds, while work on other threads finishes. */
fun waitFor(what: String = "condition", condition: () -> Boolean) {
    // The 15 s deadline covers network and image work on other threads. A timeout fails with
    // [what] in the message.
    val end = System.currentTimeMillis() + 15_000
    while (System.currentTimeMillis() < end) {
        // idle() runs only the tasks queued so far. Results posted from other threads land on a
        // later pass, hence the loop.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    fail("timed out waiting for $what")
}

/** Starts the activity that [from] started last, as the system would. */
fun <T : Activity> follow(from: Activity, type: Class<T>): T {
    // Consumes the recorded intent, so a second call returns the next start, or null.
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(type.name, intent.component!!.className)
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The app's start: the launcher, then the main screen it opens. */
fun launchController(): ActivityController<MainActivity> {
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    // Lets the splash's pending start of the main screen run before its intent is read.
    shadowOf(Looper.getMainLooper()).idle()
    val intent = shadowOf(splash).nextStartedActivity
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
}

fun launch(): MainActivity = launchController().get()

/** A JPEG file of [photo] in the app's cache folder, as the gallery would hand it over. */
fun photoFile(name: String = "picked.jpg"): java.io.File =
    java.io.File(App.instance.cacheDir, name).also { javax.imageio.ImageIO.write(photo(), "jpg", it) }

/** Grants the read permission, lets the gallery answer a pick with [file], and answers [activity]'s pick. */
fun answerPick(activity: Activity, file: java.io.File) {
    val pick = shadowOf(activity).nextStartedActivityForResult
    assertEquals(android.content.Intent.ACTION_PICK, pick.intent.action)
    // startActivityForResult is also recorded as a plain start. Consuming it here keeps follow()
    // from seeing the pick.
    shadowOf(activity).nextStartedActivity
    shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(file)))
}

/** Read permission granted and a gallery installed, as on a phone. */
fun installGallery() {
    // Grants the permission without the dialog, so the pick goes straight to the gallery.
    shadowOf(App.instance).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
    val info = android.content.pm.ResolveInfo()
    info.activityInfo = android.content.pm.ActivityInfo().apply { packageName = "gallery"; name = "gallery.Pick" }
    shadowOf(App.instance.packageManager).addResolveInfoForIntent(
        android.content.Intent(android.content.Intent.ACTION_PICK).setType("image/*"), info)
}
