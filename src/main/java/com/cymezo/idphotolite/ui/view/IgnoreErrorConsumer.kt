/*
 * An Rx error consumer that silently discards every Throwable it receives.
 */
package com.cymezo.idphotolite.ui.view

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
