/*
 * Carries an HTTP status code and an optional parsed Error. The message is null when there is no
 * Error, while the localized message adds the request URL.
 */
package com.cymezo.idphotolite.http

import com.cymezo.idphotolite.bean.Error

class HttpException(val code: Int, val error: Error?, private val requestUrl: String) : RuntimeException() {

    override val message: String?
        get() = if (error == null) {
            null
        } else error.message

    override fun getLocalizedMessage(): String {
        return if (error == null) {
            "no message"
        } else error.message + " " + requestUrl
    }
}
