/*
 * Checks the main screen at start: with orders on the server the list shows them below a header
 * row, and a failed first load shows the empty view, whose retry button reloads the list.
 */
package com.cymezo.idphotolite

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idphotolite.ui.view.EmptyView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val server = startServer()

    @After
    fun stop() = server.stop()

    @Test
    fun launcherOpensMainWithTheServersOrders() {
        server.addOrder(1, photo())
        server.addOrder(2, photo())
        val main = launch()
        val photos = main.findViewById<RecyclerView>(R.id.photos)
        waitFor("orders") { photos.visibility == View.VISIBLE && photos.adapter!!.itemCount == 3 }
        // the header, then the two orders
        assertEquals(3, photos.childCount)
    }

    @Test
    fun errorShowsRetryAndRetryReloads() {
        server.failWith = 500
        val main = launch()
        val empty = main.findViewById<EmptyView>(R.id.emptyView)
        waitFor("error view") { empty.visibility == View.VISIBLE }
        server.failWith = null
        server.addOrder(1, photo())
        empty.findViewById<View>(R.id.loadResultButton).performClick()
        val photos = main.findViewById<RecyclerView>(R.id.photos)
        waitFor("reloaded orders") { photos.visibility == View.VISIBLE && photos.adapter!!.itemCount == 2 }
    }
}
