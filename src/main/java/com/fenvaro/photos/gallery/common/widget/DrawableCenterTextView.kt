/*
 * Draws the text with its left or right compound drawable shifted together toward the centre, by
 * translating the canvas by the measured width of drawable, padding and trimmed text before the
 * normal draw.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 图片于文字居中对齐的TextView
 *
 */
class DrawableCenterTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    override fun onDraw(canvas: Canvas) {
        val stringWidth: Int
        val textWidth: Int
        val drawables = compoundDrawables
        val drawableLeft = drawables[0]
        val drawableRight = drawables[2]
        val textPaint = paint
        val s = text.toString()
        var started = false
        var start = 0
        var end = s.length - 1
        var next: Int = 0
        // Trims leading and trailing characters at or below a space by moving start forward and
        // then end back; for empty or all-blank text start passes end and the measured width is 0.
        while (start <= end) {
            next = if (started) end else start
            val c = s[next].compareTo(' ') <= 0
            if (!started) {
                if (!c) {
                    started = true
                } else {
                    start++
                }
            } else {
                if (!c) {
                    break
                } else {
                    end--
                }
            }
        }
        stringWidth = textPaint.measureText(s.subSequence(start, end + 1).toString()).toInt()
        val tptWidth = compoundDrawablePadding
        if (drawableLeft != null) {
            textWidth = drawableLeft.intrinsicWidth + stringWidth + tptWidth
            canvas.save()
            // Shifts by half the free width, e.g. width 300, drawable 24, text 100 and padding 8
            // give textWidth 132 and a shift of 84 px; there is no shift when the content is as
            // wide as the view.
            if (width - textWidth > 0) {
                canvas.translate((width - textWidth) / 2.0f, 0f)
            }
        } else if (drawableRight != null) {
            textWidth = drawableRight.intrinsicWidth + stringWidth + tptWidth
            canvas.save()
            if (width - textWidth > 0) {
                canvas.translate(-(width - textWidth) / 2.0f, 0f)
            }
        }
        super.onDraw(canvas)
    }
}
