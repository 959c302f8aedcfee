package kotlinx.android.synthetic.main.load_more

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.cymezo.idphotolite.R

// The view accessors of layout load_more, as the Kotlin Android Extensions made them.
val View.loading: ProgressBar get() = findViewById(R.id.loading)
/**
 * Each read searches the receiver's subtree again, so hold the result when reading often.
 */
val View.errorText: TextView get() = findViewById(R.id.errorText)
val View.retry: TextView get() = findViewById(R.id.retry)
