/*
 * Builds a themed settings dialog with up to three radio choices and reports the choice through
 * ThemeChangeListener when OK is tapped. Construction reads the saved theme from ThemeProvider and
 * styles the dialog and its views from the shared DarkModeHelper. For type 0 it labels the three
 * choices and checks the one that matches the saved value. On OK, type 0 maps the checked button
 * to -1, 0 or 1; if that differs from the helper's mode, it applies the night mode through
 * AppCompatDelegate, updates the helper and writes key_theme. Other types only report the
 * preference's value.
 */
package app.theme3

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import ar.selfie.beauty.camera.R
import prefs.ThemeProvider
import app.theme.DarkModeHelper
import app.video.ConfirmDialog
import java.lang.ref.WeakReference

class ThemeSettingDialog(
    private val context: Context,
    private val type: Int,
    sharedPreferenceManager: ThemeProvider,
    private val listener: ThemeChangeListener
) : View.OnClickListener {

    /**
     * Created in init with a light or dark style; callers show it, and onClick cancels it.
     */
    val dialog: Dialog

    private lateinit var mRadioButton1: AppCompatRadioButton
    private lateinit var mRadioButton2: AppCompatRadioButton
    private lateinit var mRadioButton3: AppCompatRadioButton

    /**
     * Theme code: -1 follows the system, 0 is light and 1 is dark, matching the AppCompatDelegate
     * mapping in onClick.
     */
    private var selectedTheme = -1

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_setting_layout, null, false)

        // Create the shared helper on first use, otherwise refresh its context
        val current = DarkModeHelper.instance
        if (current == null) {
            val helper = DarkModeHelper()
            val store = ThemeProvider.getInstance(context)
            helper.store = store
            helper.mode = store.themeMode
            helper.contextRef = WeakReference(context)
            DarkModeHelper.instance = helper
        } else {
            current.contextRef = WeakReference(context)
        }
        val dialogStyle = if (DarkModeHelper.instance!!.isDarkMode()) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog

        dialog = ConfirmDialog(context, dialogStyle)
        dialog.setCanceledOnTouchOutside(true)

        // Taken from the preference store passed in, not from the helper's mode, so the two can
        // differ.
        selectedTheme = sharedPreferenceManager.themeMode

        // The helper is pointed at the inflated view's context before isDarkMode is read for the
        // view colours, and it keeps that context until onClick repoints it.
        val viewContext = view.context
        val currentForView = DarkModeHelper.instance
        if (currentForView == null) {
            val helper = DarkModeHelper()
            val store = ThemeProvider.getInstance(viewContext)
            helper.store = store
            helper.mode = store.themeMode
            helper.contextRef = WeakReference(viewContext)
            DarkModeHelper.instance = helper
        } else {
            currentForView.contextRef = WeakReference(viewContext)
        }
        val isDarkMode = DarkModeHelper.instance!!.isDarkMode()

        view.setBackgroundResource(if (isDarkMode) R.drawable.dark_dialog_setting_bg else R.drawable.dialog_setting_bg)

        val titleView = view.findViewById(R.id.dialog_setting_title) as AppCompatTextView
        titleView.setTextColor(ContextCompat.getColor(view.context, if (isDarkMode) R.color.dark_dialog_setting_title else R.color.dialog_setting_title))

        mRadioButton1 = view.findViewById(R.id.dialog_setting_radio1) as AppCompatRadioButton
        mRadioButton2 = view.findViewById(R.id.dialog_setting_radio2) as AppCompatRadioButton
        mRadioButton3 = view.findViewById(R.id.dialog_setting_radio3) as AppCompatRadioButton

        val tintList = ContextCompat.getColorStateList(
            view.context,
            if (isDarkMode) R.color.ic_setting_dialog_text_dark else R.color.ic_setting_dialog_text
        )
        mRadioButton1.setTextColor(tintList)
        mRadioButton2.setTextColor(tintList)
        mRadioButton3.setTextColor(tintList)

        view.findViewById<View>(R.id.dialog_setting_ok).setOnClickListener(this)

        if (type == 0) {
            mRadioButton3.visibility = View.VISIBLE
            titleView.setText(R.string.fenvaro_themes)
            mRadioButton1.setText(R.string.cgallery_setting_follow_system)
            mRadioButton2.setText(R.string.cgallery_white)
            mRadioButton3.setText(R.string.cgallery_black)

            // A saved value other than -1, 0 or 1 leaves all three buttons unchecked, and onClick
            // then keeps selectedTheme as loaded.
            if (selectedTheme == -1) mRadioButton1.isChecked = true
            else if (selectedTheme == 0) mRadioButton2.isChecked = true
            else if (selectedTheme == 1) mRadioButton3.isChecked = true
        } else {
            // For any other type, the first two buttons keep the layout's labels and no button is
            // checked here.
            mRadioButton3.visibility = View.GONE
            titleView.setText(R.string.cgallery_setting_screen_flip)
        }

        dialog.setContentView(view)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.dialog_setting_ok -> {
                // The dialog is closed before any theme work, and the listener is called even when
                // nothing was applied.
                if (dialog.isShowing) dialog.cancel()

                // Stays true when the type isn't 0 or when the picked theme equals the helper's
                // mode.
                var changed = true
                if (type == 0) {
                    if (mRadioButton1.isChecked) {
                        selectedTheme = -1
                    } else if (mRadioButton2.isChecked) {
                        selectedTheme = 0
                    } else if (mRadioButton3.isChecked) {
                        selectedTheme = 1
                    }

                    val current = DarkModeHelper.instance
                    if (current == null) {
                        val helper = DarkModeHelper()
                        val store = ThemeProvider.getInstance(context)
                        helper.store = store
                        helper.mode = store.themeMode
                        helper.contextRef = WeakReference(context)
                        DarkModeHelper.instance = helper
                    } else {
                        current.contextRef = WeakReference(context)
                    }
                    val helper = DarkModeHelper.instance!!
                    val theme = selectedTheme

                    // These are the night bits of the current configuration. If the weak reference
                    // has been cleared, this falls back to 0, which matches neither NIGHT_NO nor
                    // NIGHT_YES.
                    val systemTheme = helper.contextRef?.get()?.let {
                        it.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                    } ?: 0

                    val savedMode = helper.mode
                    if (savedMode != theme) {
                        // changed is false only when leaving a fixed mode that the system already
                        // contradicts. For example, a saved 1 (dark) with the system light gives
                        // false when -1 or 0 is picked, while a saved -1 always gives true.
                        changed = !(
                                (savedMode == 1 && systemTheme == Configuration.UI_MODE_NIGHT_NO) ||
                                        (savedMode == 0 && systemTheme == Configuration.UI_MODE_NIGHT_YES)
                                )

                        when (theme) {
                            -1 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                            0 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                            1 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                        }

                        // The in-memory mode is updated even if no store is attached, so later
                        // checks compare against the new value.
                        helper.mode = theme

                        val store = helper.store
                        if (store != null) {
                            val editor = store.sharedPreferences.edit()
                            // Written with apply, so the write to disk happens asynchronously.
                            editor.putInt("key_theme", theme)
                            editor.apply()
                        }
                    }
                }

                // For type 0 this is the checked button's value, even when it matched the helper's
                // mode and nothing was applied.
                listener.onThemeSelected(selectedTheme, changed)
            }
        }
    }
}
