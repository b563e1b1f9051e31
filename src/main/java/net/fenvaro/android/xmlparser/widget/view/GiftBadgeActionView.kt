/*
 * Builds a toolbar action view that stacks a gift icon under a small count badge pinned to its
 * top-end corner. The badge always shows the count field: one method resets it from the app list
 * and the other raises it by one. Both redraw through showCount, which hides the badge while the
 * count is zero.
 */
package net.fenvaro.android.xmlparser.widget.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat
import ar.selfie.beauty.camera.R
import promotion.AppUtils

/**
 * The gift button of the gallery's toolbar: a gift icon with a badge counting the promoted apps
 * of the app list. updateBadge() reads that count from the app list; addCount() adds one.
 */
class GiftBadgeActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val icon = AppCompatImageView(context)
    private val badge = TextView(context)
    private var count = 0

    init {
        icon.setImageResource(R.drawable.ic_gift)
        addView(icon, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        badge.textSize = 9f
        badge.setTextColor(Color.WHITE)
        // The 0xFF alpha byte makes the literal larger than Int.MAX_VALUE, so toInt() is needed to
        // get the signed ARGB int.
        badge.setBackgroundColor(0xFFE53935.toInt())
        badge.gravity = Gravity.CENTER
        addView(badge, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        // Runs at construction, so a list loaded earlier is counted at once; a null list gives 0
        // and a hidden badge.
        updateBadge()
    }

    fun setGiftColor(color: Int) {
        // Tints only the icon; the badge keeps its own colours.
        ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(color))
    }

    fun updateBadge() {
        count = AppUtils.appList?.size ?: 0
        showCount()
    }

    fun addCount() {
        // Not tied to appList, so the next updateBadge overwrites any counts added here.
        count++
        showCount()
    }

    private fun showCount() {
        badge.text = count.toString()
        badge.visibility = if (count > 0) View.VISIBLE else View.GONE
    }
}
