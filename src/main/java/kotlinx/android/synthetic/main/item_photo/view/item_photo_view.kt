package kotlinx.android.synthetic.main.item_photo.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.idphotolite.R
import com.google.android.material.card.MaterialCardView

// The view accessors of layout item_photo, as the Kotlin Android Extensions made them.
val View.image: ImageView get() = findViewById(R.id.image)
/**
 * Searches only below the receiver, so call these on an item's root, not on the list.
 */
val View.card: MaterialCardView get() = findViewById(R.id.card)
val View.imgHint: ImageView get() = findViewById(R.id.imgHint)
val View.toPayCover: TextView get() = findViewById(R.id.toPayCover)
