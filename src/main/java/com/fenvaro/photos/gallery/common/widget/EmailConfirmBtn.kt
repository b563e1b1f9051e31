/*
 * Button whose text colour follows its enabled state, with the disabled colour chosen for dark or
 * light theme when the button is created. init makes sure a shared DarkModeHelper exists and reads
 * its dark-mode flag to pick the disabled colour resource. updateTextColor resolves both colours
 * once, and setEnabled then swaps between them.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import ar.selfie.beauty.camera.R
import androidx.core.content.ContextCompat
import app.theme.DarkModeHelper
import prefs.ThemeProvider
import java.lang.ref.WeakReference

class EmailConfirmBtn @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {

    private var disabledTextColor = 0
    private var enabledTextColor = 0

    init {
        // create the shared helper on first use, otherwise only refresh its context
        val current = DarkModeHelper.instance
        if (current == null) {
            val helper = DarkModeHelper()
            val provider = ThemeProvider.getInstance(context)
            helper.themeProvider = provider
            helper.themeMode = provider.themeMode
            // Held through a WeakReference so the shared helper does not keep this view's context
            // strongly reachable.
            helper.contextRef = WeakReference(context)
            DarkModeHelper.instance = helper
        } else {
            current.contextRef = WeakReference(context)
        }
        // instance is non-null here because the branch above assigns it when it was missing.
        val disabledColorRes = if (DarkModeHelper.instance!!.isDarkMode()) {
            R.color.dark_email_confirm_text_noenabled
        } else {
            R.color.email_confirm_text_noenabled
        }
        updateTextColor(disabledColorRes)
    }

    /**
     * Reads isEnabled after super so the colour matches the state that was stored.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (isEnabled) {
            setTextColor(enabledTextColor)
        } else {
            setTextColor(disabledTextColor)
        }
    }

    /**
     * disabledColorRes is the disabled colour resource. The button starts in the disabled colour
     * whatever its enabled state.
     */
    private fun updateTextColor(disabledColorRes: Int) {
        val context: Context = context
        disabledTextColor = ContextCompat.getColor(context, disabledColorRes)
        enabledTextColor = ContextCompat.getColor(context, R.color.email_confirm_text_enabled)
        setTextColor(disabledTextColor)
    }

}
