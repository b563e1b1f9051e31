/*
 * Reacts to a radio-group choice by setting the audio player's speed to the checked button's value
 * and updating the speed label.
 */
package player

import com.google.android.exoplayer2.PlaybackParameters

import android.widget.RadioGroup

import com.fenvaro.simplevideoplayer.SimpleVideoActivity
import com.fenvaro.simplevideoplayer.widget.ValueRadioButton

class PlaybackSpeedListener constructor(
    val activity: SimpleVideoActivity
): RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val valueRadioButton = group.findViewById<ValueRadioButton>(checkedId)
        // The value string sets the speed, so "1.5" gives 1.5f; pitch stays fixed at 1.0.
        activity.playerHolder.audioPlayer.setPlaybackParameters(
            PlaybackParameters(valueRadioButton.value.toFloat(), 1.0f))
        // The label reuses the raw string, so "1.5" shows as "1.5X".
        activity.speedTextView.setText(valueRadioButton.value + "X")
    }
}
