/*
 * Declares the Retrofit endpoints for tokens, orders, payment parameters, uploads, cuts, configs,
 * FAQ and feedback. Every call returns an RxJava Observable of Retrofit's Result, so HTTP error
 * responses and network failures arrive inside a Result rather than as onError, and the caller
 * checks which it got.
 */
package com.cymezo.idphotolite.http

import com.cymezo.idphotolite.bean.Configs
import com.cymezo.idphotolite.bean.Email
import com.cymezo.idphotolite.bean.FaqResult
import com.cymezo.idphotolite.bean.Feedback
import com.cymezo.idphotolite.bean.FeedbackTokenResult
import com.cymezo.idphotolite.bean.Token
import com.cymezo.idphotolite.bean.order.AlipayParamsResult
import com.cymezo.idphotolite.bean.order.CutResult
import com.cymezo.idphotolite.bean.order.GetOrdersResult
import com.cymezo.idphotolite.bean.order.OrderResult
import com.cymezo.idphotolite.bean.order.StorageChangeCut
import com.cymezo.idphotolite.bean.order.TenpayParamsResult
import com.cymezo.idphotolite.bean.photo.ChangeOssRequest
import com.cymezo.idphotolite.bean.photo.ChangeOssupload
import com.cymezo.idphotolite.bean.photo.HotSpecsResult
import com.cymezo.idphotolite.bean.photo.OssUploadResult
import io.reactivex.Observable
import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The photo API, relative to the host URL.
 */
interface NetworkService {

    @POST("token")
    fun getToken(@Body params: MutableMap<String, String>): Observable<Result<Token>>

    /**
     * page selects one page; the result's pageInfo carries the page count.
     */
    @GET("orders")
    fun getOrders(@Query("app") app: String, @Query("page") page: Int): Observable<Result<GetOrdersResult>>

    @GET("orders/{id}")
    fun getOrder(@Path("id") id: Int): Observable<Result<OrderResult>>

    /**
     * Sends the order ids as a JSON array of numbers.
     */
    @POST("orders/delete")
    fun deleteOrders(@Body ids: IntArray): Observable<Result<Unit>>

    /**
     * orderId here is the numeric Order.id used in paths, not the displayed orderId string.
     */
    @POST("orders/{id}/email")
    fun sendEmail(@Path("id") orderId: Int, @Body email: Email): Observable<Result<Unit>>

    /** The body is declared as Any so that Gson writes the fields of the order's own class. */
    @POST("orders")
    fun postOrder(@Query("app") app: String, @Body order: Any): Observable<Result<OrderResult>>

    @GET("orders/{id}/alipay")
    fun getAlipayParams(@Path("id") orderId: Int): Observable<Result<AlipayParamsResult>>

    @GET("orders/{id}/tenpay")
    fun getTenpayParams(@Path("id") orderId: Int): Observable<Result<TenpayParamsResult>>

    /**
     * Takes no body; the returned data holds an upload key and a path.
     */
    @POST("uploads")
    fun ossUpload(): Observable<Result<OssUploadResult>>

    @POST("uploads/change")
    fun ossChangeUpload(@Body request: ChangeOssRequest): Observable<Result<ChangeOssupload>>

    @GET("specs/hot")
    fun getHotSpecs(): Observable<Result<HotSpecsResult>>

    /**
     * cropCut and changeCropCut take the same body and return a CutResult with the cut's url and
     * keys.
     */
    @POST("cuts")
    fun cropCut(@Body cut: StorageChangeCut): Observable<Result<CutResult>>

    @POST("cuts/change")
    fun changeCropCut(@Body cut: StorageChangeCut): Observable<Result<CutResult>>

    @GET("configs")
    fun getConfigs(@Query("app") app: String): Observable<Result<Configs>>

    @GET("faq")
    fun fetchFaq(@Query("app") app: String): Observable<Result<FaqResult>>

    @POST("feedback/tokens")
    fun feedbackTokens(@Body params: Map<String, @JvmSuppressWildcards Any>): Observable<Result<FeedbackTokenResult>>

    @POST("feedback")
    fun postFeedback(@Body feedback: Feedback): Observable<Result<Unit>>
}
