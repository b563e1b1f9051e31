/*
 * Recolors both the text and the four compound drawables according to pressed, selected and
 * enabled state. The constructor makes sure the shared DarkModeHelper exists for this context and
 * resolves eight light or dark colors. It paints the default state and then calls setEnabled, so a
 * view inflated as disabled starts in its disabled colors. Each state callback then applies a
 * matching pair of filter and text color.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet

import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import ar.selfie.beauty.camera.R

import prefs.ThemeProvider

import app.theme.DarkModeHelper

import java.lang.ref.WeakReference

class ColorFilterTextView : AppCompatTextView {
    /**
     * Filter colors tint the compound drawables and text colors go to setTextColor. Each state
     * always picks both together.
     */
    private var defaultFilterColor = 0
    private var nonEnabledFilterColor = 0
    private var selectedFilterColor = 0
    private var pressedFilterColor = 0
    private var defaultTextColor = 0
    private var nonEnabledTextColor = 0
    private var selectedTextColor = 0
    private var pressedTextColor = 0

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
        val isDarkMode = DarkModeHelper.instance!!.isDarkMode()
        defaultFilterColor = resolveColor(if (isDarkMode) R.color.dark_image_view_color_filter_default else R.color.image_view_color_filter_default)
        nonEnabledFilterColor =
            resolveColor(if (isDarkMode) R.color.dark_image_view_color_filter_nonEnabled else R.color.image_view_color_filter_nonEnabled)
        selectedFilterColor =
            resolveColor(if (isDarkMode) R.color.dark_image_view_color_filter_selected else R.color.image_view_color_filter_selected)
        pressedFilterColor =
            resolveColor(if (isDarkMode) R.color.dark_image_view_color_filter_pressed else R.color.image_view_color_filter_pressed)
        // This tints only the compound drawables present at construction. Drawables set later
        // carry no filter until the next state change.
        setColorFilter(defaultFilterColor)

        defaultTextColor =
            resolveColor(if (isDarkMode) R.color.dark_select_controll_txt_default else R.color.select_controll_txt_default)
        nonEnabledTextColor =
            resolveColor(if (isDarkMode) R.color.dark_select_controll_txt_nonEnabled else R.color.select_controll_txt_nonEnabled)
        // The selected text color uses the same resource in light and dark mode.
        selectedTextColor = resolveColor(R.color.select_controll_txt_select)
        pressedTextColor =
            resolveColor(if (isDarkMode) R.color.dark_select_controll_txt_pressed else R.color.select_controll_txt_pressed)
        setTextColor(defaultTextColor)
        // Passing the current value re-runs the state logic, overriding the default colors just
        // set when the view is disabled or selected.
        setEnabled(isEnabled)
    }

    /**
     * compoundDrawables holds left, top, right and bottom, with null where none is set, so each
     * slot is guarded. One filter object is shared by all four.
     */
    private fun setColorFilter(color: Int) {
        val porterDuffColorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        compoundDrawables[0]?.colorFilter = porterDuffColorFilter
        compoundDrawables[1]?.colorFilter = porterDuffColorFilter
        compoundDrawables[2]?.colorFilter = porterDuffColorFilter
        compoundDrawables[3]?.colorFilter = porterDuffColorFilter
    }

    private fun resolveColor(@ColorRes color: Int): Int =
        ContextCompat.getColor(context, color)

    /**
     * Unlike the image view, a disabled view shows its non-enabled colors whether pressed or not.
     * Selection counts only once the press is released.
     */
    override fun dispatchSetPressed(pressed: Boolean) {
        super.dispatchSetPressed(pressed)
        if (isEnabled && pressed) {
            setColorFilter(pressedFilterColor)
            setTextColor(pressedTextColor)
        } else if (!isEnabled) {
            setColorFilter(nonEnabledFilterColor)
            setTextColor(nonEnabledTextColor);
        } else if (!pressed && isSelected) {
            setColorFilter(selectedFilterColor)
            setTextColor(selectedTextColor)
        } else {
            setColorFilter(defaultFilterColor)
            setTextColor(defaultTextColor)
        }
    }

    /**
     * Disabled takes priority over selection, keeping the non-enabled pair.
     */
    override fun dispatchSetSelected(selected: Boolean) {
        super.dispatchSetSelected(selected)
        if (isEnabled && selected) {
            setColorFilter(selectedFilterColor)
            setTextColor(selectedTextColor)
        } else if (!isEnabled) {
            setColorFilter(nonEnabledFilterColor)
            setTextColor(nonEnabledTextColor)
        } else {
            setColorFilter(defaultFilterColor)
            setTextColor(defaultTextColor)
        }
    }

    /**
     * Colors are not re-resolved here, so a theme switch reaches only views constructed
     * afterwards.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Uses isEnabled after the super call and ignores the pressed state, choosing disabled, then
     * selected, then default.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!isEnabled) {
            setColorFilter(nonEnabledFilterColor)
            setTextColor(nonEnabledTextColor)
        } else if (isSelected) {
            setColorFilter(selectedFilterColor)
            setTextColor(selectedTextColor)
        } else {
            setColorFilter(defaultFilterColor)
            setTextColor(defaultTextColor)
        }
    }
}
