package kotlinx.android.synthetic.main.activity_pay

import android.app.Activity
import android.widget.TextView
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.ui.pay.PayChoiceView

// The view accessors of layout activity_pay, as the Kotlin Android Extensions made them.
val Activity.alipayView: PayChoiceView get() = findViewById(R.id.alipayView)
/**
 * Every read runs findViewById again, and an id missing from the current layout makes the getter
 * throw.
 */
val Activity.wechatView: PayChoiceView get() = findViewById(R.id.wechatView)
val Activity.pay: TextView get() = findViewById(R.id.pay)
val Activity.price: TextView get() = findViewById(R.id.price)
val Activity.orderIdText: TextView get() = findViewById(R.id.orderIdText)
