/*
 * A closed set of three payment outcomes, so when expressions over it can be exhaustive.
 */
package com.cymezo.idphotolite.ui.pay

sealed class PayResult {
    object Success : PayResult()
    object Failed : PayResult()
    object Cancelled : PayResult()
}
