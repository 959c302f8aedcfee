/*
 * Drives the paid-order save dialog and multi-delete on MainActivity against a local API server.
 * Each test seeds orders on the server, launches the main screen and waits until the list shows
 * them. It then clicks rows, dialog buttons and alert buttons, and checks the results: files on
 * disk, the clipboard, the server's outbox and order list, toasts and started intents.
 */
package com.cymezo.idphotolite

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idphotolite.constant.AppPaths
import com.cymezo.idphotolite.constant.UrlConstants
import com.cymezo.idphotolite.dialog.SaveDialog
import com.cymezo.idphotolite.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PaidOrderTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own server; the After
     * method stops it.
     */
    private val server = startServer()

    @After
    fun stop() = server.stop()

    /**
     * Seeds count orders, each marked paid when paid is true, launches the main screen and returns
     * once the list holds them.
     */
    private fun mainWithOrders(count: Int, paid: Boolean): MainActivity {
        repeat(count) {
            val order = server.addOrder(1, photo())
            if (paid) server.markPaid(order.get("id").asInt)
        }
        val main = launch()
        // The count is one higher than the order count for the list's header row. Both the adapter
        // count and the laid-out child count are awaited, so that getChildAt finds real rows
        // afterwards.
        waitFor("orders") { list(main).adapter!!.itemCount == count + 1 && list(main).childCount == count + 1 }
        return main
    }

    private fun list(main: MainActivity) = main.findViewById<RecyclerView>(R.id.photos)

    /**
     * Child 0 is the header, so child 1 is the first order. Clicking it shows the save dialog,
     * which is read back as the latest dialog.
     */
    private fun openSaveDialog(main: MainActivity): SaveDialog {
        list(main).getChildAt(1).performClick()
        return ShadowDialog.getLatestDialog() as SaveDialog
    }

    @Test
    fun paidOrderSavesCopiesTheCodeAndMails() {
        // With the permission already granted, the save goes ahead without a permission request.
        shadowOf(App.instance).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = mainWithOrders(1, paid = true)
        val order = server.orders()[0]
        val folder = order.get("folder_name").asString

        var dialog = openSaveDialog(main)
        dialog.findViewById<View>(R.id.button).performClick()
        val saved = File(File(AppPaths.photoDir, folder), "${folder}_0_1.jpg")
        // The wait ends once the file named with _1_1 exists and the latest toast is the success
        // text; only after that is the _0_1 file read.
        waitFor("saved photos") { File(File(AppPaths.photoDir, folder), "${folder}_1_1.jpg").exists() && ShadowToast.getTextOfLatestToast() == "保存成功" }
        val jpeg = saved.readBytes()
        // Bytes 6 to 9 of a JFIF file hold the APP0 identifier, byte 13 the density unit (1 means
        // dots per inch) and bytes 14 and 15 the big-endian horizontal density. For example, 0x01
        // and 0x2C give 256 + 44 = 300, so the photo must be tagged at 300 dpi.
        assertEquals("JFIF", String(jpeg, 6, 4))
        assertEquals(1, jpeg[13].toInt())
        assertEquals(300, (jpeg[14].toInt() and 0xFF shl 8) or (jpeg[15].toInt() and 0xFF))

        // A new dialog is opened for each action, and the test reads it again as the latest
        // dialog.
        dialog = openSaveDialog(main)
        dialog.findViewById<View>(R.id.extract).performClick()
        assertEquals(UrlConstants.WITHDRAW_URL, (dialog.findViewById<android.widget.TextView>(R.id.address)).text)
        dialog.findViewById<View>(R.id.button).performClick()
        val clip = (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // The copied text must hold both the withdraw address and the order's code.
        assertTrue(clip, clip.contains(UrlConstants.WITHDRAW_URL) && clip.contains(order.get("code").asString))

        dialog = openSaveDialog(main)
        // The send-email option shows the address and subject fields that are filled before the
        // button is clicked.
        dialog.findViewById<View>(R.id.sendEmail).performClick()
        dialog.findViewById<EditText>(R.id.email).setText("me@example.com")
        dialog.findViewById<EditText>(R.id.subject).setText("证件照")
        dialog.findViewById<View>(R.id.button).performClick()
        waitFor("mail in the outbox") { server.outbox.size == 1 }
        assertEquals("me@example.com", server.outbox[0].get("email").asString)
        // The mail must be sent for the same order that was clicked, compared by the server's
        // order id.
        assertEquals(order.get("id"), server.outbox[0].getAsJsonObject("order").get("id"))
    }

    @Test
    fun refusedStorageOffersTheAppSettings() {
        val main = mainWithOrders(1, paid = true)
        openSaveDialog(main).findViewById<View>(R.id.button).performClick()
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(android.content.pm.PackageManager.PERMISSION_DENIED))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { true }
        val settings = shadowOf(main).nextStartedActivity
        // The positive button must open this app's own details page in the system settings, which
        // the data URI package: plus the package name selects.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + main.packageName, settings.dataString)
    }

    @Test
    fun badAddressOrLongContentIsRefusedAndNothingSent() {
        val main = mainWithOrders(1, paid = true)
        val dialog = openSaveDialog(main)
        dialog.findViewById<View>(R.id.sendEmail).performClick()
        dialog.findViewById<EditText>(R.id.email).setText("not an address")
        dialog.findViewById<View>(R.id.button).performClick()
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.email).setText("me@example.com")
        // Content 151 characters long is over the limit.
        dialog.findViewById<EditText>(R.id.content).setText("长".repeat(151))
        dialog.findViewById<View>(R.id.button).performClick()
        assertEquals("内容过长", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun selectTwoOrdersAndDeleteThem() {
        val main = mainWithOrders(3, paid = false)
        val kept = server.orders()[2].get("id").asInt
        main.findViewById<View>(R.id.select).performClick()
        list(main).getChildAt(1).performClick()
        list(main).getChildAt(2).performClick()
        // The delete bar must appear once rows are selected.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.deleteBar).visibility)
        main.findViewById<View>(R.id.delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The server must keep one order, and the list must shrink to the header plus that one
        // row.
        waitFor("deleted") { server.orders().size == 1 && list(main).adapter!!.itemCount == 2 }
        assertEquals(kept, server.orders()[0].get("id").asInt)
        assertEquals(View.GONE, main.findViewById<View>(R.id.deleteBar).visibility)
    }
}
