/*
 * A singleton click listener that ignores clicks, keeping a view clickable but inert.
 */
package com.cymezo.idphotolite.ui.view

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) = Unit
}
