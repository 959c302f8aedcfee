package com.cymezo.idphotolite.bean.order

import com.cymezo.idphotolite.bean.photo.Backdrop
import com.cymezo.idphotolite.bean.photo.PhotoSpec

/** The body of an order request; each kind of order is one. */
open class StorageOrder

/**
 * Sent with snake_case keys. For example, originKey becomes origin_key, while alikey stays alikey.
 */
class StorageChangeOrder(
    val specId: Int,
    val spec: PhotoSpec?,
    val backdrops: List<Backdrop>,
    val alikey: String,
    val originKey: String
) : StorageOrder()

/**
 * specId and spec default to null, and with serializeNulls they are still written. isflip stays
 * isflip as the key.
 */
class StorageChangeCropOrder(
    val specId: Int? = null,
    val spec: PhotoSpec? = null,
    val key: String?,
    val isflip: Boolean,
    val alikey: String?
) : StorageOrder()

/** A cut of an uploaded photo to a spec given by id or whole. */
class StorageChangeCut(val specId: Int? = null, val alikey: String, val spec: PhotoSpec? = null)

class CutResult(val url: String, val key: String, val alikey: String)

class AlipayParams(val orderString: String)

/**
 * Filled from snake_case JSON. For example, prepay_id becomes prepayId and package_value becomes
 * packageValue.
 */
class TenpayParams(
    val appId: String,
    val partnerId: String,
    val prepayId: String,
    val packageValue: String,
    val nonceStr: String,
    val timeStamp: String,
    val sign: String
)
