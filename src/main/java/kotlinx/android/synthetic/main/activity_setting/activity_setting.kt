/*
 * Extension properties that return the settings screen's views by id. Each read looks the view up
 * again, because nothing is cached.
 */
package kotlinx.android.synthetic.main.activity_setting

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.idphotolite.R

// The view accessors of layout activity_setting, as the Kotlin Android Extensions made them.
val Activity.clearCache: TextView get() = findViewById(R.id.clearCache)
/**
 * photos here is a TextView, while fragment_main's photos is a RecyclerView. The imported package
 * decides which one the name means.
 */
val Activity.rate: TextView get() = findViewById(R.id.rate)
val Activity.version: TextView get() = findViewById(R.id.version)
val Activity.update: TextView get() = findViewById(R.id.update)
val Activity.privacy: TextView get() = findViewById(R.id.privacy)
val Activity.photos: TextView get() = findViewById(R.id.photos)
val Activity.recommend: TextView get() = findViewById(R.id.recommend)
val Activity.changeHost: TextView get() = findViewById(R.id.changeHost)
val Activity.icon: ImageView get() = findViewById(R.id.icon)
