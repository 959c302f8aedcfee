/*
 * Control goes through the test-support helpers. startServer sets the host preference, launch goes
 * from the splash screen to the main one, and waitFor drives the main looper until the list is
 * shown and full. After a short pause, the view tree is walked depth first for visible text, and
 * the decor view is drawn into an ARGB bitmap.
 */
package com.cymezo.idphotolite

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idphotolite.ui.main.PhotoAdapter
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The program's start, as its host runs it (not one of the tests): the API server stand-in with
 * two orders, the launcher, the main screen it opens; prints what that screen shows and writes a
 * picture of it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val server = startServer()
        server.addOrder(1, photo())
        server.addOrder(4, photo())
        val main = launch()
        val photos = main.findViewById<RecyclerView>(R.id.photos)
        // Two orders give three adapter items, so the adapter holds one row besides the orders.
        waitFor("orders") { photos.visibility == View.VISIBLE && photos.adapter!!.itemCount == 3 }
        Thread.sleep(500)

        val texts = mutableListOf<String>()
        fun collect(view: View) {
            // A view skipped here skips its whole subtree; getGlobalVisibleRect also drops views
            // that are off screen or clipped away.
            if (view.visibility != View.VISIBLE || !view.getGlobalVisibleRect(android.graphics.Rect())) return
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
            if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(main.window.decorView)
        println("Main screen shows: " + texts.joinToString(" | "))
        (photos.adapter as PhotoAdapter).orders.forEach {
            println("Order ${it.orderId}: ${it.spec.info.specName}, ${if (it.isPaid) "paid" else "to pay"}, ${it.priceTotal} fen")
        }

        val root = main.window.decorView
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        val file = File("target/main-screen.png")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture of the main screen: ${file.absolutePath}")
        server.stop()
    }
}
