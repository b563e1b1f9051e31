/*
 * Open IconListPreference subclass with no members; PopupIconsPreference and
 * ToggleIconListPreference extend it.
 */
package com.fenvaro.camera.fa.prefs

import android.content.Context
import android.util.AttributeSet
import com.fenvaro.lib.cameracompat.preferences.IconListPreference

open class IconsPreference(context: Context, attrs: AttributeSet) :
    IconListPreference(context, attrs) {

}
