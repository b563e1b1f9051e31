/*
 * Open IconsPreference subclass with no members; CountTimeToggleIconListPreference extends it.
 */
package com.fenvaro.camera.fa.prefs

import android.content.Context
import android.util.AttributeSet

open class ToggleIconListPreference(context: Context, attrs: AttributeSet) :
    IconsPreference(context, attrs) {

}
