/*
 * Shows any error it receives as an error toast, through one shared instance passed as a subscribe
 * error handler.
 */
package com.cymezo.idphotolite.ui.feedback

import com.cymezo.idphotolite.util.Toasts
import io.reactivex.functions.Consumer

internal class ErrorLogger<T> private constructor() : Consumer<Throwable> {
  override fun accept(e: Throwable) = Toasts.showError(e)

  companion object {
    val instance: ErrorLogger<Throwable> = ErrorLogger()
  }
}
