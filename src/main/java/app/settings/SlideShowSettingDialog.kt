/*
 * Builds a themed dialog for editing slideshow settings: an interval field plus five toggle rows
 * for images, videos, random order, reverse playback and loop. The constructor inflates the
 * layout, registers this object as the rows' check callback, the field's text watcher and the
 * buttons' click listener, then loads saved values from the default SharedPreferences. While the
 * user types, onTextChanged keeps the value between 1 and 100 and enables OK only then. On
 * confirm, onClick writes the values to preferences and to the SlideshowSettings object, closes
 * the dialog and notifies the listener. If the context is null, every lateinit field stays unset,
 * so showDialog, dismissDialog and onClick would throw UninitializedPropertyAccessException.
 */
package app.settings

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import prefs.ThemeProvider
import app.theme.DarkModeHelper
import app.video.ConfirmDialog
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.common.widget.slider.SlideShowSettingView
import java.lang.ref.WeakReference

class SlideShowSettingDialog(private val context: Context?) :
    View.OnClickListener, TextWatcher, SlideShowSettingView.OnCheckChangeCallback {
    lateinit var dialog: Dialog
    private var listener: OnSlideShowSettingListener? = null
    lateinit var slideShowSetting: SlideshowSettings
    /**
     * When false, onCheckChanged unchecks the image row if the user checks it, and no longer
     * forces that row back on. These flags are still true while init runs, so changing them
     * affects only later toggles.
     */
    var hasImages = true
    var hasVideos = true
    /**
     * Starts at 3, is replaced by the saved value in init, and is replaced again by the parsed
     * field text when OK is pressed.
     */
    var intervalTime = 3
    lateinit var containImageView: SlideShowSettingView
    lateinit var containVideoView: SlideShowSettingView
    lateinit var randomOrderView: SlideShowSettingView
    lateinit var reversePlaybackView: SlideShowSettingView
    lateinit var loopView: SlideShowSettingView
    lateinit var editText: AppCompatEditText
    lateinit var okView: AppCompatTextView
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Last non-empty text of the interval field, captured before each edit, so that an
     * out-of-range entry can be rolled back to it.
     */
    private var previousText: String? = null

    // Keeps at least one media type selected; random order excludes reverse playback and loop.
    override fun onCheckChanged(view: View, isCheck: Boolean) {
        val id = view.id
        if (id == R.id.cgallery_slide_show_contain_image) {
            // Example: the video row is off and the user unchecks the image row while images
            // exist. The image row is checked again and a toast explains that one type must stay
            // selected.
            if (!isCheck && !containVideoView.isCheck() && hasImages) {
                containImageView.setCheck(true)
                Toast.makeText(view.context, R.string.cgallery_slide_show_select_toast, Toast.LENGTH_SHORT)
                        .show()
            }
            // Only one of the two checks in this branch can apply to a given event, since the
            // first needs isCheck false and the second needs it true.
            if (!hasImages && isCheck) {
                containImageView.setCheck(false)
                Toast.makeText(view.context, R.string.cgallery_slide_show_no_photo, Toast.LENGTH_SHORT).show()
            }
        } else if (id == R.id.cgallery_slide_show_contain_video) {
            if (!isCheck && !containImageView.isCheck() && hasVideos) {
                containVideoView.setCheck(true)
                Toast.makeText(view.context, R.string.cgallery_slide_show_select_toast, Toast.LENGTH_SHORT).show()
            }
            if (!hasVideos && isCheck) {
                containVideoView.setCheck(false)
                Toast.makeText(view.context, R.string.cgallery_slide_show_no_video, Toast.LENGTH_SHORT).show()
            }
        } else if (id == R.id.cgallery_slide_show_random_order) {
            // Checking random order turns reverse playback and loop off. Checking either of those
            // turns random order off, so random never ends up on together with reverse or loop.
            if (isCheck) {
                reversePlaybackView.setCheck(false)
                loopView.setCheck(false)
            }
        } else if (id == R.id.cgallery_slide_show_reverse_playback) {
            if (isCheck) {
                randomOrderView.setCheck(false)
            }
        } else if (id == R.id.cgallery_slide_show_loop && isCheck) {
            randomOrderView.setCheck(false)
        }
    }

    fun dismissDialog() {
        // The dialog is cancelled only when showing, so calling this twice does nothing the second
        // time.
        if (dialog.isShowing) {
            dialog.cancel()
        }
    }

    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {
        // An empty snapshot is not stored. After the user clears the field, previousText still
        // holds the last real value.
        if (s.isNotEmpty()) {
            previousText = s.toString()
        }
    }

    fun setListener(onSlideShowSettingListener: OnSlideShowSettingListener) {
        listener = onSlideShowSettingListener
    }

    fun showDialog() {
        if (!dialog.isShowing) {
            dialog.show()
        }
        // Clearing the window's decor background after show lets the content view's themed
        // background drawable, set in init, be the visible one.
        val window = dialog.window
        if (window != null) {
            val decorView = window.decorView
            decorView?.setBackgroundResource(0)
        }

    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.cgallery_slide_show_cancel) {
            dismissDialog()
        } else if (id == R.id.cgallery_slide_show_confirm) {
            // Order matters: preferences are saved first, then the shared SlideshowSettings is
            // updated, then the dialog closes, and only then is the listener told. The listener
            // therefore sees the new values.
            val edit = sharedPreferences.edit()
            // This relies on onTextChanged, which enables OK only for non-empty text parsed as 1
            // through 100.
            intervalTime = editText.text.toString().toInt()
            val containImage = containImageView.isCheck()
            val containVideo = containVideoView.isCheck()
            val randomOrder = randomOrderView.isCheck()
            val reversePlayback = reversePlaybackView.isCheck()
            val loop = loopView.isCheck()
            // These keys must match the ones read in init. Note "key_loop" uses an underscore
            // where the others use hyphens.
            edit.putInt("key-interval-time", intervalTime)
            edit.putBoolean("key-contain-image", containImage)
            edit.putBoolean("key-contain-video", containVideo)
            edit.putBoolean("key-random-order", randomOrder)
            edit.putBoolean("key-reverse-playback", reversePlayback)
            edit.putBoolean("key_loop", loop)
            edit.apply()
            // This mutates the object that init got from SlideshowSettings.getInstance, and that
            // object is then passed to the listener.
            slideShowSetting.intervalTime = intervalTime
            slideShowSetting.containImage = containImage
            slideShowSetting.containVideo = containVideo
            slideShowSetting.randomOrder = randomOrder
            slideShowSetting.reversePlayback = reversePlayback
            slideShowSetting.loop = loop
            dismissDialog()
            listener?.onSlideShowSettingChanged(slideShowSetting)
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (s.isNotEmpty()) {
            // Example: the field holds "15" and the user types "0". beforeTextChanged saved "15",
            // and 150 > 100, so the text is set back to "15". That change fires this watcher
            // again, and the new pass enables OK.
            val parsedInterval = s.toString().toInt()
            if (parsedInterval > 100) {
                editText.setTextKeepState(previousText)
            } else if (parsedInterval < 1) {
                // A value below 1 clears the field. The resulting re-entry takes the empty branch
                // and disables OK.
                editText.setTextKeepState("")
            } else {
                okView.isEnabled = true
            }
        } else {
            okView.isEnabled = false
        }
    }

    /**
     * Required by TextWatcher. All validation happens in onTextChanged.
     */
    override fun afterTextChanged(s: Editable) {

    }

    /**
     * Called after the dialog closes, with the already-updated settings object.
     */
    interface OnSlideShowSettingListener {
        fun onSlideShowSettingChanged(slideshowSetting: SlideshowSettings)
    }

    init {
        // All of setup is skipped for a null context.
        if (context != null) {
            val contentView: View = LayoutInflater.from(context)
                    .inflate(R.layout.cgallery_slide_show_setting_layout, null, false)
            // DarkModeHelper.instance is created on first use. Otherwise its contextRef is pointed
            // at the current context, so isDarkMode is asked against this context.
            var helper = DarkModeHelper.instance
            if (helper == null) {
                val created = DarkModeHelper()
                val provider = ThemeProvider.getInstance(context)
                created.themeProvider = provider
                created.themeMode = provider.getThemeMode()
                created.contextRef = WeakReference(context)
                DarkModeHelper.instance = created
            } else {
                helper.contextRef = WeakReference(context)
            }
            val isDark = DarkModeHelper.instance!!.isDarkMode()
            dialog = ConfirmDialog(context,if (isDark)R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog)
            // Outside touches do not close the dialog, so only the cancel and confirm buttons
            // dismiss it.
            dialog.setCanceledOnTouchOutside(false)
            containImageView = contentView.findViewById(R.id.cgallery_slide_show_contain_image)
            containImageView.setTxtId(R.string.cgallery_slide_show_contain_image)
            containImageView.setCheckChangeCallback(this)
            containVideoView = contentView.findViewById(R.id.cgallery_slide_show_contain_video)
            containVideoView.setTxtId(R.string.cgallery_slide_show_contain_video)
            containVideoView.setCheckChangeCallback(this)
            randomOrderView = contentView.findViewById(R.id.cgallery_slide_show_random_order)
            randomOrderView.setTxtId(R.string.cgallery_slide_show_random_order)
            randomOrderView.setCheckChangeCallback(this)
            reversePlaybackView = contentView.findViewById(R.id.cgallery_slide_show_reverse_playback)
            reversePlaybackView.setTxtId(R.string.cgallery_slide_show_reverse_playback)
            reversePlaybackView.setCheckChangeCallback(this)
            loopView = contentView.findViewById(R.id.cgallery_slide_show_loop)
            loopView.setTxtId(R.string.cgallery_slide_show_loop)
            loopView.setCheckChangeCallback(this)
            editText = contentView.findViewById(R.id.cgallery_slide_show_time_input)
            editText.requestFocus()
            editText.addTextChangedListener(this)
            okView = contentView.findViewById(R.id.cgallery_slide_show_confirm)
            okView.setOnClickListener(this)
            contentView.findViewById<View>(R.id.cgallery_slide_show_cancel)
                    .setOnClickListener(this)
            val viewContext = contentView.context
            // The same helper setup runs again, now with the inflated view's context, before
            // colours for the content are picked.
            helper = DarkModeHelper.instance
            if (helper == null) {
                val created = DarkModeHelper()
                val provider = ThemeProvider.getInstance(viewContext)
                created.themeProvider = provider
                created.themeMode = provider.getThemeMode()
                created.contextRef = WeakReference(viewContext)
                DarkModeHelper.instance = created
            } else {
                helper.contextRef = WeakReference(viewContext)
            }
            val isViewDark = DarkModeHelper.instance!!.isDarkMode()
            val contentColorRes =
                    if(isViewDark)R.color.dark_dialog_slide_setting_content else R.color.dialog_slide_setting_content
            val contentColor =
                    ContextCompat.getColor(contentView.context, contentColorRes)
            val timeLabel =
                    contentView.findViewById<AppCompatTextView>(R.id.cgallery_slide_show_time_txt)
            timeLabel.setTextColor(contentColor)
            editText?.setTextColor(contentColor)
            // The content view carries the visible background, because showDialog clears the
            // window's own background.
            contentView.setBackgroundResource(if(isViewDark)R.drawable.dark_dialog_slide_show_setting_bg else R.drawable.dialog_slide_show_setting_bg)
            editText?.setHintTextColor(ContextCompat.getColor(editText.context, if(isViewDark)R.color.dark_dialog_slide_show_edit_hint else R.color.dialog_slide_show_edit_hint))
            contentView.findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(contentView.context,if(isViewDark)R.color.dark_dialog_slide_setting_title else R.color.dialog_slide_setting_title))
            dialog.setContentView(contentView)
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            slideShowSetting = SlideshowSettings.getInstance(context)
            val defaultInterval = 3
            // With no saved value the interval defaults to 3, which passes the 1 to 100 check and
            // enables OK.
            intervalTime = sharedPreferences.getInt("key-interval-time", defaultInterval)
            previousText = intervalTime.toString()
            editText?.setText(previousText)
            // This puts the cursor after the last digit, so typing appends to the existing value.
            editText?.setSelection(previousText?.length!!)
            // Both media types default to on, and random order, reverse playback and loop default
            // to off.
            if (!hasImages) {
                containImageView.setCheck(false)
            } else {
                containImageView.setCheck(sharedPreferences.getBoolean("key-contain-image", true))
            }
            if (!hasVideos) {
                containVideoView.setCheck(false)
            } else {
                containVideoView.setCheck(sharedPreferences.getBoolean("key-contain-video", true))
            }
            randomOrderView.setCheck(sharedPreferences.getBoolean("key-random-order", false))
            reversePlaybackView.setCheck(sharedPreferences.getBoolean("key-reverse-playback", false))
            loopView.setCheck(sharedPreferences.getBoolean("key_loop", false))
        }
    }
}
