/*
 * Maps the PreviewRenderer action codes to MediaActionSound sounds. setMode loads a sound, play
 * plays it, and release frees the player, after which every call does nothing.
 */
package com.fenvaro.lib.cameracompat;

import android.content.Context;
import android.media.MediaActionSound;

/**
 * PreviewRenderer over the system's MediaActionSound; with enabled false every play is silent.
 */
public class PreviewRendererHolder implements PreviewRenderer {
    /**
     * Indexed by action code, so the order must match PreviewRenderer: action 3 plays
     * SHUTTER_CLICK.
     */
    private static final int[] SOUNDS = {
            MediaActionSound.FOCUS_COMPLETE,
            MediaActionSound.START_VIDEO_RECORDING,
            MediaActionSound.STOP_VIDEO_RECORDING,
            MediaActionSound.SHUTTER_CLICK
    };
    private final boolean enabled;
    private MediaActionSound sound;

    public PreviewRendererHolder(Context context, boolean enabled) {
        this.enabled = enabled;
        this.sound = new MediaActionSound();
    }

    @Override
    public synchronized void play(int action) {
        // An action out of range, such as 4 or -1, is ignored rather than indexing past the table.
        if (enabled && sound != null && action >= 0 && action < SOUNDS.length) {
            sound.play(SOUNDS[action]);
        }
    }

    @Override
    public synchronized void setMode(int action) {
        if (sound != null && action >= 0 && action < SOUNDS.length) {
            sound.load(SOUNDS[action]);
        }
    }

    @Override
    public synchronized void release() {
        if (sound != null) {
            sound.release();
            sound = null;
        }
    }
}
