/*
 * Wraps one Origin value read from the response key origin.
 */
package com.cymezo.idphotolite.bean.photo

class Ossupload(
    val origin: Origin
)
