/*
 * Covers the settings screen reached from the main screen: clearing the cache, the update check
 * and changing the API host. Each test opens the main screen through an ActivityController, so an
 * intent that settings starts can be handed back with newIntent. The server's configs and order
 * list are changed mid-test to steer what the app sees next. The host test uses a second server,
 * and checks the stored host through a newly built Dagger graph, as the next start would build it.
 */
package com.cymezo.idphotolite

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idphotolite.di.DaggerAppComponent
import com.cymezo.idphotolite.di.module.AppModule
import com.cymezo.idphotolite.dialog.InputDialog
import com.cymezo.idphotolite.dialog.UpdateDialog
import com.cymezo.idphotolite.http.BodyExtractor
import com.cymezo.idphotolite.ui.main.MainActivity
import com.cymezo.idphotolite.ui.setting.SettingActivity
import com.cymezo.idphotolite.util.PrefUtils
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val server = startServer()

    @After
    fun stop() = server.stop()

    /**
     * Waits for the main list to be shown before opening settings, so the main screen has loaded
     * before the test moves on.
     */
    private fun settings(main: ActivityController<MainActivity>): SettingActivity {
        val list = main.get().findViewById<RecyclerView>(R.id.photos)
        waitFor("list") { list.visibility == View.VISIBLE }
        main.get().findViewById<View>(R.id.settings).performClick()
        return follow(main.get(), SettingActivity::class.java)
    }

    @Test
    fun clearCacheEmptiesTheCacheAndBackReloadsTheList() {
        server.addOrder(1, photo())
        val main = launchController()
        val list = main.get().findViewById<RecyclerView>(R.id.photos)
        val cache = File(App.instance.filesDir, "CACHE")
        // A thumbnail written under filesDir/CACHE proves that the cache has content before it is
        // cleared; listFiles is null while the folder does not exist.
        waitFor("cached thumbnail") { cache.listFiles()?.isNotEmpty() == true }
        val settings = settings(main)
        settings.findViewById<View>(R.id.clearCache).performClick()
        // Clearing must remove the CACHE folder itself, not only its files.
        assertFalse(cache.exists())
        assertEquals(App.instance.getString(R.string.cache_cleared), ShadowToast.getTextOfLatestToast())

        // The order is added before going back, so a reloaded list shows two orders plus the
        // header, which gives the count of 3.
        server.addOrder(2, photo())
        settings.onBackPressed()
        main.newIntent(shadowOf(settings).nextStartedActivity)
        waitFor("reloaded list") { list.adapter!!.itemCount == 3 }
    }

    @Test
    fun updateShowsTheDialogOnlyWhenTheServerHasANewerVersion() {
        val settings = settings(launchController())
        settings.findViewById<View>(R.id.update).performClick()
        // With the server's default config, the update check must only report that the app is
        // already up to date.
        waitFor("latest toast") { ShadowToast.getTextOfLatestToast() == "当前已是最新版本" }

        // Raising latest_version in the server config makes the next check find a newer version,
        // which must show a visible UpdateDialog.
        server.configs.getAsJsonObject("version_info").addProperty("latest_version", "2000000")
        settings.findViewById<View>(R.id.update).performClick()
        waitFor("update dialog") { ShadowDialog.getLatestDialog() is UpdateDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun changeHostStoresAUrlEndingInSlashAndTheNextStartUsesIt() {
        val settings = settings(launchController())
        // A second server with one order of its own proves that requests go to the new host.
        val other = com.cymezo.stub.ApiServer()
        other.addOrder(3, photo())
        fun enter(text: String) {
            settings.findViewById<View>(R.id.changeHost).performClick()
            val dialog = ShadowDialog.getLatestDialog() as InputDialog
            dialog.findViewById<EditText>(R.id.input).setText(text)
            dialog.findViewById<View>(R.id.positive).performClick()
        }
        // Appending v1 gives a path that does not end in a slash.
        enter(other.url() + "v1")
        assertEquals("baseUrl must end in /: ${other.url()}v1", ShadowToast.getTextOfLatestToast())
        assertEquals(server.url(), PrefUtils.get("host"))

        enter(other.url())
        assertEquals(other.url(), PrefUtils.get("host"))
        // the graph of the next start
        val api = DaggerAppComponent.builder().appModule(AppModule(App.instance)).build().getNetworkService()
        // The order list from the new host must hold exactly one order, the one seeded on the
        // second server.
        val orders = api.getOrders(AppConfig.sourceTag, 1).map(BodyExtractor()).blockingFirst().orders
        assertEquals(other.orders()[0].get("id").asInt, orders.single().id)
        other.stop()
    }
}
