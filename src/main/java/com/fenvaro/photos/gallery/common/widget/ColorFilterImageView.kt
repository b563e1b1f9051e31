/*
 * Tints an image with a SRC_ATOP color filter chosen from four colors: default, pressed, selected
 * and disabled. The constructor makes sure the shared DarkModeHelper exists and points at this
 * view's context, then resolves light or dark resources once, so later theme changes leave the
 * view's colors unchanged. Each press, selection or enabled callback reapplies a filter from the
 * current state. The setters only replace stored colors, so a new color shows at the next state
 * change.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet

import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import ar.selfie.beauty.camera.R

import prefs.ThemeProvider

import app.theme.DarkModeHelper

import java.lang.ref.WeakReference

class ColorFilterImageView : AppCompatImageView {
    /**
     * These hold resolved ARGB colors, not resource ids, and are filled by the constructor and the
     * setters.
     */
    private var defaultColor = 0
    private var nonEnabledColor = 0
    private var selectedColor = 0
    private var pressedColor = 0

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Create the shared dark-mode helper once, otherwise only refresh its context
        val helper = DarkModeHelper.instance
        if (helper == null) {
            val newHelper = DarkModeHelper()
            val provider = ThemeProvider.getInstance(context)
            newHelper.themeProvider = provider
            newHelper.themeMode = provider.getThemeMode()
            newHelper.contextRef = WeakReference(context)
            DarkModeHelper.instance = newHelper
        } else {
            helper.contextRef = WeakReference(context)
        }
        // Dark mode is read once here, and the four colors stay fixed for the view's life unless a
        // setter replaces them.
        val isDarkMode = DarkModeHelper.instance!!.isDarkMode()
        defaultColor = resolveColor(if (isDarkMode) R.color.dark_image_view_color_filter_default else R.color.image_view_color_filter_default)
        nonEnabledColor =
            resolveColor(if (isDarkMode) R.color.dark_image_view_color_filter_nonEnabled else R.color.image_view_color_filter_nonEnabled)
        selectedColor = resolveColor(if (isDarkMode) R.color.dark_image_view_color_filter_selected else R.color.image_view_color_filter_selected)
        pressedColor = resolveColor(if (isDarkMode) R.color.dark_image_view_color_filter_pressed else R.color.image_view_color_filter_pressed)
    }

    /**
     * Order: pressed while enabled, then non-enabled or selected once released, else default. A disabled view
     * that is pressed gets the default color, not the non-enabled one.
     */
    override fun dispatchSetPressed(pressed: Boolean) {
        super.dispatchSetPressed(pressed)
        if (isEnabled && pressed) {
            colorFilter = createColorFilter(pressedColor)
        } else if (!pressed && !isEnabled) {
            colorFilter = createColorFilter(nonEnabledColor)
        } else if (!pressed && isSelected) {
            colorFilter = createColorFilter(selectedColor)
        } else {
            colorFilter = createColorFilter(defaultColor)
        }
    }

    /**
     * Disabled wins over selection here, so selecting a disabled view keeps the non-enabled tint.
     */
    override fun dispatchSetSelected(selected: Boolean) {
        super.dispatchSetSelected(selected)
        if (isEnabled && selected) {
            colorFilter = createColorFilter(selectedColor)
        } else if (!isEnabled) {
            colorFilter = createColorFilter(nonEnabledColor)
        } else {
            colorFilter = createColorFilter(defaultColor)
        }
    }

    /**
     * Reads isEnabled after the super call rather than the argument, and picks disabled, then
     * selected, then default. The pressed state is not considered.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!isEnabled) {
            colorFilter = createColorFilter(nonEnabledColor)
        } else if (isSelected) {
            colorFilter = createColorFilter(selectedColor)
        } else {
            colorFilter = createColorFilter(defaultColor)
        }
    }

    /**
     * SRC_ATOP paints the color only over the drawable's opaque pixels and keeps its transparent
     * areas.
     */
    private fun createColorFilter(color: Int): PorterDuffColorFilter =
        PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)

    private fun resolveColor(@ColorRes color: Int): Int =
        ContextCompat.getColor(context, color)


    /**
     * The setters store a resolved color only. No filter is reapplied until the next press,
     * selection or enabled change.
     */
    fun setPressedColorRes(@ColorRes color: Int) {
        pressedColor = resolveColor(color)
    }

    fun setDefaultColorRes(@ColorRes color: Int) {
        defaultColor = resolveColor(color)
    }

    fun setSelectColorRes(@ColorRes color: Int) {
        selectedColor = resolveColor(color)
    }

    fun setNonEnabledColorRes(@ColorRes color: Int) {
        nonEnabledColor = resolveColor(color)
    }
}
