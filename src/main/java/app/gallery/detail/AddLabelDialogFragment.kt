/*
 * A bottom-anchored dialog that lets the user type a label for the one media item passed in its
 * arguments, filling in any label it already has. onCreate reads the item, onCreateView inflates
 * and themes the views through the shared DarkModeHelper, and onViewCreated focuses the input and
 * asks for the keyboard. Confirm dismisses the dialog, then hands the text to the activity-scoped
 * AlbumViewModel and notifies the listener. Cancel only dismisses.
 */
package app.gallery.detail

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import ar.selfie.beauty.camera.R
import app.theme.DarkModeHelper
import prefs.ThemeProvider
import com.fenvaro.photos.gallery.data.bean.MediaItem
import gallery.viewmodel.AlbumViewModel
import java.lang.ref.WeakReference

class AddLabelDialogFragment : DialogFragment(), View.OnClickListener, TextWatcher {

    /**
     * This is scoped to the host activity, so the label goes to the same AlbumViewModel instance
     * that the activity's other fragments get.
     */
    private val viewModel by activityViewModels<AlbumViewModel>()
    private var mediaItem: MediaItem? = null
    private lateinit var mInput: AppCompatEditText
    /**
     * This is set by the caller. It is called only after addLabels has been given the label.
     */
    var listener: LabelSubmitListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window
        // The transparent background lets the layout's own drawables show. The MATCH_PARENT width
        // and BOTTOM gravity stretch the dialog across the foot of the screen. Each step is
        // null-checked, so a missing window leaves the defaults.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes?.gravity = Gravity.BOTTOM
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        context?.let { ctx ->
            s?.let {
                // This only warns and does not cut the text. The toast shows again on every edit
                // while the length stays at 100 or more, for example on the 100th and 101st
                // characters.
                if (it.length >= 100) {
                    Toast.makeText(ctx, R.string.cgallery_add_label_limit, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the key is absent, mediaItem stays null, and confirm then only dismisses.
        mediaItem = arguments?.getParcelable("args-items")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.cgallery_add_label_layout, container, false)
        mInput = view.findViewById(R.id.detail_add_label_input)
        mInput.addTextChangedListener(this)
        val cancel: AppCompatImageView = view.findViewById(R.id.detail_add_label_cancel)
        cancel.setOnClickListener(this)
        val confirm: AppCompatImageView = view.findViewById(R.id.detail_add_label_confirm)
        confirm.setOnClickListener(this)
        view.context.run {
            // Create the shared helper on first use, otherwise point it at this context
            val current = DarkModeHelper.instance
            if (current == null) {
                val helper = DarkModeHelper()
                val provider = ThemeProvider.getInstance(this)
                helper.themeProvider = provider
                helper.themeMode = provider.getThemeMode()
                // The context is held weakly, so the static instance does not by itself keep this
                // context reachable.
                helper.contextRef = WeakReference(this)
                DarkModeHelper.instance = helper
            } else {
                current.contextRef = WeakReference(this)
            }
            // Both branches above leave instance set, so the !! does not throw on this path.
            val isDark = DarkModeHelper.instance!!.isDarkMode()
            cancel.setImageResource(if (isDark) R.mipmap.ic_cancel_dark else R.mipmap.ic_cancel)
            confirm.setImageResource(if (isDark) R.mipmap.ic_finish_dark else R.mipmap.gallery_ic_finish)
            view.findViewById<View>(R.id.input_layout).setBackgroundResource(if (isDark) R.color.dark_input_layout_bg else android.R.color.white)
            mInput.setBackgroundResource(if (isDark) R.drawable.cgallery_bg_add_label_edit_dark else R.drawable.cgallery_bg_add_label_edit)
            mInput.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (isDark) R.color.dark_label_input else R.color.label_input
                )
            )
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mInput.requestFocus()
        val inputMethodManager =
            mInput.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Posting defers the keyboard request until the view has been attached, rather than asking
        // during view creation.
        mInput.post {
            inputMethodManager.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT)
        }
        // A null or empty label leaves the field blank. A label such as "Trip" is filled in with
        // the caret at 4. setText runs afterTextChanged, so a stored label of 100 or more
        // characters shows the toast on open.
        mediaItem?.label?.let {
            if (!TextUtils.isEmpty(it)) {
                mInput.setText(it)
                mInput.setSelection(it.length)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.detail_add_label_cancel -> {
                dismiss()
            }
            R.id.detail_add_label_confirm -> {
                // The field is still read after dismiss. An empty field still passes an empty
                // string to addLabels, and only a null text skips the save.
                dismiss()
                mediaItem?.let { item ->
                    val label = mInput.text?.toString()
                    label?.let {
                        viewModel.addLabels(it, item)
                        listener?.onLabelAdded(label)
                    }
                }
            }
        }
    }

    interface LabelSubmitListener {
        fun onLabelAdded(label: String)
    }
}
