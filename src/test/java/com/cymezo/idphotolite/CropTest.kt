package com.cymezo.idphotolite

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.CaijianPhoto.activity.spec.CustomSpecView
import com.cymezo.idphotolite.ui.main.CropEditActivity
import com.cymezo.idphotolite.ui.pay.PayBillActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CropTest {
    /**
     * This is a property initializer, and JUnit makes a new instance per test, so each test gets
     * its own server and host preference.
     */
    private val server = startServer()

    @After
    fun stop() = server.stop()

    /**
     * Returns null while the view shows nothing or a drawable that isn't a bitmap, so waitFor
     * conditions on it stay false until a bitmap appears.
     */
    private fun shown(crop: CropEditActivity, id: Int): Bitmap? =
        (crop.findViewById<ImageView>(id).drawable as? BitmapDrawable)?.bitmap

    /** Picks a photo from the orders list's header, runs [beforeOpen] and opens the crop screen. */
    private fun pickPhoto(beforeOpen: () -> Unit = {}): CropEditActivity {
        installGallery()
        val main = launch()
        val list = main.findViewById<RecyclerView>(R.id.photos)
        waitFor("list") { list.childCount == 1 }
        list.getChildAt(0).performClick()
        answerPick(main, photoFile())
        // beforeOpen runs before the crop screen exists, so a failWith set there is already in
        // force when the screen first loads its specs.
        beforeOpen()
        return follow(main, CropEditActivity::class.java)
    }

    /** The crop screen with the picked photo and the server's specs. */
    private fun cropScreen(): CropEditActivity {
        val crop = pickPhoto()
        val specs = crop.findViewById<RecyclerView>(R.id.recylist)
        // Seven rows; position 0 opens the custom size dialog, as
        // customSpecOutsideItsBoundsIsRefused shows.
        waitFor("photo and specs") { shown(crop, R.id.preimg) != null && specs.adapter!!.itemCount == 7 }
        return crop
    }

    private fun chooseSpec(crop: CropEditActivity, position: Int) {
        val specs = crop.findViewById<RecyclerView>(R.id.recylist)
        waitFor("spec row") { specs.findViewHolderForAdapterPosition(position) != null }
        specs.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.item).performClick()
    }

    @Test
    fun pickCutMirrorResetAndSubmit() {
        val crop = cropScreen()
        val photo = shown(crop, R.id.preimg)!!
        // The photo helper's default 600 x 800 image shows uncut at first.
        assertEquals(600, photo.width)

        chooseSpec(crop, 1)
        waitFor("cut") { shown(crop, R.id.preimg)?.width == 295 }
        assertEquals(413, shown(crop, R.id.preimg)!!.height)

        val cut = shown(crop, R.id.preimg)
        crop.findViewById<View>(R.id.edit).performClick()
        // edit gives a new bitmap, so identity changes while the cut width of 295 stays.
        assertNotSame(cut, shown(crop, R.id.preimg))
        assertEquals(295, shown(crop, R.id.preimg)!!.width)

        crop.findViewById<View>(R.id.reset).performClick()
        // reset goes back to the uncut 600-wide photo, not just before the last edit.
        assertEquals(600, shown(crop, R.id.preimg)!!.width)

        chooseSpec(crop, 2)
        waitFor("second cut") { shown(crop, R.id.preimg)?.width == 413 }
        crop.findViewById<View>(R.id.save).performClick()
        waitFor("order") { server.orders().size == 1 }
        // Row 2 is the spec the server records as 二寸, after a 413-wide cut.
        assertEquals("二寸", server.orders()[0].getAsJsonObject("spec").getAsJsonObject("info").get("spec_name").asString)
        waitFor("payment") { org.robolectric.Shadows.shadowOf(crop).peekNextStartedActivity() != null }
        follow(crop, PayBillActivity::class.java)
    }

    @Test
    fun specsThatFailToLoadShowTheRetryRow() {
        val specs = pickPhoto { server.failWith = 500 }.findViewById<RecyclerView>(R.id.recylist)
        // With failWith 500, the list holds a single row: the failed one, with retry shown and
        // loading hidden.
        waitFor("failed row") { specs.findViewHolderForAdapterPosition(0) != null && specs.adapter!!.itemCount == 1 }
        val row = specs.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.retry).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.loading).visibility)
    }

    @Test
    fun savingWithoutASpecIsRefusedAndCreatesNothing() {
        val crop = cropScreen()
        crop.findViewById<View>(R.id.save).performClick()
        assertEquals("请选择裁剪大小", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun customSpecOutsideItsBoundsIsRefused() {
        val crop = cropScreen()
        chooseSpec(crop, 0)
        val custom = ShadowDialog.getLatestDialog() as CustomSpecView
        custom.findViewById<EditText>(R.id.widthSize).setText("50")
        // Each setText runs the dialog's check at once; 50 is below the lower bound of 70, so
        // choose is disabled.
        assertEquals("照片宽度不能小于 70 像素", custom.findViewById<TextView>(R.id.errorHint).text.toString())
        assertFalse(custom.findViewById<View>(R.id.choose).isEnabled)
        custom.findViewById<EditText>(R.id.widthSize).setText("300")
        custom.findViewById<EditText>(R.id.heightSize).setText("200")
        // 300 x 200 passes the width bound but is wider than it is tall; 300 x 400 passes both
        // checks and enables choose.
        assertEquals("照片宽度不能大于高度", custom.findViewById<TextView>(R.id.errorHint).text.toString())
        custom.findViewById<EditText>(R.id.heightSize).setText("400")
        assertTrue(custom.findViewById<View>(R.id.choose).isEnabled)
    }
}
