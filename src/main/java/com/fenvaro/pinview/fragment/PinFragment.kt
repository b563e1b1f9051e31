package com.fenvaro.pinview.fragment

import android.view.View
import com.fenvaro.pinview.fragment.PinViewFragment.Companion.withCheck
import mc.PinCallback

/**
 * The PIN screen in front of a protected screen: once the PIN is right, the callback's next
 * fragment takes its place (or is added over it when the callback does not replace).
 */
class PinFragment : PinViewFragment() {
    var callback: PinCallback? = null

    override fun onSuccess() {
        val next = callback?.createNextFragment()
        val containerId = (view?.parent as? View)?.id ?: View.NO_ID
        val replace = callback?.isReplace() ?: true
        if (replace) close()
        if (next != null && containerId != View.NO_ID) {
            val tag = next.javaClass.simpleName
            parentFragmentManager.beginTransaction().add(containerId, next, tag).addToBackStack(tag)
                .commitAllowingStateLoss()
        }
        listener?.onPinConfirmed()
    }

    override fun onCancel() {
        callback?.onCancel()
        close()
    }

    companion object {
        @JvmStatic
        fun newInstance(check: Boolean): PinFragment = PinFragment().withCheck(check)
    }
}
