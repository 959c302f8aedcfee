package kotlinx.android.synthetic.main.pay_choice_layout

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.idphotolite.R

// The view accessors of layout pay_choice_layout, as the Kotlin Android Extensions made them.
val View.icon: ImageView get() = findViewById(R.id.icon)
/**
 * Uses the same R.id values as item_photo_header's icon and text, so either import finds the same
 * views.
 */
val View.text: TextView get() = findViewById(R.id.text)
val View.check: ImageView get() = findViewById(R.id.check)
