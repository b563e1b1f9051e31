/*
 * Declares a ToggleIconListPreference subclass with no members of its own.
 */
package com.fenvaro.camera.fa.prefs

import android.content.Context
import android.util.AttributeSet

open class CountTimeToggleIconListPreference(context: Context, attrs: AttributeSet): ToggleIconListPreference(context, attrs) {
}
