package kotlinx.android.synthetic.main.loading_layout

import android.view.View
import com.cymezo.idphotolite.R
import pl.droidsonroids.gif.GifImageView

// The view accessors of layout loading_layout, as the Kotlin Android Extensions made them.
val View.gifHolder: GifImageView get() = findViewById(R.id.gifHolder)
