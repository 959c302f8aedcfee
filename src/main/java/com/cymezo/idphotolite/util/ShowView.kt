package com.cymezo.idphotolite.util

import android.view.View

/**
 * Shows one of a set of views at a time, such as a list, its loading view and its empty view.
 */
class ShowView {
    private val views = mutableListOf<View>()

    fun register(view: View) {
        // Adding the same view twice has no effect.
        if (view !in views) views.add(view)
    }

    /** Forgets the views of an earlier view creation. */
    fun clear() = views.clear()

    fun reset() = clear()

    /** Shows [view] and hides every other registered view. */
    fun show(view: View) {
        register(view)
        // Compared by identity, so only that exact view is shown.
        views.forEach { it.visibility = if (it === view) View.VISIBLE else View.GONE }
    }

    fun hide(view: View) {
        register(view)
        // Hides only this view; the others keep their visibility.
        view.visibility = View.GONE
    }
}
