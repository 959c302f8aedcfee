/*
 * Opens the web-info screen from two settings entries, one a bundled asset page and one a remote
 * page, and reads the URL its WebView last loaded. With every network marked disconnected, the
 * bundled page still loads. The remote page instead shows a hint and loads nothing, and clicking
 * the hint after reconnecting loads the page and hides the hint. An intent without a URL makes the
 * screen finish at once.
 */
package com.cymezo.idphotolite

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.webkit.WebView
import com.cymezo.idphotolite.ui.setting.SettingActivity
import com.cymezo.idphotolite.ui.webinfo.WebInfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebInfoTest {
    private val server = startServer()

    @After
    fun stop() = server.stop()

    /**
     * Each call launches a new main screen and goes through settings. The entry id chooses which
     * page opens.
     */
    private fun open(entry: Int): WebInfoActivity {
        val main = launch()
        main.findViewById<View>(R.id.settings).performClick()
        val settings = follow(main, SettingActivity::class.java)
        settings.findViewById<View>(entry).performClick()
        return follow(settings, WebInfoActivity::class.java)
    }

    /**
     * Null when the WebView has loaded nothing.
     */
    private fun loaded(web: WebInfoActivity) = shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl

    @Test
    fun settingsOpenTheBundledPrivacyPageAndTheRemotePhotosPage() {
        // R.id.photos here is an entry on the settings screen, and it opens the remote page.
        assertEquals("file:///android_asset/privacy-zjzcj.html", loaded(open(R.id.privacy)))
        assertEquals("https://photos.example/list/", loaded(open(R.id.photos)))
    }

    @Test
    fun offlineBundledPagesStillOpenAndRemoteOnesShowTheHintThatRetries() {
        val manager = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Sets the state of every network the connectivity manager reports, so the app sees the
        // device as fully offline or fully online.
        fun network(state: NetworkInfo.State) = manager.allNetworkInfo.forEach { shadowOf(it).setConnectionStatus(state) }
        network(NetworkInfo.State.DISCONNECTED)
        assertEquals("file:///android_asset/privacy-zjzcj.html", loaded(open(R.id.privacy)))

        val photos = open(R.id.photos)
        val hint = photos.findViewById<View>(R.id.hint)
        assertEquals(View.VISIBLE, hint.visibility)
        // Offline, the remote page must not be loaded at all; only the hint is shown.
        assertEquals(null, loaded(photos))

        network(NetworkInfo.State.CONNECTED)
        hint.performClick()
        // Once the network is back, a click on the hint must load the remote page and hide the
        // hint.
        assertEquals("https://photos.example/list/", loaded(photos))
        assertEquals(View.GONE, hint.visibility)
    }

    @Test
    fun anIntentWithoutAUrlClosesTheScreen() {
        // setup runs the activity through its start, and an intent with no URL must leave it
        // finishing.
        val web = Robolectric.buildActivity(WebInfoActivity::class.java, Intent()).setup().get()
        assertTrue(web.isFinishing)
    }
}
