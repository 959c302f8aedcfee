/*
 * Abstract ConstraintLayout base for views that show a SpecDetail, with display left to
 * subclasses.
 */
package com.cymezo.CaijianPhoto.activity.spec

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.cymezo.idphotolite.model.spec.SpecDetail

abstract class BaseSpecDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr:Int = 0
):ConstraintLayout(context,attrs,defStyleAttr){

    /**
     * Subclasses map the given spec's fields onto their own child views.
     */
    abstract fun bindSpec(spec: SpecDetail)

}
