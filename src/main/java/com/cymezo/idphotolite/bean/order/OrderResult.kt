/*
 * Wraps one Order value read from the response key order.
 */
package com.cymezo.idphotolite.bean.order

class OrderResult(
    val order: Order
)
