package com.cymezo.idphotolite.bean.order

import android.os.Parcel
import android.os.Parcelable
import com.cymezo.idphotolite.bean.photo.Backdrop
import com.google.gson.Gson

/**
 * An order as the API returns it; [id] addresses it in requests, [orderId] is the number shown.
 * It travels between screens as its JSON form.
 */
class Order(
    val id: Int,
    val orderId: String,
    val isPaid: Boolean,
    val code: String?,
    val folderName: String,
    val priceTotal: Int,
    val spec: OrderSpec,
    val photo: OrderPhoto
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The whole order, nested spec and photo included, is written as one JSON string, so the
        // nested classes need no Parcelable of their own. A plain Gson is used, so keys keep their
        // Kotlin names rather than snake_case.
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Order> {
        /**
         * Must read with the same default Gson as writeToParcel, or the keys will not match.
         */
        override fun createFromParcel(parcel: Parcel): Order = Gson().fromJson(parcel.readString(), Order::class.java)

        override fun newArray(size: Int): Array<Order?> = arrayOfNulls(size)
    }
}

class OrderSpec(val info: SpecInfo)

class SpecInfo(val specName: String)

class OrderPhoto(
    val url: String?,
    val maskUrl: String?,
    val backUrl: String?,
    val originalUrl: String?,
    val backgroundUrl: String?,
    val backdrops: ArrayList<Backdrop>
)

class GetOrdersResult(val orders: List<Order>, val pageInfo: PageInfo)

class PageInfo(val pageCount: Int)
