package com.cymezo.idphotolite.http

/**
 * checkError replaces the message of this exception with a fixed download-failure text.
 */
class ImageDownloadException(val throwable: Throwable) : RuntimeException(throwable)
