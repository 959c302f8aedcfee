/*
 * Extension properties on Fragment that return the main fragment's views by id. They look each
 * view up in requireView() on every read, so they work only while the fragment has a view. Before
 * its view is created or after it is destroyed, requireView throws.
 */
package kotlinx.android.synthetic.main.fragment_main

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.ui.view.EmptyView
import com.cymezo.idphotolite.ui.view.LoadingView
import pl.droidsonroids.gif.GifImageView

// The view accessors of layout fragment_main, as the Kotlin Android Extensions made them.
val Fragment.swipe: SwipeRefreshLayout get() = requireView().findViewById(R.id.swipe)
val Fragment.settings: TextView get() = requireView().findViewById(R.id.settings)
val Fragment.select: TextView get() = requireView().findViewById(R.id.select)
/**
 * This is the orders list that AppStart and CropTest read by R.id.photos.
 */
val Fragment.photos: RecyclerView get() = requireView().findViewById(R.id.photos)
val Fragment.loadingView: LoadingView get() = requireView().findViewById(R.id.loadingView)
val Fragment.emptyView: EmptyView get() = requireView().findViewById(R.id.emptyView)
val Fragment.simpleDraweeView: GifImageView get() = requireView().findViewById(R.id.simpleDraweeView)
