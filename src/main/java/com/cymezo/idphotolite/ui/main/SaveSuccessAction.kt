/*
 * A shared callback that ignores its string argument and shows a save confirmation toast.
 */
package com.cymezo.idphotolite.ui.main

import com.cymezo.idphotolite.util.Toasts

internal object SaveSuccessAction : (String) -> Unit {
  override fun invoke(it: String) {
    Toasts.showShort("保存成功")
  }
}
