/*
 * Wraps one TenpayParams value read from the response key tenpay.
 */
package com.cymezo.idphotolite.bean.order

class TenpayParamsResult(
    val tenpay: TenpayParams
)
