/*
 * An edit text that draws a fixed prefix before its content: measuring sizes the prefix, widened
 * left padding shifts typed text right, and drawing fills that gap.
 */
package com.cymezo.idphotolite.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class PrefixEditText(context: Context, attrs: AttributeSet) : AppCompatEditText(context, attrs) {
    private var prefix: String = ""
    private val prefixRect = Rect()

    override fun getCompoundPaddingLeft(): Int {
        return super.getCompoundPaddingLeft() + prefixRect.width()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Uses the parent's padding, not the overridden one, so the prefix starts where text would
        // otherwise begin.
        canvas.drawText(prefix, super.getCompoundPaddingLeft().toFloat(),
                getBaseline().toFloat(), paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        paint.getTextBounds(prefix, 0, prefix.length, prefixRect)

        if (prefix.isNotEmpty()) {
            // leave a space between the prefix and the text
            prefixRect.right += paint.measureText(" ").toInt()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * The new prefix width applies only after the next onMeasure pass.
     */
    fun setPrefix(s: String) {
        this.prefix = s
    }
}
