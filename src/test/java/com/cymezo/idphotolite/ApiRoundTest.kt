package com.cymezo.idphotolite

import com.cymezo.idphotolite.bean.order.StorageChangeCropOrder
import com.cymezo.idphotolite.bean.order.StorageChangeCut
import com.cymezo.idphotolite.http.BodyExtractor
import com.cymezo.idphotolite.util.HttpClientHolder
import com.cymezo.idphotolite.util.PrefUtils
import com.cymezo.stub.ApiServer
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiRoundTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = ApiServer()
        PrefUtils.put("host", server.url())
    }

    @After
    fun stop() = server.stop()

    @Test
    fun tokenUploadCutOrderListDelete() {
        val api = App.component.getNetworkService()
        val token = api.getToken(mutableMapOf("install_id" to "i-1", "app" to AppConfig.sourceTag)).map(BodyExtractor()).blockingFirst()
        PrefUtils.setToken(token.token)

        val upload = api.ossUpload().map(BodyExtractor()).blockingFirst().data
        val photo = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        HttpClientHolder.upload(upload.path!!, photo.toByteArray())

        val cut = api.Cropcut(StorageChangeCut(specId = 1, alikey = upload.key)).map(BodyExtractor()).blockingFirst()
        val cutImage = ImageIO.read(ByteArrayInputStream(HttpClientHolder.client.newCall(okhttp3.Request.Builder().url(cut.url).build()).execute().body()!!.bytes()))
        assertEquals(295, cutImage.width)
        assertEquals(413, cutImage.height)

        val order = api.postOrder(AppConfig.sourceTag, StorageChangeCropOrder(specId = 1, key = cut.key, isflip = false, alikey = upload.key))
            .map(BodyExtractor()).blockingFirst().order
        assertEquals(990, order.priceTotal)
        assertEquals(false, order.isPaid)

        val listed = api.getOrders(AppConfig.sourceTag, 1).map(BodyExtractor()).blockingFirst()
        assertEquals(listOf(order.id), listed.orders.map { it.id })

        api.deleteOrders(intArrayOf(order.id)).map(BodyExtractor()).blockingFirst()
        assertTrue(api.getOrders(AppConfig.sourceTag, 1).map(BodyExtractor()).blockingFirst().orders.isEmpty())
    }
}
