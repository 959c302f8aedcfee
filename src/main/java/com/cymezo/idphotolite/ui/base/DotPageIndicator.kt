/*
 * Draws a row of dot images in a LinearLayout to mark which page of a RecyclerView is shown. The
 * chainable setters only store settings, and setCircular must be called last because it is the
 * call that rebuilds the dots from the current container, item count, color and drawable. As a
 * scroll listener it reads the first visible position from the supplied layout manager and
 * highlights the dot at that position modulo the dot count, so a circular list with more items
 * than dots wraps around the row.
 */
package com.cymezo.idphotolite.ui.base

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IntRange
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.util.AppUtils
import com.cymezo.idphotolite.util.CommonUtils

class DotPageIndicator(private val context: Context) : RecyclerView.OnScrollListener() {
    private val dots: MutableList<ImageView> = mutableListOf()

    private var selectedDrawable: Drawable? = null
    private var unselectedDrawable: Drawable? = null
    private var container: LinearLayout? = null
    private var itemCount: Int = 0
    private var selectedColor: Int? = null
    private var layoutManager: LinearLayoutManager? = null
    private var startPosition: Int = 0
    private var circular: Boolean = false

    @DrawableRes
    private var dotResId: Int = R.drawable.dot

    private fun rebuildDots() {

        container?.let { container ->

            container.removeAllViews()
            dots.clear()

            // With fewer than two items the row is hidden and the dot list stays empty, so later
            // calls to selectPosition return early.
            if (itemCount < 2) {
                container.visibility = View.GONE
                return
            } else {
                container.visibility = View.VISIBLE
            }

            val padding = AppUtils.dpToPx(3f)

            // The Primary color is only a fallback when none was set, and it is kept for later
            // rebuilds.
            if (selectedColor == null) {
                selectedColor = CommonUtils.loadColor(context, R.color.Primary)
            }

            selectedDrawable = CommonUtils.loadDrawable(context, dotResId)
            selectedDrawable!!.setColorFilter(selectedColor!!, PorterDuff.Mode.SRC_IN)

            unselectedDrawable = CommonUtils.loadDrawable(context, dotResId)

            for (i in 0 until itemCount) {

                val dot = ImageView(context).apply {
                    // Vertical padding is twice the horizontal one: if dpToPx(3f) gives 9, each
                    // dot gets 9 on the sides and 18 above and below.
                    setPadding(padding, padding * 2, padding, padding * 2)
                }
                container.addView(dot)
                dots.add(dot)
            }

            // A circular indicator always starts with dot 0 highlighted, and any other starts at
            // startPosition.
            selectPosition(if (circular) 0 else startPosition)
        }
    }

    fun setContainer(container: LinearLayout?): DotPageIndicator {
        this.container = container
        return this
    }

    fun setItemCount(@IntRange(from = 0) count: Int): DotPageIndicator {
        itemCount = count
        return this
    }

    fun setSelectedColor(@ColorInt color: Int): DotPageIndicator {
        selectedColor = color
        return this
    }

    fun setLayoutManager(layoutManager: LinearLayoutManager): DotPageIndicator {
        this.layoutManager = layoutManager
        return this
    }

    fun setDotResId(@DrawableRes resId: Int): DotPageIndicator {
        this.dotResId = resId
        return this
    }

    @JvmOverloads
    fun setCircular(circular: Boolean = false): DotPageIndicator {
        this.circular = circular

        if (itemCount < 0) {
            throw IllegalArgumentException("OnScrollListener init error")
        }

        rebuildDots()
        return this
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // Without a layout manager the position falls back to 0, which highlights the first dot.
        val position: Int = layoutManager?.findFirstVisibleItemPosition() ?: 0

        selectPosition(position)
    }

    fun selectPosition(position: Int) {

        if (container == null || dots.size < 2) {
            return
        }

        // With 3 dots, position 7 maps to 7 % 3 = 1, the second dot. A position of -1, which
        // RecyclerView reports as NO_POSITION, stays -1 and matches no dot, so every dot is drawn
        // unselected.
        val realPosition = position % dots.size

        // Each dot is reset on every call, so exactly one dot is drawn selected whenever
        // realPosition is in range.
        for (i in 0 until dots.size) {
            dots[i].setImageDrawable(if (i == realPosition) selectedDrawable else unselectedDrawable)
        }
    }
}
