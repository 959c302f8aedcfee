/*
 * Wraps one AlipayParams value read from the response key alipay.
 */
package com.cymezo.idphotolite.bean.order

class AlipayParamsResult(
    val alipay: AlipayParams
)
