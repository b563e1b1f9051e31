/*
 * A settings screen that styles itself for dark or light mode, shows the current theme and
 * slideshow interval, and sends each row tap to a dialog, activity or helper. onAttach must run
 * first because it fills sharedPref, which onViewCreated reads to seed currentTheme. onViewCreated
 * makes sure the shared DarkModeHelper exists, binds the rows and assigns the lateinit text views.
 * The dialog callbacks onThemeSelected and onSlideShowSettingChanged then write into those views,
 * so they throw if they run before onViewCreated has assigned them.
 */
package app.theme3

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import prefs.ThemeProvider
import app.settings.SlideShowSettingDialog
import app.settings.SlideshowSettings
import app.theme.DarkModeHelper
import promotion.AppUtils
import policy.AdPolicy
import app.util2.RateHelper
import ar.selfie.beauty.camera.R
import net.fenvaro.android.xmlparser.PrivacyActivity
import net.fenvaro.android.xmlparser.ads.AdsHelper
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity
import net.fenvaro.android.xmlparser.update.UpdateManager
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import java.lang.ref.WeakReference

/**
 * Acts as the click listener for every settings row, and as the listener for both the theme dialog
 * and the slideshow dialog, so their results come back into this fragment.
 */
class SettingFragment : Fragment(), View.OnClickListener, ThemeChangeListener,
    SlideShowSettingDialog.OnSlideShowSettingListener {

    lateinit var themeContent: AppCompatTextView
    lateinit var slideShowContent: AppCompatTextView
    lateinit var sharedPref: ThemeProvider
    lateinit var slideShowDialog: SlideShowSettingDialog
    /**
     * Holds the last theme mode this screen saw. It starts at -1, is replaced with the stored mode
     * in onViewCreated, and is compared in onThemeSelected to decide whether the activity must be
     * recreated.
     */
    var currentTheme = -1

    /**
     * The row text always updates, but the activity is recreated only for a user pick that changes
     * the mode. For example, if currentTheme is 0 and the user picks 1, the activity recreates and
     * currentTheme becomes 1. The same pick with fromSystem true only changes the text.
     */
    override fun onThemeSelected(theme: Int, fromSystem: Boolean) {
        updateThemeText(theme)
        if (!fromSystem && currentTheme != theme && activity != null) {
            activity!!.recreate()
        }
        // The value is stored on every path, so picking the same mode again does not trigger a
        // second recreate.
        currentTheme = theme
    }

    // Theme mode: -1 follows the system, 0 is light, 1 is dark.
    fun updateThemeText(theme: Int) {
        // Any value other than 0, 1 or -1 leaves the previous text in place.
        when (theme) {
            0 -> themeContent.setText(R.string.cgallery_white)
            1 -> themeContent.setText(R.string.cgallery_black)
            -1 -> themeContent.setText(R.string.cgallery_setting_follow_system)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Assigned here because onViewCreated reads sharedPref.themeMode, and onAttach always runs
        // before the view is created.
        sharedPref = ThemeProvider.getInstance(context)
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This inflates with the fragment's own layoutInflater, not the inflater passed in.
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return (layoutInflater) .inflate(R.layout.fragment_setting_layout, viewGroup, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewContext = view.context
        // The shared DarkModeHelper is created on first use, seeded from the stored theme mode and
        // given a weakly held context. If it already exists, only its context is refreshed to this
        // view's. onClick repeats the same block before it reads the dark-mode flag.
        val darkModeHelper = DarkModeHelper.instance
        if (darkModeHelper == null) {
            val helper = DarkModeHelper()
            val provider = ThemeProvider.getInstance(viewContext)
            helper.themeProvider = provider
            helper.themeMode = provider.themeMode
            helper.contextRef = WeakReference(viewContext)
            DarkModeHelper.instance = helper
        } else {
            darkModeHelper.contextRef = WeakReference(viewContext)
        }
        // The instance is non-null here because the block above either found it or just assigned
        // it.
        val isDarkMode = DarkModeHelper.instance!!.isDarkMode()
        view.setBackgroundResource(if (isDarkMode) R.color.dark_setting_bg else R.color.setting_bg)
        // Making the root clickable consumes taps on empty areas so they don't reach views beneath
        // this fragment.
        view.setOnClickListener(this)
        // The gift view appears only when ads are enabled and the user is not premium. It is
        // registered on the view lifecycle, so it follows this view's lifetime rather than the
        // fragment's.
        if (AdPolicy.isEnabled() && !AppUtils.isPremium()) {
            val giftSwitchView = view.findViewById<GiftSwitchView>(R.id.ic_gift_cover)
            giftSwitchView.visibility = View.VISIBLE
            AppUtils.showGiftSwitch(activity, giftSwitchView)
            viewLifecycleOwner.lifecycle.addObserver(giftSwitchView)
        }
        val toolbar = view.findViewById<Toolbar>(R.id.setting_toolbar)
        toolbar.setNavigationOnClickListener(View.OnClickListener {
            if (activity != null) {
                activity!!.onBackPressed()
            }
        })
        toolbar.setNavigationIcon(if (isDarkMode) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black)
        toolbar.setBackgroundResource(if (isDarkMode) R.color.dark_toolbar_color else R.color.toolbar_color)
        view.findViewById<ConstraintLayout>(R.id.setting_theme_layout).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(R.id.setting_remove_ads_layout).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(R.id.setting_rate_layout).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(R.id.setting_privacy_layout).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(R.id.setting_update_layout).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(R.id.setting_slide_show_layout).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(R.id.setting_feadback_layout).setOnClickListener(this)
        themeContent = view.findViewById<AppCompatTextView>(R.id.setting_theme_content)
        slideShowContent = view.findViewById<AppCompatTextView>(R.id.setting_slide_show_content)
        // Seeding from the stored mode makes the later comparison in onThemeSelected measure
        // against what is saved.
        currentTheme = sharedPref.themeMode
        updateThemeText(currentTheme)
        view.findViewById<AppCompatTextView>(R.id.tv_title).setTextColor(ContextCompat.getColor(view.context, if (isDarkMode) R.color.dark_fragment_media_title else R.color.fragment_media_title))
        var textColor = ContextCompat.getColor(view.context, if (isDarkMode) R.color.dark_setting_remove_ads_text else R.color.setting_remove_ads_text)
        view.findViewById<AppCompatTextView>(R.id.setting_theme_text).setTextColor(textColor)
        view.findViewById<AppCompatTextView>(R.id.setting_remove_ads_text).setTextColor(textColor)
        view.findViewById<AppCompatTextView>(R.id.setting_rate_text).setTextColor(textColor)
        view.findViewById<AppCompatTextView>(R.id.setting_privacy_text).setTextColor(textColor)
        view.findViewById<AppCompatTextView>(R.id.setting_update_text).setTextColor(textColor)
        view.findViewById<AppCompatTextView>(R.id.setting_slide_show_text).setTextColor(textColor)
        view.findViewById<AppCompatTextView>(R.id.setting_feadback_text).setTextColor(textColor)
        val drawableNext = ContextCompat.getDrawable(view.context, if (isDarkMode) R.drawable.ic_setting_next_dark else R.drawable.ic_setting_next)
        // setCompoundDrawablesRelative draws using the drawable's existing bounds, so without
        // these intrinsic bounds the arrow would have zero size. Both text views share this one
        // drawable instance.
        drawableNext?.setBounds(0, 0, drawableNext.intrinsicWidth, drawableNext.intrinsicHeight)
        themeContent.setCompoundDrawablesRelative(null, null, drawableNext, null)
        slideShowContent.setCompoundDrawablesRelative(null, null, drawableNext, null)
        // This dialog is built only to read the saved interval for display. A tap on the row
        // creates a new dialog in onClick.
        slideShowDialog = SlideShowSettingDialog(view.context)
        slideShowDialog.setListener(this)
        // An interval of 5 is shown as "5s".
        slideShowContent.setText(slideShowDialog.intervalTime.toString() + "s")
    }

    override fun onSlideShowSettingChanged(settings: SlideshowSettings) {
        // This logs every change at error level under the fragment's tag.
        Log.e("SettingFragment", "time  " + settings.intervalTime)
        slideShowContent.setText(settings.intervalTime.toString() + "s")
    }

    override fun onClick(view: View?) {
        // A null view maps to id 0, which matches no row and falls to else.
        when (if (view != null) view.getId() else 0) {
            R.id.setting_feadback_layout -> {
                val currentContext = context
                if (currentContext != null) {
                    val darkModeHelper = DarkModeHelper.instance
                    if (darkModeHelper == null) {
                        val helper = DarkModeHelper()
                        val provider = ThemeProvider.getInstance(currentContext)
                        helper.themeProvider = provider
                        helper.themeMode = provider.themeMode
                        helper.contextRef = WeakReference(currentContext)
                        DarkModeHelper.instance = helper
                    } else {
                        darkModeHelper.contextRef = WeakReference(currentContext)
                    }
                    // FeedbackActivity receives ui_mode 2 when dark mode is on and 1 otherwise.
                    val uiMode = if (DarkModeHelper.instance!!.isDarkMode()) 2 else 1
                    val intent = Intent(currentContext, FeedbackActivity::class.java)
                    intent.putExtra("ui_mode", uiMode)
                    currentContext.startActivity(intent)
                    return
                }
                return
            }
            R.id.setting_privacy_layout -> {
                if (context != null) {
                    PrivacyActivity.start(context!!, null, true)
                    return
                }
                return
            }
            R.id.setting_rate_layout -> {
                if (activity != null) {
                    RateHelper.show(activity!!)
                    return
                }
                return
            }
            R.id.setting_remove_ads_layout -> {
                if (activity != null) {
                    AdsHelper.getInstance().show(activity!!, null, true, null)
                    return
                }
                return
            }
            R.id.setting_slide_show_layout -> {
                // A new dialog is built on each tap. Setting the listener routes the chosen
                // interval back to onSlideShowSettingChanged, which refreshes the row text.
                val settingDialog = SlideShowSettingDialog(context)
                settingDialog.setListener(this)
                settingDialog.showDialog()
                return
            }
            R.id.setting_theme_layout -> {
                if (context != null) {
                    // Passing this as the listener sends the user's choice to onThemeSelected.
                    val settingDialog = ThemeSettingDialog(context!!, 0, sharedPref, this)
                    // show() is called only when the dialog is not already visible.
                    if (!settingDialog.dialog.isShowing()) {
                        settingDialog.dialog.show()
                    }
                    val window = settingDialog.dialog.window
                    if (window != null) {
                        val decorView = window.decorView
                        // Clearing the decor view's background removes the window's default
                        // background behind the dialog content.
                        decorView?.setBackgroundResource(0)
                        return
                    }
                    return
                }
                return
            }
            R.id.setting_update_layout -> {
                if (activity != null) {
                    // A new UpdateManager is created on every tap, and the check runs against the
                    // current activity.
                    val updateManager = UpdateManager()
                    updateManager.checkInAppUpdate(activity!!)
                    return
                }
                return
            }
            else -> return
        }
    }
}
