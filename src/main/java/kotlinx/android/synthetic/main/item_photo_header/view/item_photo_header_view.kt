package kotlinx.android.synthetic.main.item_photo_header.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.idphotolite.R

// The view accessors of layout item_photo_header, as the Kotlin Android Extensions made them.
val View.icon: ImageView get() = findViewById(R.id.icon)
/**
 * Same names as pay_choice_layout; import only one of the two packages per file.
 */
val View.text: TextView get() = findViewById(R.id.text)
