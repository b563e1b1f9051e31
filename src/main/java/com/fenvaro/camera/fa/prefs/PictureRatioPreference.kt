/*
 * Maps the stored ratio string to the first entryValues string that AspectRatio.of turns into the
 * same instance, so the returned value is spelled as an entry; entries that parse to null are
 * skipped, and with no match the stored string comes back.
 */
package com.fenvaro.camera.fa.prefs

import android.content.Context
import android.util.AttributeSet
import com.fenvaro.lib.cameracompat.AspectRatio

class PictureRatioPreference(context: Context, attrs: AttributeSet)
    : PopupIconsPreference(context, attrs) {

    override fun getValue(): String {
        var value = super.getValue()
        if (value!=null) {
            var aspect = AspectRatio.of(value)
            entryValues.forEach {
                val ratio = AspectRatio.of(it.toString())
                if (ratio != null && aspect === ratio) {
                    return it.toString()
                }
            }
        }
        return value
    }

}
