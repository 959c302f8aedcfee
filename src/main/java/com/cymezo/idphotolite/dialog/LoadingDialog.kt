/*
 * Non-cancelable loading dialog: showLoading() displays it, then loads and starts a GIF and sets
 * the message text.
 */
package com.cymezo.idphotolite.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.cymezo.idphotolite.R
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class LoadingDialog(context: Context) : Dialog(context, R.style.normal_dialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.image_dialog)
        setCancelable(false)
    }

    fun showLoading(imageResId: Int, message:String){
        // show() must come first so onCreate has set the content view before the views are looked
        // up.
        show()
        findViewById<GifImageView>(R.id.image).setImageResource(imageResId)
        (findViewById<GifImageView>(R.id.image).drawable as GifDrawable).start()
        findViewById<TextView>(R.id.text).text = message
    }
}
