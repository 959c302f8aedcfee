/*
 * Passes each CutResult through unchanged as the last map step in fetchSpec.
 */
package com.cymezo.idphotolite.ui.main

import com.cymezo.idphotolite.bean.order.CutResult
import io.reactivex.functions.Function

internal object CutResultMapper : Function<CutResult, CutResult> {
    override fun apply(it: CutResult): CutResult {
        return it
    }
}
