/*
 * Exercises the service tab of the main screen: the FAQ list with its error and retry path, the
 * phone and consult entries, and the feedback screen. servicePage opens the tab and returns the
 * root view of the ServiceFragment, where each test finds its controls. The server's failWith
 * switch turns request failures on and off. Its outbox and stored files show what the feedback
 * screen uploaded.
 */
package com.cymezo.idphotolite

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idphotolite.service.ServiceFragment
import com.cymezo.idphotolite.ui.feedback.FeedbackActivity
import com.cymezo.idphotolite.ui.main.MainActivity
import com.qiyukf.unicorn.api.Unicorn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ServiceTest {
    private val server = startServer()

    @After
    fun stop() = server.stop()

    /**
     * first throws if no ServiceFragment is attached, and requireView throws if that fragment has
     * no view yet, so a tab that did not open fails here.
     */
    private fun servicePage(main: MainActivity): View {
        main.findViewById<View>(R.id.tabService).performClick()
        return main.supportFragmentManager.fragments.first { it is ServiceFragment }.requireView()
    }

    @Test
    fun faqPhoneAndConsult() {
        val page = servicePage(launch())
        val faqs = page.findViewById<RecyclerView>(R.id.faqList)
        // The wait needs both the list being shown and two FAQ rows laid out.
        waitFor("FAQ") { faqs.visibility == View.VISIBLE && faqs.childCount == 2 }
        assertEquals("照片不满意可以重新制作吗？", faqs.getChildAt(0).findViewById<android.widget.TextView>(R.id.question).text)

        page.findViewById<View>(R.id.phone).performClick()
        val dial = shadowOf(App.instance).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The phone entry opens the dialer with the number filled in, without placing the call.
        assertEquals("tel:13000000000", dial.dataString)

        page.findViewById<View>(R.id.wechat).performClick()
        // The consult entry hands Unicorn a ConsultSource whose title is the app name; Unicorn
        // keeps it as lastSource, which the test reads back.
        assertEquals(App.instance.getString(R.string.app_name), Unicorn.lastSource.title)
    }

    @Test
    fun faqErrorShowsRetryThatReloads() {
        // Failing every request makes the FAQ load end in the empty view with a retry button.
        // Clearing failWith before the click lets the reload succeed.
        server.failWith = 500
        val page = servicePage(launch())
        val empty = page.findViewById<View>(R.id.emptyView)
        waitFor("retry view") { empty.visibility == View.VISIBLE }
        server.failWith = null
        empty.findViewById<View>(R.id.loadResultButton).performClick()
        val faqs = page.findViewById<RecyclerView>(R.id.faqList)
        waitFor("FAQ") { faqs.visibility == View.VISIBLE && faqs.childCount == 2 }
    }

    @Test
    fun feedbackWithAPictureReachesTheOutboxAndAnEmptyOneIsNotSent() {
        installGallery()
        val main = launch()
        servicePage(main).findViewById<View>(R.id.feedback).performClick()
        val feedback = follow(main, FeedbackActivity::class.java)

        // A send with no content must be refused with the feedback-empty toast.
        feedback.findViewById<View>(R.id.send).performClick()
        assertEquals(App.instance.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast())

        feedback.findViewById<View>(R.id.addImage).performClick()
        // The gallery installed above answers the pick with a photo file.
        answerPick(feedback, photoFile())
        val images = feedback.findViewById<android.widget.LinearLayout>(R.id.images)
        // After one picture is added, the images row holds two children.
        waitFor("picture added") { images.childCount == 2 }
        feedback.findViewById<EditText>(R.id.content).setText("照片很好看")
        feedback.findViewById<View>(R.id.send).performClick()
        waitFor("feedback sent") { server.outbox.size == 1 }
        val sent = server.outbox[0]
        assertEquals("照片很好看", sent.get("content").asString)
        // The picture is uploaded under the sent feedback_key plus -0, the suffix of the first
        // picture.
        assertNotNull(server.file(sent.get("feedback_key").asString + "-0"))
        waitFor("screen closed") { feedback.isFinishing }
    }
}
