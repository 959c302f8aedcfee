package kotlinx.android.synthetic.main.activity_web_info

import android.app.Activity
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import com.cymezo.idphotolite.R

// The view accessors of layout activity_web_info, as the Kotlin Android Extensions made them.
val Activity.webView: WebView get() = findViewById(R.id.webView)
/**
 * The lookup runs on every read, so the activity must have set this layout first.
 */
val Activity.hint: TextView get() = findViewById(R.id.hint)
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
