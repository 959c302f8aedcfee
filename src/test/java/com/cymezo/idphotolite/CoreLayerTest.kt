/*
 * Checks the Retrofit service from App's component against a MockWebServer, whose URL becomes the
 * host preference. BodyExtractor turns the token answer into its body and the 404 into an
 * HttpException with the JSON message and code. After the server shuts down, the refused
 * connection surfaces as a WrappedException instead.
 */
package com.cymezo.idphotolite

import app.error.WrappedException
import com.cymezo.idphotolite.http.BodyExtractor
import com.cymezo.idphotolite.http.HttpException
import com.cymezo.idphotolite.util.PrefUtils
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreLayerTest {

    @Test
    fun callThroughTheGraphMapsAnswersAndErrors() {
        val server = MockWebServer()
        server.start()
        PrefUtils.put("host", server.url("/").toString())
        // Answers are served in queue order, so the token call must come before the order call.
        server.enqueue(MockResponse().setBody("""{"token":"t-1"}"""))
        server.enqueue(MockResponse().setResponseCode(404).setBody("""{"message":"订单不存在","code":404}"""))
        val service = App.component.getNetworkService()

        val token = service.getToken(mutableMapOf("install_id" to "i")).map(BodyExtractor()).blockingFirst()
        assertEquals("t-1", token.token)
        assertEquals("/token", server.takeRequest().path)

        val notFound = runCatching { service.getOrder(7).map(BodyExtractor()).blockingFirst() }.exceptionOrNull()
        assertTrue(notFound is HttpException)
        assertEquals("订单不存在", notFound!!.message)
        assertEquals(404, (notFound as HttpException).code)

        server.shutdown()
        val refused = runCatching { service.getOrder(7).map(BodyExtractor()).blockingFirst() }.exceptionOrNull()
        assertTrue(refused.toString(), refused is WrappedException)
    }
}
