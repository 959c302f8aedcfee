/*
 * Self-inflating panel that shows a PhotoSpec's title, pixel size, dpi and file size, runs a
 * caller action on confirm and hides itself on close.
 */
package com.cymezo.CaijianPhoto.activity.spec

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cymezo.CaijianPhoto.R
import com.cymezo.idphotolite.bean.photo.PhotoSpec

class SpecDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr:Int = 0
):ConstraintLayout(context,attrs,defStyleAttr){

    /**
     * Inflating into this in init means the ids looked up in showSpec exist as soon as the view is
     * constructed.
     */
    init {
        inflate(context, R.layout.layout_spec_detail,this)
    }

    fun showSpec(spec:PhotoSpec,action: () -> Unit){
        this.visibility = View.VISIBLE
        findViewById<TextView>(R.id.title).text = spec.title
        findViewById<TextView>(R.id.pixelSize).text = spec.pixelSize
        findViewById<TextView>(R.id.dpi).text = spec.dpi
        findViewById<TextView>(R.id.fileSize).text = spec.fileSize
        // Each call replaces the earlier listener, so only the latest action runs; confirming does
        // not hide the panel.
        findViewById<TextView>(R.id.confirm).setOnClickListener {
            action()
        }
        // Close only sets GONE; a later showSpec call makes the panel visible again.
        findViewById<ImageView>(R.id.close).setOnClickListener {
            this.visibility = View.GONE
        }
    }
}
