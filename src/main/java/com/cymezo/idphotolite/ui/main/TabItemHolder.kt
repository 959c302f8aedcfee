/*
 * Groups a tab's selected and unselected icons with its text view.
 */
package com.cymezo.idphotolite.ui.main

import android.widget.ImageView
import android.widget.TextView

class TabItemHolder (
        val selected: ImageView, val unselected: ImageView, val text: TextView
)
