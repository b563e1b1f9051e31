package com.fenvaro.simplevideoplayer.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton

/** A radio button carrying a value (its android:tag), such as the playback speed "1.5". */
class ValueRadioButton(context: Context, attrs: AttributeSet?) : AppCompatRadioButton(context, attrs) {
    val value: String
        get() = tag?.toString() ?: text.toString()
}
