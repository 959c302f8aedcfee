/*
 * Wraps one PhotoSpec value read from the response key spec.
 */
package com.cymezo.idphotolite.bean.photo

class SingleSpecResult(
    val spec: PhotoSpec
)
