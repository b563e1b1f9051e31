/*
 * Gives detail-dialog titles a fixed text color, choosing the dark or light resource once at
 * construction. It first makes sure the shared DarkModeHelper exists and holds a weak reference to
 * this view's context, so the dark-mode check reads the current theme setting.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import ar.selfie.beauty.camera.R

import prefs.ThemeProvider

import app.theme.DarkModeHelper

import java.lang.ref.WeakReference

class DetailDialogTitle @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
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
        // This is read once, so a later theme change does not recolor a view that already exists.
        val isDark = DarkModeHelper.instance!!.isDarkMode()
        setTextColor(
            ContextCompat.getColor(
                context, if (isDark) R.color.dark_dialog_detail_text_title else R.color.dialog_detail_text_title
            )
        )
    }
}
