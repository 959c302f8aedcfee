/*
 * Checks the app's HTTP error rules against a local mock server and the Rx retry rule on virtual
 * time. A 401 answer clears the stored token and becomes an HttpException whose user message is
 * the server's text. An error page the app cannot parse comes out as a WrappedException carrying
 * the generic unknown-error string. A separate test checks that the retry policy from HttpHelper
 * resubscribes only for one error code and gives up after a fixed number of tries.
 */
package com.cymezo.idphotolite

import app.error.WrappedException
import com.cymezo.idphotolite.bean.Error
import com.cymezo.idphotolite.http.BodyExtractor
import com.cymezo.idphotolite.http.HttpException
import com.cymezo.idphotolite.http.HttpHelper
import com.cymezo.idphotolite.util.PrefUtils
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HttpRulesTest {

    /**
     * The second test swaps the computation scheduler for a TestScheduler, so the reset must run
     * after every test to keep the swap from leaking into others.
     */
    @After
    fun resetRx() = RxJavaPlugins.reset()

    @Test
    fun unauthorizedClearsTheTokenAndAnUnreadableServerErrorIsWrapped() {
        val server = MockWebServer()
        // MockWebServer answers in enqueue order, so the first getOrder gets the 401 and the
        // second gets the HTML 502.
        server.enqueue(MockResponse().setResponseCode(401).setBody("""{"message":"登录已失效","code":401}"""))
        server.enqueue(MockResponse().setResponseCode(502).setBody("<html>bad gateway</html>"))
        server.start()
        // The host must be stored before getNetworkService is called, because the service is built
        // against the host stored at that point.
        PrefUtils.put("host", server.url("/").toString())
        PrefUtils.setToken("stale")
        val api = App.component.getNetworkService()

        // blockingFirst rethrows the stream's error, and exceptionOrNull turns it into a value;
        // the cast on the next line fails the test if the error is of another type.
        val unauthorized = runCatching { api.getOrder(1).map(BodyExtractor()).blockingFirst() }.exceptionOrNull()
        assertEquals(401, (unauthorized as HttpException).code)
        assertTrue(PrefUtils.isTokenEmpty)
        // the request URL the exception carries is cut from what the user is told
        assertEquals("登录已失效", HttpHelper.checkError(unauthorized).trim())

        val badGateway = runCatching { api.getOrder(1).map(BodyExtractor()).blockingFirst() }.exceptionOrNull()
        assertTrue(badGateway.toString(), badGateway is WrappedException)
        assertEquals(App.instance.getString(R.string.unknown_error), badGateway!!.message)
        server.shutdown()
    }

    @Test
    fun retryDelayRetriesOnlyTheBusyCode() {
        val time = TestScheduler()
        // Delayed retries then wait on virtual time, and nothing happens until advanceTimeBy moves
        // the clock.
        RxJavaPlugins.setComputationSchedulerHandler { time }
        var calls = 0
        fun call(code: Int) = Observable.defer {
            calls++
            Observable.error<Int>(HttpException(400, Error("busy", code), "url"))
        }.retryWhen(HttpHelper.provideRetryDelay()).test()

        // Code 400 is not retried, so the source is subscribed once and the error passes straight
        // through.
        val other = call(400)
        assertEquals(1, calls)
        other.assertError(HttpException::class.java)

        calls = 0
        val busy = call(10086)
        // Moving the clock 12 virtual seconds covers the whole retry schedule: four calls means
        // one first try plus three retries, and after the last one the HttpException reaches the
        // subscriber.
        time.advanceTimeBy(2 + 4 + 6, TimeUnit.SECONDS)
        assertEquals(4, calls)
        busy.assertError(HttpException::class.java)
    }
}
