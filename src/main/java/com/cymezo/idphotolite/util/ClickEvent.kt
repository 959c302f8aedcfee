/*
 * Extension that records the receiving string as a bare analytics event name.
 */
package com.cymezo.idphotolite.util

fun String.click() {
    UmengEvents.recordEvent(this)
}
