/*
 * A compound ConstraintLayout row for one payment option that inflates its own layout once at
 * construction. initView fills the icon and label, while check and uncheck only swap the indicator
 * image. The view keeps no selection state, so callers must check one row and uncheck the others
 * themselves.
 */
package com.cymezo.idphotolite.ui.pay

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.util.CommonUtils
import kotlinx.android.synthetic.main.pay_choice_layout.*

class PayChoiceView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Inflating with this as the root attaches the children here, so the synthetic icon, text
        // and check references resolve against this view.
        View.inflate(context, R.layout.pay_choice_layout, this)
    }

    fun initView(iconId: Int, nameString: String) {
        icon.setImageDrawable(CommonUtils.loadDrawable(context, iconId))
        this.text.text = nameString
    }

    fun uncheck() {
        check.setImageDrawable(CommonUtils.loadDrawable(context, R.drawable.icon_pay_unselected))
    }

    fun check() {
        check.setImageDrawable(CommonUtils.loadDrawable(context, R.drawable.icon_pay_selected))
    }
}
