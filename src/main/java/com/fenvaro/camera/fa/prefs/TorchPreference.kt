package com.fenvaro.camera.fa.prefs

import android.content.Context
import android.util.AttributeSet

/**
 * The back camera's flash menu entry: value "1" keeps the torch on, "0" leaves it off.
 */
class TorchPreference(context: Context, attrs: AttributeSet) : PopupIconsPreference(context, attrs) {

    fun isActive(): Boolean = value == "1"
}
