package kotlinx.android.synthetic.main.load_result_layout

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.idphotolite.R

// The view accessors of layout load_result_layout, as the Kotlin Android Extensions made them.
val View.loadResultImage: ImageView get() = findViewById(R.id.loadResultImage)
/**
 * Searches only below the receiver; if the id appears twice, the first match in traversal order
 * wins.
 */
val View.loadResultMessage: TextView get() = findViewById(R.id.loadResultMessage)
val View.loadResultExtra: TextView get() = findViewById(R.id.loadResultExtra)
val View.loadResultButton: Button get() = findViewById(R.id.loadResultButton)
