package com.fenvaro.camera.fa.prefs

import android.content.Context
import android.util.AttributeSet
import com.fenvaro.camera.fa.R
import com.fenvaro.lib.cameracompat.preferences.CheckablePreference

/**
 * Checkable preference that reads separate checked and unchecked icons from the
 * IconCheckablePreference styleable.
 */
open class IconCheckablePreference(context: Context, attrs: AttributeSet): CheckablePreference(context, attrs) {

    val checkedIconRes: Int
    val uncheckedIconRes: Int

    init {
        // The styled attribute array is read once here and must be recycled before init ends.
        var array = context.obtainStyledAttributes(attrs, R.styleable.IconCheckablePreference)
        // When the checked icon is not set, it falls back to singleIcon.
        checkedIconRes = array.getResourceId(R.styleable.IconCheckablePreference_iconOn, singleIcon)
        // The unchecked icon has the same singleIcon fallback.
        uncheckedIconRes = array.getResourceId(R.styleable.IconCheckablePreference_iconOff, singleIcon)
        array.recycle()
    }

}
