package com.cymezo.idphotolite.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.cymezo.idphotolite.R
import kotlinx.android.synthetic.main.loading_layout.*
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

/**
 * Only a two-argument constructor exists, so this view can be created from XML layouts but not
 * from code with a Context alone.
 */
class LoadingView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    init {
        inflate(context, R.layout.loading_layout, this)
        // Called after inflate because loadGif looks up the gifHolder child, which exists only
        // once the layout is added.
        loadGif(R.drawable.loading)
    }

    /**
     *  Show a message below the animation
     *
     *  @param text          Text to display
     */
    fun showMessage(text: String) {
        val textView = findViewById<TextView>(R.id.message)
        textView.text = text
    }

    /**
     *  Load GIF image to memory and start it
     *
     *  @param resId         Drawable resource ID of the GIF
     */
    fun loadGif(resId: Int) {
        // The cast on the next line needs resId to be a GIF resource; any other drawable type
        // throws ClassCastException.
        findViewById<GifImageView>(R.id.gifHolder).setImageResource(resId)
        (gifHolder.drawable as GifDrawable).start()
    }


}
