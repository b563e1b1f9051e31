package com.fenvaro.pinview.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import ar.selfie.beauty.camera.R
import password.PasswordCallback
import prefs.ThemeProvider

/**
 * The PIN pad of the private album. When no PIN is stored yet the user sets one (typed twice);
 * otherwise the typed PIN must match the stored one, and a wrong PIN is refused. With check off
 * (newInstance(false)) a new PIN is always set. The PIN is kept by the host activity when it is a
 * [PasswordCallback], else in the app's preferences under the same key.
 */
open class PinViewFragment : Fragment() {

    /** Told when the right PIN was entered or a new one was set. */
    interface PinListener {
        fun onPinConfirmed()
    }

    var listener: PinListener? = null
    private lateinit var titleView: TextView
    private lateinit var messageView: TextView
    private lateinit var inputView: EditText
    private var firstEntry: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fenvaro_fragment_pin, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The pad covers the screen below it and keeps touches from reaching it.
        view.isClickable = true
        titleView = view.findViewById(R.id.pin_title)
        messageView = view.findViewById(R.id.pin_message)
        inputView = view.findViewById(R.id.pin_input)
        view.findViewById<View>(R.id.pin_confirm).setOnClickListener { onPinEntered(inputView.text.toString()) }
        view.findViewById<View>(R.id.pin_cancel).setOnClickListener { onCancel() }
        titleView.setText(if (isSettingPin()) R.string.pin_set_title else R.string.pin_enter_title)
    }

    private fun isSettingPin(): Boolean =
        !requireArguments().getBoolean(ARG_CHECK, true) || storedPin() == null

    private fun storedPin(): String? {
        val host = activity
        return if (host is PasswordCallback) host.getPrivatePassword()
        else ThemeProvider.getInstance(requireContext()).privatePassword
    }

    private fun savePin(pin: String) {
        val host = activity
        if (host is PasswordCallback) {
            host.setPrivatePassword(pin)
        } else {
            ThemeProvider.getInstance(requireContext()).sharedPreferences.edit {
                putString(ThemeProvider.KEY_PRIVATE_PASSWORD, pin)
            }
        }
    }

    /** Checks or sets the PIN; the screen closes only on success. */
    fun onPinEntered(pin: String) {
        inputView.setText("")
        if (pin.length < MIN_LENGTH) {
            messageView.setText(R.string.pin_too_short)
            return
        }
        if (isSettingPin()) {
            val first = firstEntry
            when {
                first == null -> {
                    firstEntry = pin
                    titleView.setText(R.string.pin_confirm_title)
                    messageView.text = ""
                }
                first == pin -> {
                    savePin(pin)
                    onSuccess()
                }
                else -> {
                    firstEntry = null
                    titleView.setText(R.string.pin_set_title)
                    messageView.setText(R.string.pin_not_match)
                }
            }
        } else if (pin == storedPin()) {
            onSuccess()
        } else {
            messageView.setText(R.string.pin_wrong)
        }
    }

    protected open fun onSuccess() {
        close()
        listener?.onPinConfirmed()
    }

    protected open fun onCancel() {
        close()
    }

    /** Leaves the pad: pops it when it is the top of the back stack, else removes it. */
    protected fun close() {
        val manager = parentFragmentManager
        val count = manager.backStackEntryCount
        if (count > 0 && manager.getBackStackEntryAt(count - 1).name == tag) {
            manager.popBackStack()
        } else {
            manager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    companion object {
        const val ARG_CHECK = "key-pin-check"
        const val MIN_LENGTH = 4

        @JvmStatic
        fun newInstance(check: Boolean): PinViewFragment = PinViewFragment().withCheck(check)

        internal fun <F : PinViewFragment> F.withCheck(check: Boolean): F = apply {
            arguments = Bundle().apply { putBoolean(ARG_CHECK, check) }
        }
    }
}
