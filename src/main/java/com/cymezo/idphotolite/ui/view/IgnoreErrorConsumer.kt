package com.cymezo.idphotolite.ui.view

import f.a.x0.g_2

/**
 * Swallows timer errors so a failed stop never crashes the subscriber.
 */
object IgnoreErrorConsumer : g_2<Throwable> {
    override fun 晩(t: Throwable) {
    }
}
