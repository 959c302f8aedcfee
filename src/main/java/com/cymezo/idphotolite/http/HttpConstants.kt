/*
 * Declares a default retry count of 10, visible only inside this file.
 */
package com.cymezo.idphotolite.http

private const val DEFAULT_RETRY_TIMES = 10
